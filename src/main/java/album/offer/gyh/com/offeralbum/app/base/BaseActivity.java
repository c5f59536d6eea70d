/*
 * Base for MVP screens: onCreate creates a presenter through initPresenter, attaches this activity
 * to it, inflates the presenter's layout, hands it the saved state and launch Intent, then runs
 * prepare for the toolbar and the subclass's initializeView. Saved-state, activity-result,
 * permission-result and destroy callbacks are forwarded to the presenter. System back and the
 * toolbar home item both end in presenter.back(). As the BaseView implementation it lets the
 * presenter drive the toolbar title, menu and navigation icon, loading and message dialogs, toasts
 * and the permission-denied notice.
 */
package album.offer.gyh.com.offeralbum.app.base;

import album.offer.gyh.com.offeralbum.R;
import album.offer.gyh.com.offeralbum.app.widget.dialog.LoadingDialog;
import album.offer.gyh.com.offeralbum.app.widget.dialog.DialogConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public abstract class BaseActivity<P extends BasePresenter<V>, V extends BaseView> extends AppCompatActivity implements BaseView {
    /**
     * Created on first showLoadingDialog and reused afterwards.
     */
    private LoadingDialog mLoadingDialog;
    protected Toolbar toolbar;
    /**
     * Last navigation icon, kept so setViewDisplayHomeAsUpEnabled(true) can restore it after it
     * was hidden.
     */
    protected Drawable mToolbarIcon;

    /**
     * Set at the start of onCreate; null before that.
     */
    protected P mPresenter;

    /**
     * 初始化ActionBar等
     */
    public void prepare() {
        // If the layout has no R.id.toolbar view this passes null, toolbar stays null, and the
        // title, subtitle, menu and navigation methods do nothing.
        setViewActionBar(findViewById(R.id.toolbar));
    }

    public abstract void initializeView();

    @Override
    public void onViewCreateOptionsMenu(Menu menu) {

    }

    @SuppressLint("RestrictedApi")
    @Override
    public MenuInflater getViewMenuInflater() {
        // A new inflater on each call; the annotation suppresses the lint check on this restricted
        // support class.
        return new SupportMenuInflater(this);
    }

    @Override
    public Menu getViewMenu() {
        return toolbar == null ? null : toolbar.getMenu();
    }

    @Override
    public void ViewInvalidateOptionsMenu() {
        // The toolbar menu is rebuilt by calling the onViewCreateOptionsMenu hook directly;
        // without a toolbar nothing happens.
        Menu optionsMenu = getViewMenu();
        if (optionsMenu != null) {
            onViewCreateOptionsMenu(optionsMenu);
        }
    }

    @Override
    public Resources getViewResources() {
        return this.getResources();
    }

    private void onOptionsMenuClick(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // viewOnInterceptToolbarBack lets a subclass consume the home item instead of going to
            // presenter.back().
            if (!viewOnInterceptToolbarBack()) {
                mPresenter.back();
            }
        } else {
            viewOptionItemSelected(menuItem);
        }
    }

    @Override
    public void setViewActionBar(Toolbar actionBar) {
        toolbar = actionBar;
        if (toolbar != null) {
            setTitle(getTitle());
            // Returning true marks each menu click as handled.
            toolbar.setOnMenuItemClickListener((item) -> {
                onOptionsMenuClick(item);
                return true;
            });

            // The navigation button goes straight to onBackPressed and so to presenter.back(),
            // without consulting viewOnInterceptToolbarBack.
            toolbar.setNavigationOnClickListener((v) -> onBackPressed());

            // Captures the icon from the layout as the one to restore when home-as-up is
            // re-enabled.
            mToolbarIcon = toolbar.getNavigationIcon();
        }
    }

    @Override
    public void setViewTitle(String title) {
        // Title and subtitle changes apply only when a toolbar exists and enableToolbarTitle
        // returns true.
        if (toolbar != null && enableToolbarTitle()) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setViewTitle(@StringRes int resId) {
        if (toolbar != null && enableToolbarTitle()) {
            toolbar.setTitle(resId);
        }
    }

    @Override
    public void setViewSubTitle(String subtitle) {
        if (toolbar != null && enableToolbarTitle()) {
            toolbar.setSubtitle(subtitle);
        }
    }

    @Override
    public void setViewSubTitle(@StringRes int resId) {
        if (toolbar != null && enableToolbarTitle()) {
            toolbar.setSubtitle(resId);
        }
    }

    @Override
    public void setViewHomeAsUpIndicator(Drawable hairyIcon) {
        // Stored even without a toolbar, but a later setViewActionBar replaces it with the
        // toolbar's own icon.
        this.mToolbarIcon = hairyIcon;
        if (toolbar != null) {
            toolbar.setNavigationIcon(hairyIcon);
        }
    }

    @Override
    public void setViewHomeAsUpIndicator(@DrawableRes int drawableRes) {
        setViewHomeAsUpIndicator(ContextCompat.getDrawable(this, drawableRes));
    }

    @Override
    public void setViewDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (toolbar != null) {
            if (showHomeAsUp) {
                toolbar.setNavigationIcon(mToolbarIcon);
            } else {
                toolbar.setNavigationIcon(null);
            }
        }
    }

    @Override
    public boolean viewOnInterceptToolbarBack() {
        return false;
    }

    @Override
    public void viewOptionItemSelected(MenuItem menuItem) {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen is up to the presenter's back(), whose base
        // version does nothing.
        mPresenter.back();
    }

    @Override
    public void onPermissionDenied() {
        // Not cancelable, so the user must tap OK, which only dismisses it.
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.album_title_permission_failed).setMessage(
                R.string.album_permission_storage_failed_hint)
                .setPositiveButton(R.string.album_ok, (dialog, which) -> {
                    // nothing
                }).show();
    }

    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void showMessageDialog(DialogConfig message) {

        // The cancel button calls the left listener and confirm calls the right one, each given
        // the platform's button constant as which.
        new AlertDialog.Builder(this).setTitle(message.getTitle())
                .setMessage(message.getMessage()).setNegativeButton(R.string.album_cancel, (dialog, which) -> {
                    message.getLeftClickListener().onClick(which);
                }).setPositiveButton(R.string.album_confirm, (dialog, which) -> {
                    message.getRightClickListener().onClick(which);
                }).create().show();
    }

    public void showLoadingDialog(@StringRes int messageRes) {
        showLoadingDialog(getString(messageRes));
    }

    @Override
    public void showLoadingDialog(String string) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setupViews(LoadingDialog.STYLE_LIGHT);
        }
        // show runs only when hidden, while the message is set on every call, so repeated calls
        // update the text of the dialog already showing.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setMessage(string);
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void viewToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean enableToolbarTitle() {
        return true;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state before super saves the framework state into the same
        // Bundle.
        mPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The unchecked casts hold only if the subclass implements V, as NullActivity does with
        // INullView. The presenter exists and is attached before super.onCreate runs.
        mPresenter = initPresenter((V) this);
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
        int layoutId = mPresenter.createLayoutRes();
        // A layout id of zero or below skips setContentView, leaving the content to the subclass.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        // Arguments reach the presenter after the layout is set and before prepare and
        // initializeView bind the views.
        mPresenter.initializeArgument(savedInstanceState, getIntent());
        prepare();
        initializeView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    public abstract P initPresenter(V seft);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's weak reference after super.onDestroy, so myView returns null from
        // then on.
        mPresenter.detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
