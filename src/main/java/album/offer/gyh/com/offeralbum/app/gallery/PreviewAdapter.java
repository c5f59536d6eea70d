/*
 * Supplies a ViewPager with one full-screen ImageView per list entry and leaves drawing each entry
 * to the subclass's loadPreview. instantiateItem builds a page and adds it to the container, and
 * destroyItem removes it again. isViewFromObject matches the two because the page view is itself
 * the key.
 */
package album.offer.gyh.com.offeralbum.app.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the preview, one full-screen image per item; loadPreview draws an item into its page.
 */
public abstract class PreviewAdapter<D> extends PagerAdapter {

    private final Context mContext;
    private final List<D> mItems;

    public PreviewAdapter(Context context, List<D> items) {
        this.mContext = context;
        this.mItems = items;
    }

    protected abstract void loadPreview(ImageView imageView, D item);

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return mItems == null ? 0 : mItems.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is already in the container when loadPreview runs.
        loadPreview(imageView, mItems.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
