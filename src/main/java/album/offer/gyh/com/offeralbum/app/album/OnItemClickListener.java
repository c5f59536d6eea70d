/*
 * Reports a click on an item view together with its position.
 */
package album.offer.gyh.com.offeralbum.app.album;

import android.view.View;

public interface OnItemClickListener {
  void onItemClick(View view, int position);
}
