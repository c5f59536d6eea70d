/*
 * Camera implementation that keeps the given Context and passes it to a new ImageCameraWapper on
 * each image call.
 */
package album.offer.gyh.com.offeralbum.api.camera;

import album.offer.gyh.com.offeralbum.api.ImageCameraWapper;

import android.content.Context;

public class AlbumCamera implements Camera<ImageCameraWapper> {

    private Context mContext;

    public AlbumCamera(Context context) {
        this.mContext = context;
    }

    @Override
    public ImageCameraWapper image() {
        return new ImageCameraWapper(mContext);
    }

}
