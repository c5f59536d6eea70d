/*
 * Callback for a checked-state change that also carries the item's position.
 */
package album.offer.gallery.com.offeralbum.app.album;

import android.widget.CompoundButton;

public interface CheckedChangeListener {
    void onCheckedChanged(CompoundButton buttonView, int position);
}
