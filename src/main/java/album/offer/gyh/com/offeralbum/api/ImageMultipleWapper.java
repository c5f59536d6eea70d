package album.offer.gyh.com.offeralbum.api;

import album.offer.gyh.com.offeralbum.AlbumFile;

import android.content.Context;

import java.util.ArrayList;

/**
 * Picks several images, up to the select count, starting from the checked list.
 */
public class ImageMultipleWapper extends BaseChoiceWapper<ImageMultipleWapper, ArrayList<AlbumFile>, String, ArrayList<AlbumFile>> {

    protected int mFunction = 0;
    private int mLimitCount = Integer.MAX_VALUE;
    private ArrayList<AlbumFile> mCheckedList;

    public ImageMultipleWapper(Context context) {
        super(context);
    }

    public final ImageMultipleWapper checkedList(ArrayList<AlbumFile> checkedList) {
        this.mCheckedList = checkedList;
        return this;
    }

    public final ImageMultipleWapper selectCount(int count) {
        this.mLimitCount = count;
        return this;
    }

    @Override
    public void start() {
        startAlbum(mFunction, 1, mLimitCount, mCheckedList);
    }
}
