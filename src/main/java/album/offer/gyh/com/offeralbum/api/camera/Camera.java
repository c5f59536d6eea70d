/*
 * Factory contract for capture builders; image returns the IMAGE builder type.
 */
package album.offer.gyh.com.offeralbum.api.camera;

public interface Camera<IMAGE> {

    /**
     * 拍照
     */
    IMAGE image();

}
