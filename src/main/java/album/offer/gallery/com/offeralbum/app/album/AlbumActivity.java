/*
 * Shows the media of one album folder as a grid and forwards each user action to an
 * AlbumPresenter, which calls back through the IAlbumView methods here to fill and update the
 * screen. initializeView finds the views and the finish menu item. setupAlbumViews then builds the
 * grid, adapter and toolbar tint from them, so it needs initializeView to have run first. Adapter
 * callbacks, the three buttons and the finish item all lead to the presenter. The folder dialog
 * and camera popup are built lazily and kept. A configuration change switches the grid's scroll
 * direction and keeps the scroll position.
 */
package album.offer.gallery.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.AlbumFolder;
import album.offer.gyh.com.offeralbum.R;
import album.offer.gyh.com.offeralbum.app.album.IAlbumView;
import album.offer.gyh.com.offeralbum.app.base.BaseActivity;
import album.offer.gyh.com.offeralbum.app.base.BasePresenter;
import album.offer.gyh.com.offeralbum.app.widget.dialog.FolderDialog;
import album.offer.gyh.com.offeralbum.app.widget.dialog.OnItemClickListener;
import album.offer.gyh.com.offeralbum.app.widget.dialog.TopFolderDialog;
import album.offer.gyh.com.offeralbum.app.widget.divider.Api21ItemDivider;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DrawableTint;
import util.StatusBarUtils;

import java.util.List;

/**
 * <p>Image album list.</p>
 */
public class AlbumActivity extends BaseActivity<AlbumPresenter, IAlbumView> implements IAlbumView {

    /**
     * Request code passed with the gallery permission request in onCreate, so its result can be
     * matched to this request.
     */
    private static final int CODE_PERMISSION_STORAGE = 1;

    private RecyclerView mRecycler;
    private GridLayoutManager mGridLayoutManager;
    private AlbumAdapter mAdapter;
    /**
     * Built on the first showFolderDialog call and dropped in onConfigurationChanged when it is
     * not showing.
     */
    private TopFolderDialog mTopFolderDialog;
    private FolderDialog mFolderDialog;
    /**
     * Created once on first use, so it keeps the anchor view and listener of that first call.
     */
    private PopupMenu mCameraPopupMenu;
    private Button mBtnSwitchFolder;

    private Button mBtnPrevier;
    /**
     * Set only when getViewMenu returns a menu; setupAlbumViews, setCompleteCount and
     * setCompleteDisplay rely on it being set.
     */
    private MenuItem mCompleteMenu;
    private Button mBtnSwitchTitleFolder;

    private LinearLayout mLoadingLayout;
    private ProgressBar mProgressBar;
    private TextView mLoadMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter sets up the views first, then gallery permissions are requested under
        // CODE_PERMISSION_STORAGE.
        mPresenter.setupAlbumViews();
        mPresenter.requestPermission(this, BasePresenter.galleryPermissions(), CODE_PERMISSION_STORAGE);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initializeView() {
        Menu menu = getViewMenu();
        // Without a menu the finish item is never looked up and mCompleteMenu stays null.
        if (menu != null) {
            new SupportMenuInflater(this).inflate(R.menu.album_menu_album_just_title, menu);
            mCompleteMenu = menu.findItem(R.id.album_menu_finish);
        }

        mRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        mBtnSwitchFolder = (Button) findViewById(R.id.btn_switch_dir);

        mBtnPrevier = (Button) findViewById(R.id.btn_preview);

        mBtnSwitchTitleFolder = (Button) findViewById(R.id.btn_switch_title);

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mLoadMsg = (TextView) findViewById(R.id.load_msg);

        // All three buttons share the presenter's single click listener, so it receives clicks
        // from each of them.
        mBtnSwitchFolder.setOnClickListener(mPresenter.getOnclickListener());
        mBtnPrevier.setOnClickListener(mPresenter.getOnclickListener());
        mBtnSwitchTitleFolder.setOnClickListener(mPresenter.getOnclickListener());
        // enableToolbarTitle returns false in this class, so here the title folder button is
        // shown.
        mBtnSwitchTitleFolder.setVisibility(enableToolbarTitle() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void viewOptionItemSelected(MenuItem item) {
        // Only the finish item is handled; any other item is ignored.
        if (item.getItemId() == R.id.album_menu_finish) {
            mPresenter.complete();
        }
    }

    @NonNull
    @Override
    public AlbumPresenter initPresenter(IAlbumView view) {
        return new AlbumPresenter();
    }

    @Override
    public void setupAlbumViews(int columnCount, boolean hasCamera, int limitCount) {
        int statusBarColorResId = R.color.albumColorPrimaryBlack;
        StatusBarUtils.setStatusBarColor(this, statusBarColorResId);
        // When the dark status bar font can be applied, the bar takes the primary color; otherwise
        // it keeps the black color set just above.
        if (StatusBarUtils.setStatusBarDarkFont(this, true)) {
            StatusBarUtils.setStatusBarBackground(this, ContextCompat.getColor(this, R.color.albumColorPrimary));
        } else {
            StatusBarUtils.setStatusBarBackground(this, ContextCompat.getColor(this, statusBarColorResId));
        }

        // The back arrow and the finish icon are both tinted with the dark icon color.
        Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.album_ic_back_white);
        DrawableTint.setTint(navigationIcon, ContextCompat.getColor(this, R.color.albumIconDark));
        setViewHomeAsUpIndicator(navigationIcon);

        Drawable itemIcon = mCompleteMenu.getIcon();
        if (itemIcon != null) {
            DrawableTint.setTint(itemIcon, ContextCompat.getColor(this, R.color.albumIconDark));

            mCompleteMenu.setIcon(itemIcon);
        }

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.albumColorPrimary));

