/*
 * Chooses between multiple and single selection for the album. Each call creates a fresh builder
 * that holds the stored Context, and builders are not cached or reused between calls.
 */
package album.offer.gyh.com.offeralbum.api.choice;

import album.offer.gyh.com.offeralbum.api.AlbumMultipleWapper;
import album.offer.gyh.com.offeralbum.api.AlbumSingleWapper;

import android.content.Context;

/**
 * 相册选择
 */
public class AlbumChoice implements Choice<AlbumMultipleWapper, AlbumSingleWapper> {

    private Context mContext;

    public AlbumChoice(Context context) {
        this.mContext = context;
    }

    @Override
    public AlbumMultipleWapper multipleChoice() {
        return new AlbumMultipleWapper(mContext);
    }

    @Override
    public AlbumSingleWapper singleChoice() {
        return new AlbumSingleWapper(mContext);
    }

}
