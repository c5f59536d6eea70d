package album.offer.gyh.com.offeralbum;

/**
 * Album settings given once by the app: the loader the album draws its images with.
 */
public class AlbumConfig {

    private final AlbumLoader mAlbumLoader;

    private AlbumConfig(Builder builder) {
        this.mAlbumLoader = builder.mAlbumLoader;
    }

    public AlbumLoader getAlbumLoader() {
        return mAlbumLoader;
    }

    public static final class Builder {

        private AlbumLoader mAlbumLoader;

        public static Builder create() {
            return new Builder();
        }

        public Builder setLoader(AlbumLoader albumLoader) {
            this.mAlbumLoader = albumLoader;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
