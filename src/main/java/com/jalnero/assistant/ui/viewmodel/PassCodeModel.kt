/*
 * Runs the pass-code and face requests of PassCodeRepository through the base class's launch,
 * which takes a main block and a second block that is run instead if the call fails. Results go to
 * LiveData fields, and busy flags go true before a call and false in both blocks. trendStatus
 * covers the single calls, loadFloorDataStatus the pass QR list, and uploadFaceLoadStatus the
 * two-step face upload, in which uploadImg chains into uploadFace.
 */
package com.jalnero.assistant.ui.viewmodel

import album.offer.gyh.com.offeralbum.AlbumFile
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.album.AlbumHelper
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.CourseData
import com.jalnero.assistant.model.bean.PQRSData
import com.jalnero.assistant.ui.respository.PassCodeRepository
import java.io.File
import com.veldavia.future.common.loadmore.LoadMoreStatus
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PassCodeModel : BaseViewModel() {

    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val pqrsData = MutableLiveData<List<PQRSData>>()
    val courseData = MutableLiveData<List<CourseData>>()
    val faceResult = MutableLiveData<Common>()
    val customface = MutableLiveData<Common>()
    val common = MutableLiveData<Common>()
    val trendStatus = MutableLiveData<Boolean>()
    val loadFloorDataStatus = MutableLiveData<Boolean>()
    val uploadFaceLoadStatus = MutableLiveData<Boolean>()
    val deleteData = MutableLiveData<Common>()
    /**
     * Created lazily on first use, so the ViewModel builds no repository until a request is made.
     */
    private val passCodeRepository: PassCodeRepository by lazy { PassCodeRepository() }


    fun getBuildingPermission() {
        trendStatus.value = true
        launch({
            // The result is not stored, so observers only see trendStatus go true and then false.
            passCodeRepository.getBuildingPermission()
            trendStatus.value = false
        }, {
            trendStatus.value = false
        })
    }


    fun getCustomerInfo() {
        trendStatus.value = true
        launch({
            passCodeRepository.getCustomerInfo()
            trendStatus.value = false
        }, {
            trendStatus.value = false
        })
    }


    fun getliftQR(floorId: Int) {
        trendStatus.value = true
        launch({
            // This local shadows the common property, so the qualified this@PassCodeModel is
            // needed to publish it.
            val common = passCodeRepository.getliftQR(floorId)
            trendStatus.value = false
            this@PassCodeModel.common.value = common
        }, {
            trendStatus.value = false
        })
    }


    fun getpassQRs(refresh: Boolean = false) {
        // With refresh false the flag is not raised, but it is still cleared on completion.
        if (refresh) loadFloorDataStatus.value = true
        launch({
            val pqrsData = passCodeRepository.getpassQRs()
            loadFloorDataStatus.value = false
            // Observers get a copy of the list, not the repository's own instance.
            this@PassCodeModel.pqrsData.value = pqrsData.toMutableList()
        }, {
            loadFloorDataStatus.value = false
        })
    }

    //获取人脸识别
    fun customerFace() {
        trendStatus.value = true
        launch({
            val customerFace = passCodeRepository.getCustomerFace()
            trendStatus.value = false
            customface.value = customerFace
        }, {
            trendStatus.value = false
        })
    }

    fun uploadImg(context: Context, it: ArrayList<AlbumFile>) {
        uploadFaceLoadStatus.value = true
        launch({
            // Only the first compressed file is uploaded. An empty selection throws at index 0 and
            // ends in the second block.
            val albumFiles = AlbumHelper.compressImages(context, it, 50)
            val albumFile = albumFiles[0]
            val parts = ArrayList<MultipartBody.Part>()
            val body = RequestBody.create("multipart/form-data".toMediaType(), File(albumFile.path))
            parts.add(MultipartBody.Part.createFormData("file", albumFile.name, body))
            val data = passCodeRepository.uploadFile(parts)
            // On success the busy flag stays true, and uploadFace clears it when the second
            // request ends.
            if (data.code == 0 && data.data != null) {
                uploadFace(data.data ?: "")
            } else {
                ToastUtils.showToast(context, data.message)
                uploadFaceLoadStatus.value = false
            }
        }, {
            uploadFaceLoadStatus.value = false
        })
    }

    //上传人脸识别
    internal fun uploadFace(faceUrl: String) {
        launch({
            val faceResult = passCodeRepository.uploadFace(faceUrl)
            // Set before the flag is cleared, so an observer that reacts to the flag already sees
            // this result.
            this@PassCodeModel.faceResult.value = faceResult
            uploadFaceLoadStatus.value = false
        }, {
            uploadFaceLoadStatus.value = false
        })
    }

    fun deleteFace() {
        // No busy flag is shown for this call. Because the second block is empty, a failure leaves
        // deleteData unchanged.
        launch({
            val common = passCodeRepository.deleteFace()
            deleteData.value = common
        }, {
        })
    }
}
