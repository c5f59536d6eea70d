/*
 * Image counterpart of AlbumChoice: multipleChoice and singleChoice each return a new
 * ImageMultipleWapper or ImageSingleWapper built on the stored Context, with no caching between
 * calls.
 */
package album.offer.gyh.com.offeralbum.api.choice;

import album.offer.gyh.com.offeralbum.api.ImageMultipleWapper;
import album.offer.gyh.com.offeralbum.api.ImageSingleWapper;

import android.content.Context;

/**
 * 图片选择
 */
public class ImageChoice implements Choice<ImageMultipleWapper, ImageSingleWapper> {

    private Context mContext;

    public ImageChoice(Context context) {
        this.mContext = context;
    }

    @Override
    public ImageMultipleWapper multipleChoice() {
        return new ImageMultipleWapper(mContext);
    }

    @Override
    public ImageSingleWapper singleChoice() {
        return new ImageSingleWapper(mContext);
    }

}
