/*
 * View contract for a screen that can show or hide its image and video capture buttons, set up its
 * views and show a message string resource.
 */
package album.offer.gallery.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.app.base.BaseView;

import androidx.annotation.StringRes;

public interface AlbumView2 extends BaseView {
    /**
     * 展示拍摄图像的按钮
     * @param visible 是否显示
     */
    void setMakeImageDisplay(boolean visible);

    /**
     * 展示拍摄视频的按钮
     * @param visible 是否显示
     */
    void setMakeVideoDisplay(boolean visible);

    void setupNullViews();

    void setMessage(@StringRes int resId);
}
