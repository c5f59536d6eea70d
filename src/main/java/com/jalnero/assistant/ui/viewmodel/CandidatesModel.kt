/*
 * Loads a post's details, submits a signature and uploads files for the candidate screen,
 * publishing results and busy flags through LiveData. Each operation hands a success block and an
 * error block to launch. On success the result LiveData is set and the busy flag is cleared. On
 * error only the flags change. Both upload methods write the same bankUrl and updateStatus.
 */
package com.jalnero.assistant.ui.viewmodel

import album.offer.gyh.com.offeralbum.AlbumFile
import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.album.AlbumHelper
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.PostDetailData
import com.jalnero.assistant.ui.activity.CandidatesActivity
import com.jalnero.assistant.ui.respository.CandidatesRepository
import java.io.File
import com.veldavia.future.common.loadmore.LoadMoreStatus
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class CandidatesModel : BaseViewModel() {
    /**
     * Receives the submitSign response; the name does not match this use.
     */
    val courseData = MutableLiveData<Common>()
    /**
     * Set by both uploadFile and uploadImg, so it holds whichever upload finished last.
     */
    val bankUrl = MutableLiveData<Common>()
    val updateStatus = MutableLiveData<Boolean>()
    /**
     * Created on first use, then reused by every call in this model.
     */
    private val candidatesRepository by lazy { CandidatesRepository() }
    val empty = MutableLiveData<Boolean>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val trendStatus = MutableLiveData<Boolean>()


    val postDetailData = MutableLiveData<PostDetailData>()

    /**
     * The error block is empty, so a failed fetch leaves postDetailData unchanged and gives
     * observers no signal.
     */
    fun getDetail(postId: String) {
        launch(
            block = {
                val bean = candidatesRepository.getPostDetail(postId)
                postDetailData.value = bean
            },
            error = {
            }
        )
    }


    /**
     * 提交签名
     * @param empId:String
     * @param mobile:String,//手机号
     * @param postId:String
     * @param tjAccountId:String,//推荐人id
     * @param url:String,//签名图片url
     * @param username:String
     */
    fun setSign(
        empId: String,
        mobile: String,
        postId: String,
        tjAccountId: String,
        url: String,
        username: String
    ){
        // Both flags are set before the request starts so the busy state shows at once and any
        // earlier empty result is reset; empty becomes true again only in the error block.
        trendStatus.value = true
        empty.value = false
        launch(
            block = {
                val bean =
                    candidatesRepository.submitSign(empId, mobile, postId, tjAccountId, url, username)
                trendStatus.value = false
                courseData.value = bean
            },
            error = {
                empty.value = true
                trendStatus.value = false
            }
        )
    }
    fun uploadFile(context: CandidatesActivity, partList: ArrayList<MultipartBody.Part>) {
        updateStatus.value = true
        launch(
            block = {
                bankUrl.value = candidatesRepository.uploadFile2(partList)
                updateStatus.value = false
            },
            error = {
                updateStatus.value = false
            }
        )
    }

    /**
     * Only the first compressed image is uploaded, sent as form field "file"; an empty list makes
     * imageList[0] throw.
     */
    fun uploadImg(
        context: CandidatesActivity,
        it: ArrayList<AlbumFile>
    ) {
        updateStatus.value = true
        launch(
            block = {
                val imageList = AlbumHelper.compressImages(context, it, 50)
                val image = imageList[0]
                val parts = arrayListOf<MultipartBody.Part>()
                val file = File(image.path)
                val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
                parts.add(MultipartBody.Part.createFormData("file", image.name, requestBody))
                bankUrl.value = candidatesRepository.uploadFile2(parts)
                updateStatus.value = false
            },
            error = {
                updateStatus.value = false
            }
        )
    }
}