        Configuration newConfig = getResources().getConfiguration();
        // Column count comes from the presenter; the scroll direction follows the current
        // orientation, vertical in portrait and horizontal in landscape.
        mGridLayoutManager = new GridLayoutManager(this, columnCount, getOrientation(newConfig), false);
        mRecycler.setLayoutManager(mGridLayoutManager);

        int albumResources = getResources().getDimensionPixelSize(R.dimen.album_dp_4);
        // Transparent gaps of the album_dp_4 size, the same in both directions, separate the
        // cells.
        Api21ItemDivider itemDecoration = new Api21ItemDivider(Color.TRANSPARENT, albumResources, albumResources);
        mRecycler.addItemDecoration(itemDecoration);

        mAdapter = new AlbumAdapter(this, hasCamera, limitCount,
                DrawableTint.createSelector(ContextCompat.getColor(this, R.color.albumSelectorNormal), ContextCompat.getColor(this, R.color.albumColorAccent)));
        // Taps on the camera cell, on a checkbox and on an item each go to the presenter with the
        // tapped position or view.
        mAdapter.setAddClickListener((view, position) -> mPresenter.clickCamera(view));
        mAdapter.setCheckedClickListener((checkBox, position) -> mPresenter.tryCheckItem(checkBox, position));
        mAdapter.setItemClickListener((view, position) -> mPresenter.tryPreviewItem(position));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public boolean enableToolbarTitle() {
        return false;
    }

    @Override
    public void setCompleteCount(String title) {
        mCompleteMenu.setTitle(title);
    }

    @Override
    public void setCheckedCount(int checkedCount) {
        // Shows only the count in parentheses; for example, 3 checked items give " (3)".
        mBtnPrevier.setText(" (" + checkedCount + ")");
    }

    @Override
    public void bindAlbumFolder(AlbumFolder albumFolder) {
        mBtnSwitchFolder.setText(albumFolder.getName());
        mBtnSwitchTitleFolder.setText(albumFolder.getName());
        // Switching folder replaces the whole list, refreshes every cell and returns to the top.
        mAdapter.setAlbumFiles(albumFolder.getAlbumFiles());
        mAdapter.notifyDataSetChanged();
        mRecycler.scrollToPosition(0);
    }

    @Override
    public void notifyInsertItem(int position) {
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public void notifyItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void showCameraPopupMenu(View view, PopupMenu.OnMenuItemClickListener listener) {
        // The popup is created once with the first anchor and listener; later calls only show it
        // again.
        if (mCameraPopupMenu == null) {
            mCameraPopupMenu = new PopupMenu(this, view);
            mCameraPopupMenu.getMenuInflater().inflate(R.menu.album_menu_item_camera, mCameraPopupMenu.getMenu());
            mCameraPopupMenu.setOnMenuItemClickListener(listener);
        }
        mCameraPopupMenu.show();
    }

    @Override
    public void showFolderDialog(List<AlbumFolder> albumFolders, OnItemClickListener listener) {
        // The folder list and listener are captured when the dialog is first built; later lists
        // are ignored until onConfigurationChanged drops a hidden dialog.
        if (mTopFolderDialog == null)
            mTopFolderDialog = new TopFolderDialog(this, albumFolders, listener);
        // Keeps an already visible dialog from being shown a second time.
        if (!mTopFolderDialog.isShowing()) {
            mTopFolderDialog.show();
        }
    }

    @Override
    public void setCompleteDisplay(boolean visible) {
        mCompleteMenu.setVisible(visible);
    }

    @Override
    public void setLoadingDisplay(boolean loading) {
        mLoadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The first visible position is saved before the orientation switch. It is restored after
        // the adapter is set again, which lays the cells out anew, so the same item stays in view.
        int firstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition();
        mGridLayoutManager.setOrientation(getOrientation(newConfig));
        mRecycler.setAdapter(mAdapter);
        mGridLayoutManager.scrollToPosition(firstVisibleItemPosition);
        // A hidden dialog is discarded so the next showFolderDialog builds a fresh one; a dialog
        // still showing is kept.
        if (mTopFolderDialog != null) {
            if (!mTopFolderDialog.isShowing())
                mTopFolderDialog = null;
        }
    }

    @SuppressLint("WrongConstant")
    private int getOrientation(Configuration configuration) {
        // Only portrait and landscape are mapped; any other value, such as an undefined
        // orientation, throws AssertionError.
        int orientation = configuration.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                return LinearLayoutManager.VERTICAL;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                return LinearLayoutManager.HORIZONTAL;
            }
            default:
                throw new AssertionError("This should not be the case.");
        }
    }

}
