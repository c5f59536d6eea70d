/*
 * Queries MediaStore for images, videos or both, chosen by the function code, and groups the rows
 * into album folders off the main thread. doInBackground calls read once per media kind. read
 * turns each cursor row into an AlbumFile, marks it disabled when BookRepository's filters flag
 * it, and adds it both to the all-files folder and to its bucket folder. Every folder is then
 * sorted, and files whose paths were passed in as checked are marked and collected. onPostExecute
 * hands the folders and that checked list to MediaReadCallback on the main thread.
 */
package task;

import album.offer.gyh.com.offeralbum.AlbumFile;
import album.offer.gyh.com.offeralbum.AlbumFolder;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the device's images (function 0), videos (1) or both (2) from MediaStore into folders:
 * folder 0 holds every file, then one folder per bucket, each newest first.
 */
public class MediaReadTask extends AsyncTask<Void, Void, ArrayList<AlbumFolder>> {

    public interface MediaReadCallback {
        /**
         * checkedFiles are the read files whose paths were in the checked list given to the task.
         */
        void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles);
    }

    /**
     * Name of folder 0, the folder that every listed file is added to.
     */
    private static final String FOLDER_ALL = "全部";

    /**
     * read fetches columns by index, so this order matters: index 0 is the path, 3 is the date and
     * 5 is the bucket.
     */
    private static final String[] IMAGE_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    /**
     * The same columns as IMAGE_COLUMNS plus DURATION at index 6, which read fetches only for
     * videos.
     */
    private static final String[] VIDEO_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION};

    private final int mFunction;
    /**
     * Holds paths only, so checked files are matched to the newly read AlbumFile objects by path
     * rather than by identity; a path given twice counts once.
     */
    private final Set<String> mCheckedPaths = new HashSet<>();
    private final MediaReadConfig mConfig;
    private final BookRepository mFilters;
    private final MediaReadCallback mCallback;
    private final ArrayList<AlbumFile> mCheckedFiles = new ArrayList<>();

    public MediaReadTask(int function, List<AlbumFile> checkedFiles, MediaReadConfig config, MediaReadCallback callback) {
        this.mFunction = function;
        if (checkedFiles != null) {
            for (AlbumFile albumFile : checkedFiles) mCheckedPaths.add(albumFile.getPath());
        }
        this.mConfig = config;
        // The three filters from the config are wrapped once here and asked about every row in
        // read.
        this.mFilters = new BookRepository(config.sizeFilter, config.mimeFilter, config.durationFilter);
        this.mCallback = callback;
    }

    @Override
    protected ArrayList<AlbumFolder> doInBackground(Void... voids) {
        AlbumFolder all = new AlbumFolder(FOLDER_ALL);
        all.setChecked(true);
        // LinkedHashMap keeps buckets in the order they are first met, images before videos, and
        // that is their order after folder 0 in the result.
        Map<String, AlbumFolder> buckets = new LinkedHashMap<>();
        // Function 1 skips images and 0 skips videos; any other value, such as 2, reads both.
        if (mFunction != 1) read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, AlbumFile.TYPE_IMAGE, all, buckets);
        if (mFunction != 0) read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, AlbumFile.TYPE_VIDEO, all, buckets);

        ArrayList<AlbumFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(buckets.values());
        // Sorting uses AlbumFile's own ordering, so the newest-first order depends on
        // AlbumFile.compareTo.
        for (AlbumFolder folder : folders) Collections.sort(folder.getAlbumFiles());
        // Only folder 0 is scanned, because each file object is also in its bucket folder, so
        // marking it here marks it there as well.
        for (AlbumFile albumFile : all.getAlbumFiles()) {
            if (mCheckedPaths.contains(albumFile.getPath())) {
                albumFile.setChecked(true);
                mCheckedFiles.add(albumFile);
            }
        }
        return folders;
    }

    private void read(Uri uri, String[] columns, int mediaType, AlbumFolder all, Map<String, AlbumFolder> buckets) {
        // try-with-resources closes the cursor even if a row throws; query can return null, and
        // then this media kind adds nothing.
        try (Cursor cursor = mConfig.context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                AlbumFile albumFile = new AlbumFile();
                albumFile.setPath(cursor.getString(0));
                albumFile.setName(cursor.getString(1));
                String mimeType = cursor.getString(2);
                // DATE_ADDED is in seconds, so it is scaled to milliseconds: 1700000000 becomes
                // 1700000000000.
                albumFile.setTimestamp(cursor.getLong(3) * 1000);
                albumFile.setSize(cursor.getLong(4));
                albumFile.setBucketName(cursor.getString(5));
                albumFile.setMediaType(mediaType);
                // Images keep AlbumFile's default duration, and that default is what the duration
                // filter sees for them.
                if (mediaType == AlbumFile.TYPE_VIDEO) albumFile.setDuration(cursor.getLong(6));
                albumFile.setDisabled(mFilters.isFiltered(albumFile.getSize(), mimeType, albumFile.getDuration()));
                // Rows without a path are always dropped; filtered rows are dropped only when
                // filterVisibility is false, otherwise they stay listed but disabled.
                if (albumFile.getPath() == null || (albumFile.isDisabled() && !mConfig.filterVisibility)) continue;

                all.getAlbumFiles().add(albumFile);
                // Files with no bucket name share one folder whose key and name are the empty
                // string.
                String bucket = albumFile.getBucketName() == null ? "" : albumFile.getBucketName();
                AlbumFolder folder = buckets.get(bucket);
                if (folder == null) {
                    folder = new AlbumFolder(bucket);
                    buckets.put(bucket, folder);
                }
                folder.getAlbumFiles().add(albumFile);
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFolder> albumFolders) {
        // mCheckedFiles holds the same AlbumFile objects that sit in the folders, already marked
        // checked.
        mCallback.onScanCallback(albumFolders, mCheckedFiles);
    }
}
