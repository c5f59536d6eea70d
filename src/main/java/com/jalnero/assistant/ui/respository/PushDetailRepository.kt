/*
 * Builds request beans for post lookups and sends them through the shared
 * RetrofitClient.apiService, with one suspend call per endpoint. Each method takes plain values
 * and wraps them in the matching params object. Most methods return the response unwrapped by
 * apiData(). The class keeps no state, so calls are independent and can come in any order, but
 * each must run inside a coroutine.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.ForwardParams
import com.jalnero.assistant.model.bean.GetPostNameParams
import com.jalnero.assistant.model.bean.NumData
import com.jalnero.assistant.model.bean.PostAllParams
import com.jalnero.assistant.model.bean.PostData
import com.jalnero.assistant.model.bean.PostDetailData
import com.jalnero.assistant.model.bean.PostDetailParams
import com.jalnero.assistant.model.bean.PostDialogData
import com.jalnero.assistant.model.bean.PostParams
import com.jalnero.assistant.model.bean.PreViewData
import com.jalnero.assistant.model.bean.PushDetailData
import com.jalnero.assistant.model.bean.SignidParams
import com.jalnero.assistant.model.bean.WxQrCodeParams

/**
 * PushDetailRepository
 *
 * 推送
 */
class PushDetailRepository {
    /**
     * Wraps the single post id in PostDetailParams and unwraps the response with apiData(), so
     * callers receive PostDetailData directly.
     */
    suspend fun getDetail(
        postId: String
    ): PostDetailData = RetrofitClient.apiService.getDetail(
        PostDetailParams(
            postId
        )
    ).apiData()

    /**
     * Arguments go into PostParams by position, not by name, so their order here must match the
     * PostParams constructor. pageIndex and pageSize are forwarded unchanged, with no paging
     * arithmetic here.
     */
    suspend fun getPost(
        cityNameList: List<String>,
        postName: String,
        postTypeList: List<String>,
        entityId: String,
        pageIndex: Int,
        pageSize: Int

    ): PostData = RetrofitClient.apiService.getPost(
        PostParams(
            cityNameList,
            postName,
            postTypeList,
            entityId,
            pageIndex,
            pageSize
        )
    ).apiData()

    suspend fun getPostAll(entityId: String): NumData =
        RetrofitClient.apiService.getPostAll(
            PostAllParams(
                entityId
            )
        ).apiData()

    suspend fun getPostName(entityId: String): List<PostDialogData> =
        RetrofitClient.apiService.getPostName(
            GetPostNameParams(
                entityId
            )
        ).apiData()

    /**
     * Reuses GetPostNameParams, filling it with a postId where getPostName and getCityName put an
     * entityId.
     */
    suspend fun getPreview(postId: String): PreViewData =
        RetrofitClient.apiService.getPreview(
            GetPostNameParams(
                postId
            )
        ).apiData()

    /**
     * The postId is sent inside SignidParams to the getrecorddetail endpoint.
     */
    suspend fun getRecodrDetail(postId: String): PushDetailData =
        RetrofitClient.apiService.getrecorddetail(
            SignidParams(
                postId
            )
        ).apiData()

    /**
     * Unlike most calls here, the Common response is returned as it is, without apiData(), so the
     * caller must inspect it. isForward and isBrowse are sent exactly as given.
     */
    suspend fun getForwardBrowseNums(
        postId: String,
        isForward: Int,
        isBrowse: Int,

    ): Common = RetrofitClient.apiService.forwardBrowseNums(
        ForwardParams(
            postId,
            isForward,
            isBrowse
        )
    )

    suspend fun getCityName(entityId: String): List<String> =
        RetrofitClient.apiService.getCityName(
            GetPostNameParams(
                entityId
            )
        ).apiData()

    /**
     * No return type is declared, so the result type is whatever apiService.wxcode returns. It is
     * also passed back without apiData().
     */
    suspend fun getWxQrCode(path: String, scene: String) =
        RetrofitClient.apiService.wxcode(
            WxQrCodeParams(
                path,
                scene
            )
        )
}
