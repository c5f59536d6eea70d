package album.offer.gyh.com.offeralbum.app.widget.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces grid items by the given width and height and fills the spaces with the colour.
 */
public class Api21ItemDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mWidth;
    private final int mHeight;

    public Api21ItemDivider(@ColorInt int color, int width, int height) {
        this.mPaint.setColor(color);
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each item gets half the gap on every side, so two neighbours add up to a full gap: width
        // 10 gives 5 + 5. Integer halves drop a pixel on odd values: 9 gives 4 + 4.
        outRect.set(mWidth / 2, mHeight / 2, mWidth / 2, mHeight / 2);
    }

    /**
     * Runs under the items, so the rectangles drawn around each one only show in the spaces.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() - mWidth / 2f, child.getTop() - mHeight / 2f,
                    child.getRight() + mWidth / 2f, child.getBottom() + mHeight / 2f, mPaint);
        }
    }
}
