/*
 * Wraps calls to the shared RetrofitClient.apiService for a post's detail, file upload and
 * signing, with one request per suspend function.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.PostDetailData
import com.jalnero.assistant.model.bean.PostDetailParams
import com.jalnero.assistant.model.bean.SignParams
import okhttp3.MultipartBody

class CandidatesRepository {
    /**
     * Wraps postId in PostDetailParams and returns the body from apiData(), typed as nullable
     * here.
     */
    suspend fun getPostDetail(postId: String): PostDetailData? = RetrofitClient.apiService.getDetail(PostDetailParams(postId)).apiData()
    /**
     * Returns the raw uploadFile response, with no apiData() unwrapping.
     */
    suspend fun uploadFile2(parts:MutableList<MultipartBody.Part>)= RetrofitClient.apiService.uploadFile(parts )
    /**
     * The values go into SignParams by position, so their order must match that constructor.
     */
    suspend fun submitSign(empId: String,
                           mobile: String,
                           postId: String,
                           tjAccountId: String,
                           url: String,
                           username: String
    )= RetrofitClient.apiService.setSign(SignParams(
        mobile,
        postId,
        tjAccountId,
        url,
        username,

    ))

}
