/*
 * Screen showing a message text and two buttons, one to capture an image and one to capture a
 * video, with visibility and message settable through the view interface. BaseActivity.onCreate
 * builds the presenter, inflates its layout and calls initializeView, which binds the three views
 * and routes both buttons' clicks to the presenter's shared listener. This class's onCreate then
 * calls the presenter's setupNullViews. setupNullViews here colors the system bars and tints the
 * buttons' icons and text. parsePath reads a stored path back out of a result Intent.
 */
package album.offer.gallery.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.R;
import album.offer.gyh.com.offeralbum.app.album.INullView;
import album.offer.gyh.com.offeralbum.app.base.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import util.DrawableTint;
import util.StatusBarUtils;

public class NullActivity extends BaseActivity<NullPresenter, INullView> implements INullView {
    /**
     * Extra key under which a result Intent carries the output path; parsePath reads it back.
     */
    private static final String KEY_OUTPUT_IMAGE_PATH = "KEY_OUTPUT_IMAGE_PATH";
    private TextView mTvMessage;
    private AppCompatButton mBtnTakeImage;
    private AppCompatButton mBtnTakeVideo;

    /**
     * 获取拍摄的文件路径
     *
     * @param data 传入的内容
     * @return null or path的字符串
     */
    public static String parsePath(Intent data) {
        // Intent.getStringExtra yields null when the extra is absent, so callers must handle a
        // null path.
        return data.getStringExtra(KEY_OUTPUT_IMAGE_PATH);
    }

    @Override
    public void initializeView() {
        mTvMessage = findViewById(R.id.tv_message);
        mBtnTakeImage = findViewById(R.id.btn_camera_image);
        mBtnTakeVideo = findViewById(R.id.btn_camera_video);

        // Both buttons share one presenter listener, so the presenter's onClick receives the
        // tapped view and must tell the two buttons apart from it.
        mBtnTakeImage.setOnClickListener(mPresenter.getOnclickListener());
        mBtnTakeVideo.setOnClickListener(mPresenter.getOnclickListener());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, by which point the presenter exists and initializeView has
        // bound the views.
        mPresenter.setupNullViews();
    }

    @Override
    public void setMakeImageDisplay(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its layout space.
        mBtnTakeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMakeVideoDisplay(boolean visible) {
        mBtnTakeVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessage(@StringRes int resId) {
        mTvMessage.setText(resId);
    }

    @Override
    @NonNull
    public NullPresenter initPresenter(INullView seft) {
        // The passed view is not stored here; BaseActivity.onCreate attaches this activity to the
        // new presenter right after this returns.
        return new NullPresenter();
    }

    @Override
    public void setupNullViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.albumColorPrimary);
        StatusBarUtils.setNavigationBarColor(this, R.color.albumColorPrimary);

        // Index 0 is the left drawable; the same drawable object, with its existing bounds, is
        // tinted and set back. Passing null for the other three sides clears any top, right or
        // bottom drawable.
        Drawable btnImage = mBtnTakeImage.getCompoundDrawables()[0];
        DrawableTint.setTint(btnImage, ContextCompat.getColor(this, R.color.albumIconDark));
        mBtnTakeImage.setCompoundDrawables(btnImage, null, null, null);

        Drawable btnVideo = mBtnTakeVideo.getCompoundDrawables()[0];
        DrawableTint.setTint(btnVideo, ContextCompat.getColor(this, R.color.albumIconDark));
        mBtnTakeVideo.setCompoundDrawables(btnVideo, null, null, null);

        mBtnTakeImage.setTextColor(ContextCompat.getColor(this, R.color.albumFontDark));
        mBtnTakeVideo.setTextColor(ContextCompat.getColor(this, R.color.albumFontDark));
    }
}
