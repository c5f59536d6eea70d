/*
 * Runs an album picker screen. It reads options from the launching intent and, once storage
 * permission is granted, starts a background media read. The result fills the folder list and
 * checked list, which the view, the gallery preview and the camera flow then share and change.
 * Every successful exit goes through ThumbnailTask, hands the list to sResult, then clears the
 * static callbacks and filters and closes the view. mAlbumFolders and mCheckedList are only
 * assigned in onScanCallback, so the item, preview and camera handlers rely on the read having
 * finished first.
 */
package album.offer.gallery.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.Album;
import api.Filter;
import album.offer.gyh.com.offeralbum.Action;

import album.offer.gyh.com.offeralbum.AlbumFile;
import album.offer.gyh.com.offeralbum.AlbumFolder;
import album.offer.gyh.com.offeralbum.R;
import album.offer.gyh.com.offeralbum.app.album.IAlbumView;
import album.offer.gyh.com.offeralbum.app.base.BasePresenter;
import album.offer.gyh.com.offeralbum.app.gallery.GalleryActivity;
import album.offer.gyh.com.offeralbum.app.widget.dialog.OnItemClickListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.yalantis.ucrop.UCrop;

import task.BookRepository;
import task.ConvertTask;
import task.MediaReadConfig;
import task.MediaReadTask;
import task.MediaScanner;
import task.ThumbnailTask;

import util.DrawableTint;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>相册Presenter.<p/>
 */
