/*
 * Presenter base that holds its view only through a WeakReference, set by attachView and cleared
 * by detachView, both called by BaseActivity. It offers a shared click listener that forwards to
 * an overridable onClick, plus no-op hooks for saved state, activity results and back. The
 * permission flow is: requestPermission checks each permission and asks the system only for
 * missing ones. The activity forwards the system result to onRequestPermissionsResult, which
 * decides all-or-nothing and calls onPermissionGranted or onPermissionDenied. Those in turn notify
 * the view.
 */
package album.offer.gyh.com.offeralbum.app.base;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter<V extends BaseView> implements LifecycleOwner {
    /**
     * Weak so the presenter does not keep a destroyed activity reachable; null until attachView.
     */
    protected WeakReference<V> view;

    /**
     * 拍摄所需的权限
     */
    public static String[] cameraPermissions() {
        // From API 33 the list also includes READ_MEDIA_IMAGES, given as a literal permission
        // string.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES"};
        } else {
            return new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};
        }
    }

    public static String[] galleryPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES"};
        } else {
            return new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};
        }
    }

    public abstract int createLayoutRes();

    public final void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    public final void detachView() {
        // After this, view.get() and myView return null.
        view.clear();
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public abstract void initializeArgument(Bundle savedInstanceState, Intent intent);


    /**
     * 通用的按钮点击监听器
     *
     * @param view 按钮
     * @return 监听器
     */
    public View.OnClickListener getOnclickListener() {
        // Each call returns a new listener that forwards the tapped view to onClick.
        return view -> onClick(view);
    }

    /**
     * 通用的按钮点击后触发的函数
     *
     * @param view 按钮
     */
    public void onClick(View view) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public V myView() {
        Reference myViewRef = this.view;
        if (myViewRef == null) {
            // Thrown only when attachView was never called; after detachView or collection this
            // returns null instead.
            throw new IllegalArgumentException("call attachView first");
        }
        return (V) myViewRef.get();
    }

    /**
     * 内部请求权限
     *
     * @param activity     activity
     * @param perms        必要权限
     * @param requestCode  请求代码
     */
    public void requestPermission(Activity activity, String[] perms, int requestCode) {
        // Below API 23 permissions are granted at install, so the grant callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
            List<String> refuseds = filterRefusedPermission(activity, perms);
            // When nothing is missing, onPermissionGranted is called synchronously and no system
            // dialog appears. For example, with CAMERA already granted out of {CAMERA, WRITE,
            // READ}, only WRITE and READ are requested under the same requestCode.
            if (refuseds.isEmpty()) {
                onPermissionGranted(requestCode);
            } else {
                String[] refusedPermissions = new String[refuseds.size()];
                refuseds.toArray(refusedPermissions);
                ActivityCompat.requestPermissions(activity, refusedPermissions, requestCode);
            }
        } else {
            onPermissionGranted(requestCode);
        }
    }

    private List<String> filterRefusedPermission(Context ctx, String... permissions) {
        List<String> refuseds = new ArrayList<>();
        for (String perm : permissions) {
            // PermissionChecker also accounts for app-op restrictions; results keep the input
            // order.
            if (PermissionChecker.checkSelfPermission(ctx, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                refuseds.add(perm);
            }
        }
        return refuseds;
    }

    /**
     * 请求权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果状态
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // All-or-nothing: one denied permission makes the whole request denied.
        if (isGrantedPermission(grantResults)) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    private boolean isGrantedPermission(int... requestResults) {
        // An empty result array, as given when the request is cancelled, counts as denied.
        if (requestResults.length == 0) {
            return false;
        }
        for (int each : requestResults) {
            // Any PERMISSION_DENIED (-1) fails the check; for example {0, -1} gives false and {0,
            // 0} gives true.
            if (each == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限允许
     */
    public void onPermissionGranted(int requestCode) {
        // The requestCode is not passed on, so a view cannot tell requests apart; subclasses
        // override these to act per code.
        view.get().onPermissionGranted();
    }

    /**
     * 权限拒绝
     */
    public void onPermissionDenied(int requestCode) {
        view.get().onPermissionDenied();
    }

    /**
     * Default no-op; BaseActivity routes system back and toolbar home here instead of finishing
     * itself.
     */
    public void back() {
    }
}
