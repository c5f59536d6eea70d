package album.offer.gyh.com.offeralbum.api;

import album.offer.gallery.com.offeralbum.app.album.AlbumActivity;
import album.offer.gallery.com.offeralbum.app.album.AlbumPresenter;
import album.offer.gyh.com.offeralbum.Action;
import album.offer.gyh.com.offeralbum.AlbumFile;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import api.Filter;

/**
 * Settings shared by the album pickers; the setters return the picker itself for chaining.
 */
public abstract class BaseChoiceWapper<Returner extends BaseChoiceWapper, Result, Cancel, Checked> {

    protected final Context context;
    protected Action<Result> mResult;
    protected Action<Cancel> mCancel;
    protected String mTitle;
    protected int mColumnCount = 2;
    protected boolean mHasCamera = true;
    protected boolean mFilterVisibility = true;
    protected Filter<Long> mSizeFilter;
    protected Filter<String> mMimeFilter;

    public BaseChoiceWapper(Context context) {
        this.context = context;
    }

    /**
     * Whether the grid starts with a camera cell.
     */
    public final Returner camera(boolean hasCamera) {
        this.mHasCamera = hasCamera;
        return (Returner) this;
    }

    public final Returner columnCount(int columnCount) {
        this.mColumnCount = columnCount;
        return (Returner) this;
    }

    public final Returner onResult(Action<Result> result) {
        this.mResult = result;
        return (Returner) this;
    }

    public final Returner onCancel(Action<Cancel> cancel) {
        this.mCancel = cancel;
        return (Returner) this;
    }

    public abstract void start();

    /**
     * Opens the album screen: function 0 images, 2 images and videos; choice mode 1 multiple, 2
     * single.
     */
    @SuppressWarnings("unchecked")
    protected final void startAlbum(int function, int choiceMode, int limitCount, ArrayList<AlbumFile> checkedList) {
        AlbumPresenter.sSizeFilter = mSizeFilter;
        AlbumPresenter.sMimeFilter = mMimeFilter;
        AlbumPresenter.sResult = (Action<ArrayList<AlbumFile>>) (Action<?>) mResult;
        AlbumPresenter.sCancel = (Action<String>) (Action<?>) mCancel;

        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("KEY_ALBUM_TITLE", mTitle);
        intent.putExtra("KEY_INPUT_FUNCTION", function);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", mHasCamera);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", limitCount);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList);
        context.startActivity(intent);
    }
}
