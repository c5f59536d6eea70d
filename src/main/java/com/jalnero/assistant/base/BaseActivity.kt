/*
 * Base activity that locks the screen to portrait, sets the layout a subclass gives through
 * layoutRes, and supplies permission lists that depend on the API level. It keeps at most one
 * progress dialog: showProgressDialog reuses it, and dismissProgressDialog or onDestroy releases
 * it.
 */
package com.jalnero.assistant.base

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.jalnero.assistant.ui.dialog.ProgressDialogFragment

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created on the first showProgressDialog and reused by later calls until
     * dismissProgressDialog sets it back to null.
     */
    private var progressDialogFragment: ProgressDialogFragment? = null

    open fun layoutRes(): Int {
        return 0
    }

    /**
     * On API 33 and above, READ_MEDIA_IMAGES is added to the camera and storage permissions;
     * subclasses may override the list.
     */
    open fun cameraPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= 33) {
            listOf(
                Manifest.permission.CAMERA,
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                READ_MEDIA_IMAGES
            )
        } else {
            listOf(
                Manifest.permission.CAMERA,
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE
            )
        }
    }

    open fun galleryPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= 33) {
            listOf(
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                READ_MEDIA_IMAGES,
            )
        } else {
            listOf(
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity is created in portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)

        setContentView(layoutRes())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog still showing when the activity is destroyed.
        dismissProgressDialog()
    }

    fun showProgressDialog(@StringRes message: Int? = null) {
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.create()
        }
        progressDialogFragment?.show(supportFragmentManager, message, false)
    }

    fun dismissProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment?.dismissDialog()
            progressDialogFragment = null
        }
    }
}
