/*
 * View callback asked to take an image for an action code into the given file.
 */
package album.offer.gyh.com.offeralbum.app.camera;

import album.offer.gyh.com.offeralbum.app.base.BaseView;

import java.io.File;

public interface ICameraView extends BaseView {

    void takeImage(int action, File cameraFile);

}
