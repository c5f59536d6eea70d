/*
 * Loading dialog that cannot be cancelled, showing a tinted progress bar and a message line. After
 * construction, setupViews picks the bar color and setMessage sets the text.
 */
package album.offer.gyh.com.offeralbum.app.widget.dialog;

import album.offer.gyh.com.offeralbum.R;
import album.offer.gyh.com.offeralbum.app.widget.ColorProgressBar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class LoadingDialog extends Dialog {
    public static final int STYLE_LIGHT = 16;

    private ColorProgressBar mProgressBar;
    private TextView mTvMessage;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Album_Dialog);
        // Neither back press nor an outside touch closes it, so whoever shows it must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.album_dialog_loading);
        // Views are looked up once, after setContentView, and the setters below rely on these
        // references.
        mProgressBar = (ColorProgressBar) findViewById(R.id.progress_bar);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
    }

    /**
     * 设置样式 深色或者浅色
     *
     * @param style
     */
    @SuppressLint("ResourceAsColor")
    public void setupViews(int style) {

        // Only STYLE_LIGHT selects the dark loading color; any other value falls back to the
        // primary color.
        if (style == LoadingDialog.STYLE_LIGHT) {
            int colorDark = ContextCompat.getColor(getContext(), R.color.albumLoadingDark);
            mProgressBar.setColorFilter(colorDark);
        } else {
            mProgressBar.setColorFilter(ContextCompat.getColor(getContext(), R.color.albumColorPrimary));
        }

    }

    public void setMessage(@StringRes int message) {
        mTvMessage.setText(message);
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

}
