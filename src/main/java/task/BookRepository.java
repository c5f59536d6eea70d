/*
 * Builds an AlbumFile for one file path from the file system alone: its name, its parent folder as
 * the bucket, a media type guessed from the file name, its last-modified time and its size. The
 * file is then marked disabled when any non-null filter returns true for its size, MIME type or
 * duration; a null filter is skipped.
 */
package task;

import album.offer.gyh.com.offeralbum.AlbumFile;

import java.io.File;
import java.net.URLConnection;

import api.Filter;

/**
 * Turns a file path (a new capture) into an AlbumFile, marked disabled when a filter rules it out.
 */
public class BookRepository {

    private final Filter<Long> mSizeFilter;
    private final Filter<String> mMimeFilter;
    private final Filter<Long> mDurationFilter;

    public BookRepository(Filter<Long> sizeFilter, Filter<String> mimeFilter, Filter<Long> durationFilter) {
        this.mSizeFilter = sizeFilter;
        this.mMimeFilter = mimeFilter;
        this.mDurationFilter = durationFilter;
    }

    public AlbumFile convert(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The guess uses only the file name's extension and returns null for unknown ones. In that
        // case the file counts as an image and the MIME filter is not asked.
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(path);
        albumFile.setName(file.getName());
        albumFile.setBucketName(parent == null ? "" : parent.getName());
        // Only a type starting with "video", such as "video/mp4", makes a video; every other type
        // or null is treated as an image.
        albumFile.setMediaType(mimeType != null && mimeType.startsWith("video") ? AlbumFile.TYPE_VIDEO : AlbumFile.TYPE_IMAGE);
        albumFile.setTimestamp(file.lastModified());
        albumFile.setSize(file.length());
        albumFile.setDisabled(isFiltered(albumFile.getSize(), mimeType, albumFile.getDuration()));
        return albumFile;
    }

    /**
     * The checks stop at the first filter that returns true, so the later filters are not called.
     */
    boolean isFiltered(long size, String mimeType, long duration) {
        return (mSizeFilter != null && mSizeFilter.filter(size))
                || (mMimeFilter != null && mimeType != null && mMimeFilter.filter(mimeType))
                || (mDurationFilter != null && mDurationFilter.filter(duration));
    }
}
