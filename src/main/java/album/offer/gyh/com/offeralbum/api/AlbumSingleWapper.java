package album.offer.gyh.com.offeralbum.api;

import album.offer.gyh.com.offeralbum.AlbumFile;

import android.content.Context;

import java.util.ArrayList;

/**
 * Picks one image or video.
 */
public class AlbumSingleWapper extends BaseChoiceWapper<AlbumSingleWapper, ArrayList<AlbumFile>, String, AlbumFile> {

    public AlbumSingleWapper(Context context) {
        super(context);
    }

    @Override
    public void start() {
        startAlbum(2, 2, 1, null);
    }
}
