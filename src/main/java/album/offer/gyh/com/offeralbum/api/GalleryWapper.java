package album.offer.gyh.com.offeralbum.api;

import album.offer.gallery.com.offeralbum.app.album.GalleryPresenter;
import album.offer.gyh.com.offeralbum.AlbumFile;
import album.offer.gyh.com.offeralbum.app.gallery.GalleryActivity;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Shows images (local paths or URLs) full screen, to look at only.
 */
public class GalleryWapper {

    private final Context mContext;
    private ArrayList<String> mPaths = new ArrayList<>();
    private int mCurrentPosition;

    public GalleryWapper(Context context) {
        this.mContext = context;
    }

    public GalleryWapper checkedList(ArrayList<String> paths) {
        this.mPaths = paths;
        return this;
    }

    public GalleryWapper currentPosition(int position) {
        this.mCurrentPosition = position;
        return this;
    }

    public void start() {
        ArrayList<AlbumFile> albumFiles = new ArrayList<>();
        for (String path : mPaths) {
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(path);
            albumFile.setMediaType(AlbumFile.TYPE_IMAGE);
            albumFiles.add(albumFile);
        }
        GalleryPresenter.sAlbumFiles = albumFiles;
        GalleryPresenter.sCheckedCount = 0;
        GalleryPresenter.sCurrentPosition = mCurrentPosition;
        GalleryPresenter.sCallback = null;

        GalleryActivity.setPresenterClass(GalleryPresenter.class);
        mContext.startActivity(new Intent(mContext, GalleryActivity.class));
    }
}
