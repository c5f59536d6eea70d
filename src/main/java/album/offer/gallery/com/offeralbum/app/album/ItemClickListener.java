/*
 * Callback for a click on an item, passing the clicked view and its position.
 */
package album.offer.gallery.com.offeralbum.app.album;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
