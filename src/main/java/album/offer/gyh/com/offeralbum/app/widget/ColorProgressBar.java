/*
 * ProgressBar with a setter that tints its indeterminate, spinning drawable in one colour.
 */
package album.offer.gyh.com.offeralbum.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

/**
 * Spinning progress bar whose colour can be set.
 */
public class ColorProgressBar extends ProgressBar {

    public ColorProgressBar(Context context) {
        super(context);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilter(@ColorInt int color) {
        // valueOf gives the same colour for every state, so pressed or disabled states keep this
        // tint.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
