/*
 * Makes downscaled JPEG thumbnails for picked non-video files on a worker thread, writes them to
 * the folder from DrawableTint.getTempDir, and stores each path on its AlbumFile. doInBackground
 * edits the given list in place and returns that same list, so the callback gets the caller's
 * objects. Each thumbnail file is named from the source path and its modification time, so an
 * unchanged source reuses the file already written.
 */
package task;

import album.offer.gyh.com.offeralbum.AlbumFile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import util.DrawableTint;

/**
 * Gives each picked image without one a small JPEG thumbnail (longest side at most 360 px) in the
 * album's temp folder. Files whose image cannot be read keep no thumbnail.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, ArrayList<AlbumFile>> {

    public interface ThumbnailCallback {
        void onThumbnailStart();

        void onThumbnailCallback(ArrayList<AlbumFile> thumbnailFiles);
    }

    private static final int MAX_SIDE = 360;

    private final File mDir;
    private final ArrayList<AlbumFile> mAlbumFiles;
    private final ThumbnailCallback mCallback;

    public ThumbnailTask(Context context, ArrayList<AlbumFile> albumFiles, ThumbnailCallback callback) {
        this.mDir = DrawableTint.getTempDir(context);
        this.mAlbumFiles = albumFiles;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onThumbnailStart();
    }

    @Override
    protected ArrayList<AlbumFile> doInBackground(Void... voids) {
        for (AlbumFile albumFile : mAlbumFiles) {
            // Videos are skipped, and a file that already has a thumbnail path keeps it; getPath
            // must not be null, because new File(null) throws.
            if (albumFile.getMediaType() != AlbumFile.TYPE_VIDEO && TextUtils.isEmpty(albumFile.getThumbnailPath())) {
                albumFile.setThumbnailPath(createThumbnail(albumFile.getPath()));
            }
        }
        return mAlbumFiles;
    }

    private String createThumbnail(String path) {
        File source = new File(path);
        // The same path and lastModified give the same hash and name, so a rerun hits the isFile
        // check below, while editing the source changes the name.
        File thumbnail = new File(mDir, "thumb_" + Integer.toHexString((path + source.lastModified()).hashCode()) + ".jpg");
        if (thumbnail.isFile()) return thumbnail.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the bounds decode fails, outWidth and outHeight are -1, and the loop below ends at
        // once.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longest side fits: a 4000x3000 image gives 4000/8=500 >
        // 360, then 4000/16=250, so the sample size is 16.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumbnail.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // recycle runs after compress on both the success and the IOException path, freeing
            // the pixels once they are written or abandoned.
            bitmap.recycle();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFile> albumFiles) {
        mCallback.onThumbnailCallback(albumFiles);
    }
}
