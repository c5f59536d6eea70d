package album.offer.gallery.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.Album;
import album.offer.gyh.com.offeralbum.AlbumFile;
import album.offer.gyh.com.offeralbum.AlbumLoader;
import album.offer.gyh.com.offeralbum.R;
import album.offer.gyh.com.offeralbum.app.base.BasePresenter;
import album.offer.gyh.com.offeralbum.app.gallery.IGalleryView;
import album.offer.gyh.com.offeralbum.app.gallery.PreviewAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import java.util.List;
import java.util.Locale;

/**
 * Drives the preview screen. The files, the checked count, the first position and the callback are
 * handed over in the static fields before the screen starts; without a callback the preview is for
 * looking only (no check box, no complete button).
 */
public class GalleryPresenter extends BasePresenter<IGalleryView<AlbumFile>> {

    public static List<AlbumFile> sAlbumFiles;
    public static int sCheckedCount;
    public static int sCurrentPosition;
    public static PreviewCallback sCallback;

    public interface PreviewCallback {
        /**
         * The file's checked flag was changed on the preview.
         */
        void onPreviewChanged(AlbumFile albumFile);

        void onPreviewComplete();
    }

    private static final int[] LIMIT_MESSAGES = {R.plurals.album_check_image_limit,
            R.plurals.album_check_video_limit, R.plurals.album_check_album_limit};
    private static final int[] LITTLE_MESSAGES = {R.string.album_check_image_little,
            R.string.album_check_video_little, R.string.album_check_album_little};

    private int mFunction;
    private int mLimitCount;
    private List<AlbumFile> mAlbumFiles;
    private int mCheckedCount;
    private int mCurrentPosition;
    private PreviewCallback mCallback;

    @Override
    public int createLayoutRes() {
        return 0;
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return null;
    }

    @Override
    public void initializeArgument(Bundle savedInstanceState, Intent intent) {
        mFunction = intent.getIntExtra("KEY_INPUT_FUNCTION", 0);
        mLimitCount = intent.getIntExtra("KEY_INPUT_LIMIT_COUNT", Integer.MAX_VALUE);
        mAlbumFiles = sAlbumFiles;
        mCheckedCount = sCheckedCount;
        mCurrentPosition = sCurrentPosition;
        mCallback = sCallback;
        sAlbumFiles = null;
        sCallback = null;
    }

    public void setupGallery() {
        boolean checkable = mCallback != null;
        myView().setupViews(checkable);
        myView().setBottomDisplay(checkable);
        myView().bindData(new PreviewAdapter<AlbumFile>(myView().getViewContext(), mAlbumFiles) {
            @Override
            protected void loadPreview(ImageView imageView, AlbumFile item) {
                AlbumLoader loader = Album.getConfig().getAlbumLoader();
                if (loader != null) loader.load(imageView, item);
            }
        });
        myView().setCurrentItem(mCurrentPosition);
        showItem(mCurrentPosition);
        setCompleteText();
    }

    public void showItem(int position) {
        mCurrentPosition = position;
        AlbumFile albumFile = mAlbumFiles.get(position);
        myView().setViewTitle((position + 1) + " / " + mAlbumFiles.size());
        myView().setChecked(albumFile.isChecked());
        myView().setLayerDisplay(albumFile.isDisabled());
        boolean video = albumFile.getMediaType() == AlbumFile.TYPE_VIDEO;
        myView().setDurationDisplay(video);
        if (video) {
            long seconds = albumFile.getDuration() / 1000;
            myView().setDuration(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    /**
     * Checking past the limit is refused with a toast and the box is unchecked again.
     */
    public void checkCurrent(boolean checked) {
        AlbumFile albumFile = mAlbumFiles.get(mCurrentPosition);
        if (checked && mCheckedCount >= mLimitCount) {
            myView().viewToast(myView().getViewResources().getQuantityString(LIMIT_MESSAGES[mFunction], mLimitCount, mLimitCount));
            myView().setChecked(false);
            return;
        }
        albumFile.setChecked(checked);
        mCheckedCount += checked ? 1 : -1;
        mCallback.onPreviewChanged(albumFile);
        setCompleteText();
    }

    public void complete() {
        if (mCheckedCount == 0) {
            myView().viewToast(LITTLE_MESSAGES[mFunction]);
        } else {
            mCallback.onPreviewComplete();
            myView().finish();
        }
    }

    @Override
    public void back() {
        myView().finish();
    }

    private void setCompleteText() {
        String text = myView().getViewResources().getString(R.string.album_menu_finish)
                + "(" + mCheckedCount + " / " + mLimitCount + ")";
        myView().setCompleteText(text);
    }
}
