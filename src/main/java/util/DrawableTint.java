package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.ColorInt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Album helpers: tints and selectors for its views, and the files and folders a capture or a crop
 * is written to.
 */
public class DrawableTint {

    /**
     * A null drawable (a button without one) is left alone.
     */
    public static void setTint(Drawable drawable, @ColorInt int color) {
        if (drawable != null) {
            // mutate() keeps the tint from spreading to other drawables that share this one's
            // state.
            drawable.mutate().setTint(color);
        }
    }

    /**
     * Colour list for check boxes: the checked colour when checked, else the normal one.
     */
    public static ColorStateList createSelector(@ColorInt int normalColor, @ColorInt int checkedColor) {
        // The first matching state wins, and the empty set matches any state, so it must stay
        // last.
        int[][] states = {{android.R.attr.state_checked}, {}};
        return new ColorStateList(states, new int[]{checkedColor, normalColor});
    }

    /**
     * @return the path when it names an existing file, else null
     */
    public static String verifyPath(String path) {
        return path != null && new File(path).isFile() ? path : null;
    }

    /**
     * A new photo path in the camera folder.
     */
    public static String getImagePath() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return getImagePath(camera);
    }

    /**
     * A new photo path in the given folder, named by the current time, e.g. IMG_20240101_120000000.jpg.
     */
    public static String getImagePath(File folder) {
        // The result of mkdirs is ignored; a folder that cannot be made only fails when the file
        // is written.
        folder.mkdirs();
        // The name has millisecond precision, so two calls in the same millisecond return the same
        // path.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        return new File(folder, "IMG_" + time + ".jpg").getAbsolutePath();
    }

    public static File getTempDir(Context context) {
        // The folder lives under the app's cache directory, which the system may clear and which
        // needs no storage permission.
        File dir = new File(context.getCacheDir(), "AlbumCache");
        dir.mkdirs();
        return dir;
    }

    /**
     * A file Uri; it is only handed to screens inside the app (the crop screen).
     */
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
