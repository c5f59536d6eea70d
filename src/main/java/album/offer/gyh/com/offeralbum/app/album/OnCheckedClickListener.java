/*
 * Reports a checkbox click together with the list position it belongs to.
 */
package album.offer.gyh.com.offeralbum.app.album;

import android.widget.CompoundButton;

public interface OnCheckedClickListener {
    void onCheckedClick(CompoundButton checkBox, int position);
}
