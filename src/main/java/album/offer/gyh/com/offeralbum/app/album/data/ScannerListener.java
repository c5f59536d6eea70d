/*
 * Callback reporting each scanned file's path and Uri, then all paths.
 */
package album.offer.gyh.com.offeralbum.app.album.data;

import android.net.Uri;

public interface ScannerListener {

    void oneComplete(String newFilePath, Uri newUri);

    void allComplete(String[] paths);

}
