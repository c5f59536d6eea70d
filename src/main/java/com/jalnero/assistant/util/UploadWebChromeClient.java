/*
 * Serves web file inputs by starting an image or file picker, or video capture, from the host
 * activity and passing the chosen Uris back to the WebView's pending callback. The callback sits
 * in one of two fields, filled either by the openFileChooser overloads or by onShowFileChooser.
 * The host activity must forward its onActivityResult to handleActivityResult, which answers the
 * callback and clears it. The client also asks the user to approve web permission requests and
 * forwards page titles to an optional TitleListener.
 */
package com.jalnero.assistant.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;


public class UploadWebChromeClient extends com.just.agentweb.WebChromeClient {
    public static final String TAG = "PaxWebChromeClient";
    /**
     * Pending callback from the openFileChooser overloads; it is answered once with a single Uri
     * and then cleared.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; it takes an array and is likewise cleared after one
     * answer.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * These request codes tag the activity started by launchChooser so handleActivityResult can
     * route the result; the host must pass its own requestCode through unchanged.
     */
    public final static int VIDEO_REQUEST_CODE = 0x11;
    public final static int FILE_REQUEST_CODE = 0x22;
    public Activity activity;
    /**
     * Never assigned in this class, so it stays null unless a caller sets it.
     */
    public Uri captureUri; // Result used when the file chooser returns no data
    public TitleListener titleListener;

    public UploadWebChromeClient(@NonNull Activity activity, TitleListener titleListener) {
        this.activity = activity;
        this.titleListener = titleListener;
    }

    /**
     * Stores the callback without launching anything, so it stays pending until a later
     * handleActivityResult call answers it.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
        uploadMessage = uploadMsgs;
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        launchChooser(acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        launchChooser(acceptType);
    }



    // handling image and video upload activity results
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel both pending callbacks receive null and are cleared, releasing the WebView's
        // request; any other non-OK code returns with the callbacks still stored.
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
            }
            return;
        }

        switch (requestCode){
            case VIDEO_REQUEST_CODE:
                if (uploadMessage != null) {
                    // resultCode is already RESULT_OK here, so only a missing Intent yields null.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                if (uploadMessageArray != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    // The array callback gets a one-element array, which holds null if no Intent
                    // came back.
                    uploadMessageArray.onReceiveValue(new Uri[]{result});
                    uploadMessageArray = null;
                }
                break;
            case FILE_REQUEST_CODE:
                if (uploadMessage == null && uploadMessageArray == null)
                    return;

                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                // When both callbacks are set, the array one wins and the single one stays
                // pending.
                if (uploadMessageArray != null) {
                    handleFileChooserResult(requestCode,resultCode,data);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_REQUEST_CODE || uploadMessageArray == null)
            return;

        // results stays null for a non-OK code or for an Intent with neither ClipData nor a data
        // string, and the callback then receives null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // With no Intent the stored captureUri is sent as a one-element array, which may
                // hold null.
                results = new Uri[]{captureUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any ClipData array: a reply carrying three clip items and
                // a data Uri delivers only that one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    /** 按类型打开图片选择、视频拍摄或文件选择
     * @param mimeType
     */
    public final void launchChooser(String mimeType) {
        if (mimeType.contains("image")) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_REQUEST_CODE);
        } else if (mimeType.contains("video")) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
            // EXTRA_DURATION_LIMIT is in seconds, so captures are capped at 5 seconds.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
            activity.startActivityForResult(takeVideoIntent, VIDEO_REQUEST_CODE);
        } else {
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";// an empty accept type allows any file
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType);
            activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"),FILE_REQUEST_CODE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest request) {
        final PermissionRequest permissionRequest = request;
        // With no live activity to host the dialog, the request is denied at once.
        if (activity == null || activity.isFinishing()) {
            permissionRequest.deny();
            return;
        }
        // OK grants every resource the page asked for, while Cancel or dismissing the dialog
        // denies, so the request is answered once the dialog closes.
        new AlertDialog.Builder(activity)
                .setMessage(permissionRequest.getOrigin() + " 请求访问设备权限")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.grant(permissionRequest.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        permissionRequest.deny();
                    }
                })
                .show();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The listener is optional; when it is null, titles only reach the superclass.
        if (titleListener != null) {
            titleListener.onTitleReceived(title);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessageArray = filePathCallback;//结果在handleActivityResult中回传
        String[] accept = fileChooserParams.getAcceptTypes();//可接受的类型
        // One chooser is started, for the first accept type only, so the single stored callback
        // matches it. With an empty array nothing is launched and the callback waits.
        if (accept.length > 0) {
            launchChooser(accept[0]);
        }

        // Returning true tells the WebView that this client owns filePathCallback and will invoke
        // it later.
        return true;
    }


    /**
     * Receives each page title the WebView reports, as forwarded by onReceivedTitle.
     */
    public interface TitleListener {
        void onTitleReceived(String title);
    }

}
