package album.offer.gallery.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.Album;
import album.offer.gyh.com.offeralbum.R;
import album.offer.gyh.com.offeralbum.app.album.INullView;
import album.offer.gyh.com.offeralbum.app.base.BasePresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import util.DrawableTint;

/**
 * Drives the empty-album screen: it offers to take a photo and answers with the photo's path.
 */
public class NullPresenter extends BasePresenter<INullView> {

    private int mFunction;
    private boolean mHasCamera;

    @Override
    public int createLayoutRes() {
        return R.layout.album_activity_null;
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return null;
    }

    @Override
    public void initializeArgument(Bundle savedInstanceState, Intent intent) {
        mFunction = intent.getIntExtra("KEY_INPUT_FUNCTION", 0);
        mHasCamera = intent.getBooleanExtra("KEY_INPUT_ALLOW_CAMERA", true);
    }

    /**
     * Only photos can be taken, so the video button stays hidden.
     */
    public void setupNullViews() {
        myView().setupNullViews();
        myView().setMessage(R.string.album_not_found_image);
        myView().setMakeImageDisplay(mHasCamera && mFunction != 1);
        myView().setMakeVideoDisplay(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_camera_image) {
            Album.camera(myView().getViewContext()).image()
                    .filePath(DrawableTint.getImagePath())
                    .onResult(path -> {
                        ((Activity) myView().getViewContext()).setResult(Activity.RESULT_OK,
                                new Intent().putExtra("KEY_OUTPUT_IMAGE_PATH", path));
                        myView().finish();
                    })
                    .start();
        }
    }

    @Override
    public void back() {
        ((Activity) myView().getViewContext()).setResult(Activity.RESULT_CANCELED);
        myView().finish();
    }
}
