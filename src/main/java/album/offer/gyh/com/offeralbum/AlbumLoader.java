package album.offer.gyh.com.offeralbum;

import android.widget.ImageView;

/**
 * Draws album images. The holder and bitmap settings return the loader itself so they can be
 * chained before a load.
 */
public interface AlbumLoader {

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);

    <T extends AlbumLoader> T errorHolder(int holder);

    <T extends AlbumLoader> T placeHolder(int holder);

    <T extends AlbumLoader> T asBitmap();

}
