/*
 * Saves an image to the public DCIM/Camera folder while a progress dialog shows. saveImage stores
 * the context and source URL in static fields, shows the dialog and starts a thread running
 * saveRunnable. That thread downloads and decodes the image, writes it as a JPEG and then messages
 * saveHandler. saveHandler dismisses the dialog and toasts the outcome. All state is static, so a
 * second save started before the first ends overwrites the shared fields.
 */
package com.jalnero.assistant.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * 保存图片
 */
public class ImageSaver {

    public static Context context;
    public static String filePath;
    public static Bitmap bitmap;
    /**
     * Holds the toast text for either outcome, success or failure, despite its name.
     */
    public static String failMessage = "失败";
    public static final String TAG = "PictureActivity";
    public static ProgressDialog saveProgressDlg;
    public static Runnable saveRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // With an empty path the download is skipped, and whatever bitmap the static field
                // already holds is written.
                if (!TextUtils.isEmpty(getFilePath())) {
                    URL fileUrl = new URL(getFilePath());
                    InputStream is = fileUrl.openStream();
                    // If decoding yields null, compress in writeBitmapToGallery throws
                    // NullPointerException, which is caught below as a failure.
                    setBitmap(BitmapFactory.decodeStream(is));
                    is.close();
                }
                writeBitmapToGallery(getBitmap());
                failMessage = "图片保存成功！";
            } catch (IOException e) {
                failMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e) {
                failMessage = "图片保存失败！";
                e.printStackTrace();
            }
            // Sent after either outcome, so the dialog is dismissed in both cases.
            getSaveHandler().sendMessage(getSaveHandler().obtainMessage());
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * that must be the main thread for the dialog and toast to work.
     */
    public static Handler saveHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            getProgressDialog().dismiss();
            Toast.makeText(getContext(), getFailMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    };

    public static Context getContext() {
        return context;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static Bitmap setBitmap(Bitmap bitmap) {
        ImageSaver.bitmap = bitmap;
        return bitmap;
    }

    public static ProgressDialog getProgressDialog() {
        return saveProgressDlg;
    }

    public static String getFailMessage() {
        return failMessage;
    }

    public static Handler getSaveHandler() {
        return saveHandler;
    }

    public static String setFailMessage(String failMessage) {
        ImageSaver.failMessage = failMessage;
        return failMessage;
    }

    /**
     * 保存图片
     */
    public static void saveImage(Context context, String filePath) {
        ImageSaver.context = context;
        ImageSaver.filePath = filePath;
        // Must run on the UI thread because it shows a dialog; the fields are set first because
        // the worker thread reads them.
        saveProgressDlg = ProgressDialog.show(context, "保存图片", "图片正在保存中，请稍等...", true);
        Thread saveThread = new Thread(saveRunnable);
        saveThread.start();
    }

    /**
     * 写图片
     *
     * @throws IOException
     */
    public static void writeBitmapToGallery(Bitmap bitmap) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/DCIM/Camera");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A random UUID name keeps each save from overwriting an earlier file.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File fos = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/DCIM/Camera/" + fileName);

        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(fos));
        // JPEG quality is 80 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // The scanner broadcast makes the new file show in gallery apps; it relies on the static
        // context that saveImage set.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(fos));
        context.sendBroadcast(intent);
    }
}
