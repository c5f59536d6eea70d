/*
 * Contract a presenter uses to drive its screen: message and loading dialogs, toasts, toolbar
 * title, subtitle, menu and navigation icon, the permission outcome, and starting or finishing
 * activities. BaseActivity implements every member, so presenters reach the activity through this
 * type.
 */
package album.offer.gyh.com.offeralbum.app.base;

import album.offer.gyh.com.offeralbum.app.widget.dialog.DialogConfig;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

public interface BaseView {
    void showMessageDialog(DialogConfig message);

    void showLoadingDialog(@StringRes int messageRes);

    void showLoadingDialog(String string);

    void dismissLoadingDialog();

    void viewToast(String message);

    void viewToast(@StringRes int resId);

    /**
     * When false, BaseActivity ignores setViewTitle and setViewSubTitle.
     */
    boolean enableToolbarTitle();

    Context getViewContext();

    void onViewCreateOptionsMenu(Menu menu);

    void setViewActionBar(Toolbar actionBar);

    MenuInflater getViewMenuInflater();

    Menu getViewMenu();

    void ViewInvalidateOptionsMenu();

    Resources getViewResources();

    /**
     * True consumes the toolbar home menu item in BaseActivity so presenter.back() is not called.
     */
    boolean viewOnInterceptToolbarBack();

    void viewOptionItemSelected(MenuItem menuItem);

    void setViewTitle(String title);

    void setViewTitle(@StringRes int resId);

    void setViewSubTitle(String subtitle);

    void setViewSubTitle(@StringRes int resId);

    void setViewHomeAsUpIndicator(Drawable hairyIcon);

    void setViewHomeAsUpIndicator(@DrawableRes int drawableRes);

    void setViewDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    /**
     * Called by BasePresenter after a permission request, without the request code.
     */
    void onPermissionDenied();

    void onPermissionGranted();


    /**
     * Same signatures as Activity's methods, so an Activity satisfies these as they are.
     */
    void startActivity(Intent intent);

    void startActivity(Intent intent, @Nullable Bundle options);

    void startActivityForResult(Intent intent, int requestCode);

    void finish();

}
