package task;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the system media scanner to add a new file, so MediaStore lists it.
 */
public class MediaScanner {

    private final Context mContext;

    public MediaScanner(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * No callback is passed, so callers learn nothing of when the scan ends.
     */
    public void scanFile(String path) {
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
    }
}
