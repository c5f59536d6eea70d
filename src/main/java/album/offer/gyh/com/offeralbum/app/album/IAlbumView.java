/*
 * Callbacks a presenter uses to drive the album screen. They set up the grid and camera entry,
 * show a folder, and update the checked and complete counts. They also toggle loading, refresh or
 * insert items by adapter position, and open the camera popup or folder dialog.
 */
package album.offer.gyh.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.AlbumFolder;
import album.offer.gyh.com.offeralbum.app.base.BaseView;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

public interface IAlbumView extends BaseView {
    void setupAlbumViews(int function, boolean hasCamera, int cameraMenu);
    void setCheckedCount(int currentCount);
    void bindAlbumFolder(AlbumFolder albumFolder);
    void setCompleteDisplay(boolean isVisible);
    void setCompleteCount(String msg);
    void setLoadingDisplay(boolean isLoading);
    void notifyItem(int position);
    void notifyInsertItem(int position);
    void showCameraPopupMenu(View anchorView, PopupMenu.OnMenuItemClickListener listener);
    void showFolderDialog(List<AlbumFolder> folderList, album.offer.gyh.com.offeralbum.app.widget.dialog.OnItemClickListener listener);
}
