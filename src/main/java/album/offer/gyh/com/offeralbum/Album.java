package album.offer.gyh.com.offeralbum;

import album.offer.gyh.com.offeralbum.api.GalleryWapper;
import album.offer.gyh.com.offeralbum.api.camera.AlbumCamera;
import album.offer.gyh.com.offeralbum.api.choice.ImageChoice;

import android.content.Context;

/**
 * Entry to the album: pick images, take a photo, preview images, and the loader set by the app.
 */
public final class Album {

    private static AlbumConfig sAlbumConfig;

    private Album() {
    }

    public static void setConfig(AlbumConfig albumConfig) {
        sAlbumConfig = albumConfig;
    }

    /**
     * Until the app sets a config, an empty one is used, which has no loader.
     */
    public static AlbumConfig getConfig() {
        if (sAlbumConfig == null) {
            sAlbumConfig = AlbumConfig.Builder.create().build();
        }
        return sAlbumConfig;
    }

    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }

    public static AlbumCamera camera(Context context) {
        return new AlbumCamera(context);
    }

    public static GalleryWapper gallery(Context context) {
        return new GalleryWapper(context);
    }
}
