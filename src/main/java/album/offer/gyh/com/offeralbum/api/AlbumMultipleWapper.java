package album.offer.gyh.com.offeralbum.api;

import android.content.Context;

/**
 * Picks several images or videos.
 */
public class AlbumMultipleWapper extends ImageMultipleWapper {

    public AlbumMultipleWapper(Context context) {
        super(context);
        mFunction = 2;
    }
}
