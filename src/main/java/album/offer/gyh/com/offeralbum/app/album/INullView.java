/*
 * View contract for the empty state: setup, a message passed as an int, and two display toggles.
 */
package album.offer.gyh.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.app.base.BaseView;

public interface INullView extends BaseView {
    void setupNullViews();
    void setMessage(int message);
    void setMakeImageDisplay(boolean isDisplay);
    void setMakeVideoDisplay(boolean isDisplay);
}
