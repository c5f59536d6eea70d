/*
 * Shows a folder list in a dialog that drops from the top of the screen and tracks which folder is
 * selected. show() builds the window on first use, then on every call attaches a new FolderAdapter
 * to the list. A tap moves the checked flag between AlbumFolder entries in the shared list,
 * notifies the caller's listener and closes the dialog. The selected index lives in this object
 * across shows.
 */
package album.offer.gyh.com.offeralbum.app.widget.dialog;

import album.offer.gyh.com.offeralbum.AlbumFolder;
import album.offer.gyh.com.offeralbum.R;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import util.DrawableTint;

/**
 * 顶部文件夹下拉列表
 */
public class TopFolderDialog {

    //dialog高度的百分比
    private static final float HEIGHT_PERCENT = 0.6f;

    //上下文
    private Context mContext;
    //数据源
    private List<AlbumFolder> mAlbumFolders;
    //文件夹数据适配器
    private FolderAdapter mFolderAdapter;
    //当前位置
    private int mCurrentPosition = 0;
    //dialog本体
    private Dialog mDialog;
    //item点击事件
    private OnItemClickListener onItemClickListener;

    /**
     * The folder list is kept by reference, so setChecked changes made on taps are visible in the
     * caller's list.
     */
    public TopFolderDialog(Context context, List<AlbumFolder> albumFolders, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mAlbumFolders = albumFolders;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 初始化dialog
     */
    private void initializeDialog() {

        // Builds the window once: full display width, 60% of display height, anchored at the top
        // and pushed down by the status bar height.
        mDialog = new Dialog(mContext, R.style.Album_Dialog_Folder);
        mDialog.setContentView(R.layout.album_dialog_floder);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int statusBarHeight = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        TypedValue typedValue = new TypedValue();
        int maxActionBarHeight = 0;
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            maxActionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, mContext.getResources().getDisplayMetrics());
        }
        // getIdentifier yields 0 when the platform has no such dimen, which leaves statusBarHeight
        // at 0 and the dialog flush with the top.
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        // With a 1920 px display height, this gives (int)(1920 * 0.6f) = 1152 px.
        int dialogHeight = (int) (height * HEIGHT_PERCENT);
        params.width = width;
        params.height = dialogHeight;
        params.y = statusBarHeight;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.Album_Dialog_Animation);

    }

    /**
     * 初始化视图
     */
    private void initializeViews() {
        // Runs on every show and builds a new adapter over the same folder list, so checked flags
        // carry over between shows.
        RecyclerView rvContentList = mDialog.findViewById(R.id.rv_content_list);
        rvContentList.setLayoutManager(new LinearLayoutManager(mContext));
        mFolderAdapter = new FolderAdapter(mContext, mAlbumFolders, DrawableTint.createSelector(ContextCompat.getColor(mContext, R.color.albumSelectorNormal), ContextCompat.getColor(mContext, R.color.colorPrimary)));
        mFolderAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {

                // Tapping the folder already selected skips the update and the callback but still
                // dismisses, and mCurrentPosition starts at 0. Otherwise, moving from 0 to 2
                // unchecks and redraws folder 0, checks and redraws folder 2, then passes 2 to the
                // listener.
                if (mCurrentPosition != adapterPosition) {
                    mAlbumFolders.get(mCurrentPosition).setChecked(false);
                    mFolderAdapter.notifyItemChanged(mCurrentPosition);
                    //保存当前的position 同时将对应的文件夹设置为选中的
                    mCurrentPosition = adapterPosition;
                    mAlbumFolders.get(mCurrentPosition).setChecked(true);
                    mFolderAdapter.notifyItemChanged(mCurrentPosition);

                    //点击事件的回调
                    if (TopFolderDialog.this.onItemClickListener != null)
                        TopFolderDialog.this.onItemClickListener.onItemClick(view, adapterPosition);

                }
                dismiss();
            }
        });

        rvContentList.setAdapter(mFolderAdapter);
    }

    /**
     * 取消dialog的显示
     */
    public void dismiss() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();


    }

    /**
     * 显示当前dialog
     */
    public void show() {//初始化
        // The window is created lazily; views are bound after it is shown, each time.
        if (mDialog == null)
            initializeDialog();
        mDialog.show();
        initializeViews();
    }

    /**
     * 返回当前dialog是否显示
     *
     * @return
     */
    public boolean isShowing() {
        // Querying before any show also creates the window, which is not yet showing.
        if (mDialog == null)
            initializeDialog();
        return mDialog.isShowing();
    }


}
