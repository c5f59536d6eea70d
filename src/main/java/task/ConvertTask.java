/*
 * Hands one path to BookRepository.convert on AsyncTask's worker thread and reports through
 * ConvertCallback on the main thread. onConvertStart runs before the work begins, then
 * onConvertCallback receives whatever convert returned.
 */
package task;

import album.offer.gyh.com.offeralbum.AlbumFile;

import android.os.AsyncTask;

/**
 * Turns the path of a new capture into an AlbumFile off the main thread.
 */
public class ConvertTask extends AsyncTask<String, Void, AlbumFile> {

    public interface ConvertCallback {
        void onConvertStart();

        void onConvertCallback(AlbumFile albumFile);
    }

    private final BookRepository mRepository;
    private final ConvertCallback mCallback;

    public ConvertTask(BookRepository repository, ConvertCallback callback) {
        this.mRepository = repository;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onConvertStart();
    }

    @Override
    protected AlbumFile doInBackground(String... paths) {
        // Only the first path is read, so execute must be given at least one path or paths[0]
        // throws.
        return mRepository.convert(paths[0]);
    }

    @Override
    protected void onPostExecute(AlbumFile albumFile) {
        mCallback.onConvertCallback(albumFile);
    }
}
