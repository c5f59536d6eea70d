/*
 * Lets the user choose an image source from a bottom list dialog, requests that source's
 * permissions, gets one AlbumFile through AlbumHelper, then compresses and uploads it and returns
 * the server's path text as an ImageFile. Each callback-based step is wrapped in
 * suspendCancellableCoroutine, so doWork runs them in order as plain suspend calls. A missing
 * activity, a cancelled dialog, a denied permission, a picker failure or a rejected upload each
 * yields null, and only the rejected upload shows a toast.
 */
package com.jalnero.assistant.ui.usecase

import album.offer.gyh.com.offeralbum.AlbumFile
import android.Manifest
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.jalnero.assistant.album.AlbumHelper
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ui.respository.PassCodeRepository
import com.jalnero.assistant.util.FileUtils
import com.jalnero.assistant.util.showBottomCommonListDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 选择图片
 */
class ChooseImageUseCase : UseCase<ChooseImageUseCase.Params, ImageFile?>(){

    companion object{
        const val IMAGE_TAG = "offersaas.image"
    }

    /**
     * Created lazily, on the first permission request.
     */
    private val permissionHelper by lazy {
        PermissionRequester()
    }

    private val repository by lazy {
        PassCodeRepository()
    }

    /**
     * Returns null at once when Params carries no activity, since the dialog needs its
     * supportFragmentManager.
     */
    override suspend fun doWork(params: Params): ImageFile? {
        val context: FragmentActivity = params.activity ?: return null

        val choose = showSourceDialog(context)
        // The index is the position in the dialog list: 0 is the first entry, 1 the second, and -1
        // means the dialog was cancelled.
        val file: AlbumFile? = when(choose) {
            0 -> { // 拍照
                val hasPermission = permissionHelper.execute(
                    PermissionRequester.PermissionRequest2(
                        context,
                        getCameraPermissions(),
                        "相机权限使用说明",
                        "为确保你能拍照图片，示例助手需要获取你的设备相机权限。允许后，你可以随时通过手机系统设置对授权进行管理。",
                        "为了保障图片正常展示，需要申请相机权限"
                    )
                )

                // On denial the file is null, so uploadImg below returns null without uploading.
                if (!hasPermission) {
                    null
                } else {
                    pickImageFromGallery(context)
                }
            }
            1 -> {  //从手机相册选择
                val hasPermission = permissionHelper.execute(
                    PermissionRequester.PermissionRequest2(
                        context,
                        getStoragePermissions(),
                        "设备存储权限使用说明",
                        "为确保你能在相册里选择图片，示例助手需要获取你的设备存储权限。允许后，你可以随时通过手机系统设置对授权进行管理。",
                        "为了保障图片正常展示，需要申请读写手机存储权限"
                    )
                )

                if (!hasPermission) {
                    null
                } else {
                    pickImageFromAlbum(context)
                }
            }
            else -> {
                null
            }
        }

        // A null file short-circuits inside uploadImg, so every outcome leaves through this single
        // return.
        return uploadImg(context, file)
    }


    private fun getCameraPermissions(): List<String> {
        // On API 33 and up, READ_MEDIA_IMAGES is added to the same three permissions the lower-API
        // branch asks for.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
            )
        } else {
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        }
    }


    private fun getStoragePermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Suspends until AlbumHelper.takePhoto calls back. The isActive checks drop a callback that
     * arrives after cancellation or after a resume has already happened; a second resume would
     * throw.
     */
    private suspend fun pickImageFromAlbum(context: Context):album.offer.gyh.com.offeralbum.AlbumFile? {
        return suspendCancellableCoroutine { cont ->
            AlbumHelper.takePhoto(
                context,
                true,
                false,
                onSuccess = { result ->
                    if (cont.isActive) {
                        // An empty result list resumes with null, the same outcome as a failure.
                        cont.resumeWith(Result.success(result.firstOrNull()))
                    }

                },
                onFailure = {
                    if (cont.isActive) {
                        // A failure resumes with a null success rather than an exception, so
                        // doWork needs no try/catch.
                        cont.resumeWith(Result.success(null))
                    }
                }
            )
        }

    }

    /**
     * Suspends until the user taps an entry, which resumes with that entry's index, or dismisses
     * the dialog.
     */
    private suspend fun showSourceDialog(activity: FragmentActivity): Int{
        return suspendCancellableCoroutine { cont ->
            val fragmentManager = activity.supportFragmentManager
            showBottomCommonListDialog(
                fragmentManager,
                "",
                listOf<String>("拍照","从手机相册选择"),
                onSelected = {
                    if (cont.isActive) {
                        cont.resumeWith(Result.success(it))
                    }
                },
                onCancel = {
                    if (cont.isActive) {
                        // -1 matches no branch in doWork, so cancelling ends the use case with
                        // null.
                        cont.resumeWith(Result.success(-1))
                    }
                }
            )

        }
    }


    /**
     * Wraps AlbumHelper.pickFolder the same way. A failure becomes null.
     */
    private suspend fun pickImageFromGallery(activity: Context):album.offer.gyh.com.offeralbum.AlbumFile? {
        return suspendCancellableCoroutine { cont ->
            AlbumHelper.pickFolder(
                activity,
                onSuccess = { path->
                    if (cont.isActive) {
                        // The callback supplies only a path, so it is wrapped in a new AlbumFile
                        // that has just path set.
                        val file = album.offer.gyh.com.offeralbum.AlbumFile()
                        file.path = path
                        cont.resumeWith(Result.success(file))
                    }
                },
                onFailure = {
                    if (cont.isActive) {
                        cont.resumeWith(Result.success(null))
                    }
                }
            )

        }
    }

    private suspend fun uploadImg(context: Context, source: album.offer.gyh.com.offeralbum.AlbumFile?):ImageFile?{
        source?: return null
        // The compressed copy is uploaded, not the source file. Its path supplies both the request
        // body and the form file name.
        val compress = AlbumHelper.compressSingleImage(context, source, 50)
        val partList =  ArrayList<MultipartBody.Part>()
        val requestBody = File(compress.path).asRequestBody("multipart/form-data".toMediaType())
        partList.add(
            MultipartBody.Part.createFormData(
                "file",
                FileUtils.getFileName(compress.path),
                requestBody
            )
        )
        val result = repository.uploadFile(partList)
        // Success needs both code 0 and non-null data. For example, code 0 with null data still
        // takes the else branch and toasts result.message.
        if (result.code == 0 && result.data != null) {
            return ImageFile(pathText = result.data)
        } else {
            ToastUtils.showToast(context, result.message)
            return null
        }
    }

    /**
     * activity defaults to null, and then doWork returns null without showing anything.
     */
    data class Params(val activity: FragmentActivity? = null)
}
