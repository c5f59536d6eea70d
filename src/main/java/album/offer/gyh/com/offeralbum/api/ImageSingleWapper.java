/*
 * Launches the album screen for picking one image. Options collected by the inherited setters and
 * by needCrop are applied in start: filters and callbacks go into static AlbumPresenter fields,
 * and the rest go into Intent extras.
 */
package album.offer.gyh.com.offeralbum.api;

import album.offer.gyh.com.offeralbum.AlbumFile;
import album.offer.gallery.com.offeralbum.app.album.AlbumActivity;
import album.offer.gallery.com.offeralbum.app.album.AlbumPresenter;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ImageSingleWapper extends BaseChoiceWapper<ImageSingleWapper, ArrayList<AlbumFile>, String, AlbumFile> {

    /**
     * False unless needCrop is called; it is sent to the album screen as the KEY_INPUT_NEED_CROP
     * extra.
     */
    private boolean needCrop;

    public ImageSingleWapper(Context context) {
        super(context);
    }

    /**
     * Whether to crop the image.
     */
    public final ImageSingleWapper needCrop(boolean needCrop) {
        this.needCrop = needCrop;
        return this;
    }

    @Override
    public void start() {
        // These are static fields, so each start replaces whatever an earlier builder set.
        AlbumPresenter.sSizeFilter = mSizeFilter;
        AlbumPresenter.sMimeFilter = mMimeFilter;

        AlbumPresenter.sResult = mResult;
        AlbumPresenter.sCancel = mCancel;

        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("KEY_ALBUM_TITLE", mTitle);
        intent.putExtra("KEY_INPUT_FUNCTION", 0);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 2);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", mHasCamera);
        // The limit is fixed at one, and callers cannot change it.
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", 1);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        intent.putExtra("KEY_INPUT_NEED_CROP", needCrop);
        context.startActivity(intent);
    }
}