public class AlbumPresenter extends BasePresenter<IAlbumView> implements MediaReadTask.MediaReadCallback,
        ConvertTask.ConvertCallback, ThumbnailTask.ThumbnailCallback, GalleryPresenter.PreviewCallback {

    private final static int CODE_PERMISSION_STORAGE = 1;
    /**
     * Request code for the empty-album screen started in onScanCallback and matched in
     * onActivityResult.
     */
    private final static int CODE_ACTIVITY_NULL = 1;

    /**
     * Picks which message resources apply; clickCamera, tryCheckItem and complete accept only 0, 1
     * or 2 and throw AssertionError for any other value.
     */
    private int mFunction;
    /**
     * In mode 1 selections accumulate and the complete button is shown; in mode 2 the first picked
     * file ends the screen at once; other values throw in every switch on it.
     */
    private int mChoiceMode;
    private int mColumnCount;
    private int mQuality;
    private boolean mHasCamera;
    /**
     * Caps the size of mCheckedList in clickCamera and tryCheckItem and is the denominator of the
     * subtitle and finish-button counts.
     */
    private int mLimitCount;
    private long mLimitDuration;
    private long mLimitBytes;

    private boolean mFilterVisibility;

    /**
     * Holds the file sent to UCrop so onActivityResult can point it at the cropped output and add
     * it; null means no crop is pending.
     */
    private AlbumFile cropFile;

    /**
     * Index 0 is treated as the all-files folder: onScanCallback shows it first and addFileToList
     * also prepends new captures to it.
     */
    private List<AlbumFolder> mAlbumFolders;
    /**
     * Index into mAlbumFolders; positions passed in by the view are offsets into this folder's
     * file list.
     */
    private int mCurrentFolder;
    private ArrayList<AlbumFile> mCheckedList;

    /**
     * These static callbacks and filters must be set before the screen starts; finish() nulls
     * every one of them.
     */
    public static Action<ArrayList<AlbumFile>> sResult;
    public static Action<String> sCancel;
    public static Filter<Long> sSizeFilter;
    public static Filter<String> sMimeFilter;
    public static Filter<Long> sDurationFilter;
    private String title;
    private boolean needCrop;
    /**
     * Passed to MediaReadTask, which returns the resulting checked list through onScanCallback.
     */
    private ArrayList<AlbumFile> checkedAlbums;

    @Override
    public int createLayoutRes() {
        return R.layout.activity_album;
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return null;
    }


    @Override
    public void initializeArgument(Bundle savedInstanceState, Intent intent) {
        // All options come from the intent extras; keys that are absent read as 0, false or null
        // through the Bundle defaults.
        Bundle bundle = intent.getExtras();
        mFunction = bundle.getInt("KEY_INPUT_FUNCTION");
        mChoiceMode = bundle.getInt("KEY_INPUT_CHOICE_MODE");
        mColumnCount = bundle.getInt("KEY_INPUT_COLUMN_COUNT");
        mHasCamera = bundle.getBoolean("KEY_INPUT_ALLOW_CAMERA");

        mLimitCount = bundle.getInt("KEY_INPUT_LIMIT_COUNT");

        mQuality = bundle.getInt("KEY_INPUT_CAMERA_QUALITY");
        mLimitDuration = bundle.getLong("KEY_INPUT_CAMERA_DURATION");
        mLimitBytes = bundle.getLong("KEY_INPUT_CAMERA_BYTES");
        mFilterVisibility = bundle.getBoolean("KEY_INPUT_FILTER_VISIBILITY");
        title = bundle.getString("KEY_ALBUM_TITLE");
        needCrop = bundle.getBoolean("KEY_INPUT_NEED_CROP");
        checkedAlbums = intent.getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
    }


    @Override
    public void back() {
        // Stops a read still in progress before reporting cancellation and closing.
        if (mMediaReadTask != null) mMediaReadTask.cancel(true);

        callbackCancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case CODE_ACTIVITY_NULL: {
                if (resultCode == Activity.RESULT_OK) {
                    // NullActivity returns a path; it is forwarded to mCameraAction only when
                    // DrawableTint.verifyPath yields non-empty text, while a non-OK result cancels
                    // the whole picker.
                    String path = NullActivity.parsePath(intent);
                    if (!TextUtils.isEmpty(DrawableTint.verifyPath(path))) {
                        mCameraAction.onResult(path);
                    }
                } else {
                    callbackCancel();
                }
            }
        }
        // Runs after the switch for every request code; only the request code used by doCrop with
        // RESULT_OK takes the crop branch.
        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 69) {
                final Uri resultUri = UCrop.getOutput(intent);
                if (null != cropFile) {
                    URI uri = new URI(resultUri.toString());
                    cropFile.setPath(new File(uri).getAbsolutePath());
                    mCheckedList.add(cropFile);
                    setCheckedCount();
                    callbackResult();
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(intent);
                // On a crop error the pending file is dropped, nothing is added and the screen
                // stays open.
                cropFile = null;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // The loading indicator stays on and the complete button hidden until onScanCallback
        // switches them.
        myView().setLoadingDisplay(true);
        myView().setCompleteDisplay(false);
        // The static filters are captured at this moment, so they must already be set before
        // permission is granted.
        MediaReadConfig readConfig = new MediaReadConfig(myView().getViewContext(), sSizeFilter, sMimeFilter,
                sDurationFilter, mFilterVisibility);
        // Kept so back() can cancel the read; onScanCallback clears it again.
        this.mMediaReadTask = new MediaReadTask(mFunction, checkedAlbums, readConfig, this);
        mMediaReadTask.execute();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        // The dialog cannot be dismissed, so pressing OK and cancelling the picker is the only way
        // out.
        new AlertDialog.Builder(myView().getViewContext())
                .setCancelable(false)
                .setTitle(R.string.album_title_permission_failed)
                .setMessage(R.string.album_permission_storage_failed_hint)
                .setPositiveButton(R.string.album_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackCancel();
                    }
                })
                .show();
    }

    public void setupAlbumViews() {
        myView().setViewTitle(title);
        myView().setupAlbumViews(mColumnCount, mHasCamera, mChoiceMode);
    }

    public void clickFolderSwitch() {
        ((IAlbumView) myView()).showFolderDialog(mAlbumFolders, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selected position becomes the current folder; showFolderAlbumFiles assigns
                // it again and rebinds the grid.
                mCurrentFolder = position;
                showFolderAlbumFiles(mCurrentFolder);
            }
        });
    }

    /**
     * 点击照相。
     */
    public void clickCamera(View view) {
        // The limit is checked before the camera opens, so a capture cannot push the selection
        // past mLimitCount; the count is passed both as plural quantity and format argument.
        if (mCheckedList.size() >= mLimitCount) {
            int msgRes;
            switch (mFunction) {
                case 0: {
                    msgRes = R.plurals.album_check_image_limit_camera;
                    break;
                }
                case 1: {
                    msgRes = R.plurals.album_check_video_limit_camera;
                    break;
                }
                case 2: {
                    msgRes = R.plurals.album_check_album_limit_camera;
                    break;
                }
                default: {
                    throw new AssertionError("This should not be the case.");
                }
            }
            myView().viewToast(myView().getViewResources().getQuantityString(msgRes, mLimitCount, mLimitCount));
        } else {
            switch (mFunction) {
                case 0: {
                    takePicture();
                    break;
                }
                case 1: {
                    // No camera action for video.
                    break;
                }
                case 2: {
                    // Only the image menu item starts a capture; returning true consumes the click
                    // for every item.
                    myView().showCameraPopupMenu(view, item -> {
                        if (item.getItemId() == R.id.album_menu_camera_image) {
                            takePicture();
                        }
                        return true;
                    });
                    break;
                }
                default: {
                    throw new AssertionError("This should not be the case.");
                }
            }
        }
    }

    /**
     * 单选。
     */
    public void tryCheckItem(CompoundButton checkBox, int position) {
        // position must be an index into the current folder's file list.
        List<AlbumFile> albumFiles = mAlbumFolders.get(mCurrentFolder).getAlbumFiles();
        AlbumFile albumFile = albumFiles.get(position);
        // The box has already toggled when this runs, so isChecked reports the new state the user
        // asked for.
        boolean checked = checkBox.isChecked();
        if (checked) {
            // Check this file.
            if (mCheckedList.size() >= mLimitCount) {
                int msgRes;
                switch (mFunction) {
                    case 0: {
                        msgRes = R.plurals.album_check_image_limit;
                        break;
                    }
                    case 1: {
                        msgRes = R.plurals.album_check_video_limit;
                        break;
                    }
                    case 2: {
                        msgRes = R.plurals.album_check_album_limit;
                        break;
                    }
                    default: {
                        throw new AssertionError("This should not be the case.");
                    }
                }
                myView().viewToast(myView().getViewResources().getQuantityString(msgRes, mLimitCount, mLimitCount));
                // Reverting the box keeps the view in step with the file, which was not added.
                checkBox.setChecked(false);
            } else {
                albumFile.setChecked(true);
                mCheckedList.add(albumFile);
                setCheckedCount();
            }
        } else {
            // Uncheck this file.
            albumFile.setChecked(false);
            // List.remove(Object) removes the first equal entry and leaves the list unchanged if
            // the file is absent.
            mCheckedList.remove(albumFile);
            setCheckedCount();
        }
    }

    /**
     * 预览已选。
     */
    public void tryPreviewChecked() {
        // With nothing checked this does nothing; otherwise the gallery gets a snapshot copy
        // starting at the first checked file.
        if (mCheckedList.size() > 0) {
            GalleryPresenter.sAlbumFiles = new ArrayList<>(mCheckedList);
            GalleryPresenter.sCheckedCount = mCheckedList.size();
            GalleryPresenter.sCurrentPosition = 0;
            GalleryPresenter.sCallback = this;

            GalleryActivity.setPresenterClass(GalleryPresenter.class);
            Intent intent = new Intent(myView().getViewContext(), GalleryActivity.class);
            // Forwarding this screen's extras gives the gallery the same options.
            intent.putExtras(((Activity) myView().getViewContext()).getIntent());
            myView().getViewContext().startActivity(intent);
        }
    }

    /**
     * 预览或直接选择条目。
     */
    public void tryPreviewItem(int position) {
        switch (mChoiceMode) {
            case 1: {
                // The gallery receives the live folder list, not a copy, and reports check changes
                // back through onPreviewChanged.
                List<AlbumFile> albumFiles = mAlbumFolders.get(mCurrentFolder).getAlbumFiles();
                GalleryPresenter.sAlbumFiles = albumFiles;
                GalleryPresenter.sCheckedCount = mCheckedList.size();
                GalleryPresenter.sCurrentPosition = position;
                GalleryPresenter.sCallback = this;

                GalleryActivity.setPresenterClass(GalleryPresenter.class);
                Intent intent = new Intent(myView().getViewContext(), GalleryActivity.class);
                intent.putExtras(((Activity) myView().getViewContext()).getIntent());
                myView().getViewContext().startActivity(intent);
                break;
            }
            case 2: {
                AlbumFile albumFile = mAlbumFolders.get(mCurrentFolder).getAlbumFiles().get(position);
                // Once a file is selected in mode 2, further taps are ignored, e.g. while a crop
                // or thumbnail step is running.
                if (mCheckedList.size() > 0)
                    return;

                if (needCrop) {
                    doCrop(albumFile);
                } else {
                    mCheckedList.add(albumFile);
                    setCheckedCount();
                    callbackResult();
                }
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    public void complete() {
        // An empty selection shows a message instead of returning an empty result.
        if (mCheckedList.isEmpty()) {
            int msgRes;
            switch (mFunction) {
                case 0: {
                    msgRes = R.string.album_check_image_little;
                    break;
                }
                case 1: {
                    msgRes = R.string.album_check_video_little;
                    break;
                }
                case 2: {
                    msgRes = R.string.album_check_album_little;
                    break;
                }
                default: {
                    throw new AssertionError("This should not be the case.");
                }
            }
            myView().viewToast(msgRes);
        } else {
            callbackResult();
        }
    }

    /**
     * Receives the path of a new capture from the camera or NullActivity, scans it into the media
     * store, then converts it to an AlbumFile in the background; the result arrives in
     * onConvertCallback.
     */
    private Action<String> mCameraAction = new Action<String>() {
        @Override
        public void onResult(@NonNull String result) {
            // The scanner is created on first use and reused afterwards.
            if (mMediaScanner == null) mMediaScanner = new MediaScanner(myView().getViewContext());
            mMediaScanner.scanFile(result);

            Filter<Long> sizeFilter = sSizeFilter;
            Filter<String> mimeFilter = sMimeFilter;
            Filter<Long> durationFilter = sDurationFilter;
            BookRepository repository = new BookRepository(sizeFilter, mimeFilter, durationFilter);

            new ConvertTask(repository, AlbumPresenter.this).execute(result);
        }
    };

    @Override
    public void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles) {
        // Clearing the reference means back() no longer cancels a read that has finished.
        mMediaReadTask = null;
        switch (mChoiceMode) {
            case 1: {
                myView().setCompleteDisplay(true);
                break;
            }
            case 2: {
                myView().setCompleteDisplay(false);
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
        myView().setLoadingDisplay(false);

        mAlbumFolders = albumFolders;
        mCheckedList = checkedFiles;
        // Only folder 0 is checked, so at least one folder is expected; when it is empty
        // NullActivity is launched and its result returns under CODE_ACTIVITY_NULL.
        if (albumFolders.get(0).getAlbumFiles().isEmpty()) {
            Intent intent = new Intent(myView().getViewContext(), NullActivity.class);
            intent.putExtras(((Activity) myView().getViewContext()).getIntent());
            myView().startActivityForResult(intent, CODE_ACTIVITY_NULL);
        } else {
            showFolderAlbumFiles(0);
            setCheckedCount();
        }
    }

    @Override
    public void onPreviewChanged(AlbumFile albumFile) {
        List<AlbumFile> albumFiles = mAlbumFolders.get(mCurrentFolder).getAlbumFiles();
        int position = albumFiles.indexOf(albumFile);
        // The camera cell takes the first grid slot, so file index 3 becomes adapter item 4 when
        // the camera is enabled.
        int adapterPosition = mHasCamera ? position + 1 : position;
        myView().notifyItem(adapterPosition);

        // The contains guards keep the checked list free of duplicates when the gallery reports
        // the same state twice.
        if (albumFile.isChecked()) {
            if (!mCheckedList.contains(albumFile))
                mCheckedList.add(albumFile);
        } else {
            if (mCheckedList.contains(albumFile))
                mCheckedList.remove(albumFile);
        }
        setCheckedCount();
    }

    @Override
    public void onPreviewComplete() {
        callbackResult();
    }

    @Override
    public void onConvertStart() {
        myView().showLoadingDialog(R.string.album_converting);
    }

    @Override
    public void onConvertCallback(AlbumFile albumFile) {
        // Files rejected by the filters come back disabled and unchecked; they are shown only when
        // filter visibility is on, otherwise a toast is shown and the file is dropped.
        albumFile.setChecked(!albumFile.isDisabled());
        if (albumFile.isDisabled()) {
            if (mFilterVisibility) {
                addFileToList(albumFile);
            } else {
                String msg = myView().getViewResources().getString(R.string.album_take_file_unavailable);
                myView().viewToast(msg);
            }
        } else {
            addFileToList(albumFile);
        }
        // The converting dialog is dismissed on every branch.
        myView().dismissLoadingDialog();
    }

    /**
     * Add file to list.
     */
    private void addFileToList(AlbumFile albumFile) {
        // When a subfolder is shown, the capture is also prepended to folder 0 so it appears in
        // the all-files view; if folder 0 is current, the block below handles it.
        if (mCurrentFolder != 0) {
            AlbumFolder albumFolderAll = mAlbumFolders.get(0);
            List<AlbumFile> albumFilesAll = albumFolderAll.getAlbumFiles();
            if (albumFilesAll.size() > 0)
                albumFilesAll.add(0, albumFile);
            else
                albumFilesAll.add(albumFile);
        }

        AlbumFolder albumFolder = mAlbumFolders.get(mCurrentFolder);
        List<AlbumFile> albumFiles = albumFolder.getAlbumFiles();
        // An empty folder is rebound as a whole; otherwise only an insert is notified at the first
        // file slot, which is 1 when the camera cell comes first.
        if (albumFiles.isEmpty()) {
            albumFiles.add(albumFile);
            myView().bindAlbumFolder(albumFolder);
        } else {
            albumFiles.add(0, albumFile);
            myView().notifyInsertItem(mHasCamera ? 1 : 0);
        }

        switch (mChoiceMode) {
            case 1: {
                // In mode 1 the capture is checked without a new limit test; clickCamera already
                // refused captures at the limit.
                mCheckedList.add(albumFile);
                setCheckedCount();
                break;
            }
            case 2: {
                if (needCrop) {
                    doCrop(albumFile);
                } else {
                    mCheckedList.add(albumFile);
                    setCheckedCount();
                    callbackResult();
                }
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    @Override
    public void onThumbnailStart() {
        myView().showLoadingDialog(R.string.album_thumbnail);
    }

    @Override
    public void onThumbnailCallback(ArrayList<AlbumFile> thumbnailFiles) {
        // The thumbnailed list goes to the caller, then finish() clears the statics and closes the
        // screen.
        if (sResult != null)
            sResult.onResult(thumbnailFiles);
        myView().dismissLoadingDialog();
        finish();
    }


    /**
     * Switch to subdirectories.
     */
    private void showFolderAlbumFiles(int position) {
        // The index is set before binding so later item handlers read the newly shown folder.
        this.mCurrentFolder = position;
        AlbumFolder albumFolder = mAlbumFolders.get(position);
        myView().bindAlbumFolder(albumFolder);
    }

    private void setCheckedCount() {
        int checkedCount = mCheckedList.size();
        myView().setCheckedCount(checkedCount);

        // With 2 files checked and a limit of 9 the subtitle is "2/9" and the finish button reads
        // the finish text followed by "(2 / 9)".
        String subTitle =checkedCount + "/" + mLimitCount;
        myView().setViewSubTitle(subTitle);

        setTitleCheckedCount();
    }

    private void setTitleCheckedCount() {
        int checkedCount = mCheckedList.size();
        String title = myView().getViewResources().getString(R.string.album_menu_finish)
                + "(" + checkedCount + " / " + mLimitCount + ")";
        myView().setCompleteCount(title);
    }

    private void takePicture() {
        String filePath;
        // In folder 0 the default image path is used; otherwise the photo is placed in the
        // directory of the current folder's first file, which therefore must not be empty.
        if (mCurrentFolder == 0)
            filePath = DrawableTint.getImagePath();
        else {
            AlbumFolder albumFolder = mAlbumFolders.get(mCurrentFolder);
            String imagePath = albumFolder.getAlbumFiles().get(0).getPath();
            filePath = DrawableTint.getImagePath(new File(imagePath).getParentFile());
        }

        // The capture path comes back through mCameraAction.
        Album.camera(myView().getViewContext()).image().filePath(filePath).onResult(mCameraAction).start();
    }

    /**
     * Callback return to the cancel.
     */
    private void callbackCancel() {
        // The cancel reason text is passed to sCancel, if set, before the statics are cleared.
        if (sCancel != null)
            sCancel.onResult("User canceled.");
        finish();
    }

    /**
     * Callback to return to the thumbnail.
     */
    private void callbackResult() {
        // Every path that returns a selection goes through here; the result is delivered in
        // onThumbnailCallback once thumbnails are made.
        new ThumbnailTask(myView().getViewContext(), mCheckedList, this).execute();
    }

    private MediaReadTask mMediaReadTask;
    private MediaScanner mMediaScanner;

    private void doCrop(AlbumFile albumFile) {
        cropFile = albumFile;
        // currentTimeMillis gives each crop a distinct name inside the app's temp directory.
        String cropFilePath = "temp_crop_" + System.currentTimeMillis() + ".jpg";
        cropFilePath = DrawableTint.getTempDir(myView().getViewContext()).getAbsolutePath() + File.separator + cropFilePath;
        File cropFile = new File(cropFilePath);
        try {
            // A leftover file with the same name is deleted and recreated empty; otherwise no file
            // is created here.
            if (cropFile.exists() && cropFile.isFile()) {
                cropFile.delete();
                cropFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The source goes through DrawableTint.getUri, while the output is a plain file Uri that
        // onActivityResult turns back into a path.
        Uri input = DrawableTint.getUri(myView().getViewContext(), new File(albumFile.getPath()));
        Uri output = Uri.fromFile(cropFile);
        // The crop screen is started with request code 69, the same value onActivityResult checks.
        Intent intent = UCrop.of(input, output)
                .getIntent((Activity) myView().getViewContext());
        // The toolbar and status bar are opaque white and the toolbar widgets are dark grey (51,
        // 51, 51).
        intent.putExtra("com.yalantis.ucrop.ToolbarColor", Color.argb(255,255,255,255));
        intent.putExtra("com.yalantis.ucrop.StatusBarColor", Color.argb(255,255,255,255));
        intent.putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", Color.argb(255,51,51,51));
        ((Activity) myView().getViewContext()).startActivityForResult(intent, 69);
    }

    /**
     * Finish Activity.
     */
    private void finish() {
        // With the statics nulled, the next launch must set them again, and any later callback
        // path finds them null and skips them.
        sSizeFilter = null;
        sMimeFilter = null;
        sDurationFilter = null;
        sResult = null;
        sCancel = null;
        myView().finish();
    }

    @Override
    public void onClick(View v) {
        // Both the directory button and the title open the folder dialog; the preview button
        // previews the checked files.
        if (v.getId() == R.id.btn_switch_dir || v.getId() == R.id.btn_switch_title) {
            clickFolderSwitch();
        } else if (v.getId() == R.id.btn_preview) {
           tryPreviewChecked();
        }
    }
}
