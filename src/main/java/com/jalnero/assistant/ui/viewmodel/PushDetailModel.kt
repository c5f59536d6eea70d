/*
 * A view model that fetches job-post, city, counter, preview, record and QR-code data through
 * PushDetailRepository and publishes each result in its own LiveData field for the UI to observe.
 * Every method passes a request block and an error block to the base class's launch. Most error
 * blocks are empty, so a failed call simply leaves its field unchanged. The post list is shared
 * state: getPost replaces pointsRank with a fresh page, and loadMorepostList appends further pages
 * to that same list.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.City
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.NumData
import com.jalnero.assistant.model.bean.PostDetailData
import com.jalnero.assistant.model.bean.PostDialogData
import com.jalnero.assistant.model.bean.PostRecord
import com.jalnero.assistant.model.bean.PreViewData
import com.jalnero.assistant.model.bean.PushDetailData
import com.jalnero.assistant.model.bean.WxQrCodeSceneParams
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.respository.PushDetailRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class PushDetailModel : BaseViewModel() {



    /**
     * Starts as an empty ArrayList so loadMorepostList can append pages even if getPost has not
     * yet stored a list.
     */
    val pointsRank: MutableLiveData<MutableList<PostRecord>> =
        MutableLiveData<MutableList<PostRecord>>(arrayListOf())
    val list: MutableLiveData<List<City.DataBean>> = MutableLiveData()
    val postDialogData:MutableLiveData<MutableList<PostDialogData>> = MutableLiveData()
    val cityDialogData:MutableLiveData<MutableList<String>> = MutableLiveData()
    val empty: MutableLiveData<Boolean> = MutableLiveData()
    val shareSuccess: MutableLiveData<Common> = MutableLiveData()
    /**
     * Built lazily, so the repository is created on the first request rather than with the view
     * model.
     */
    private val contractRepository: PushDetailRepository by lazy { PushDetailRepository() }
    val refreshStatus: MutableLiveData<Boolean> = MutableLiveData()
    val reloadStatus: MutableLiveData<Boolean> = MutableLiveData()


    val numData: MutableLiveData<NumData> = MutableLiveData()


    val postDetailData: MutableLiveData<PostDetailData> = MutableLiveData()

    val preViewData: MutableLiveData<PreViewData> = MutableLiveData()

    val pushDetailData: MutableLiveData<PushDetailData> = MutableLiveData()

    val loadMoreStatus: MutableLiveData<LoadMoreStatus> = MutableLiveData()

    val qrCodeImgUrlData = MutableLiveData<String>()





    fun forwardBrowseNums(postId: String,isForward:Int,isBrowse:Int) {
        launch({
            val data = contractRepository.getForwardBrowseNums(postId,isForward,isBrowse)
            shareSuccess.value = data
        }, {

        })
    }

    fun getCityName(entityId: String) {
        launch({
            val data=contractRepository.getCityName(entityId)
            cityDialogData.value = data.toMutableList()
        },{

        })
    }

    /**
     * Builds the scene parameters from the stored user and company info and sends them as a JSON
     * string. Because toString is called on nullable values, a missing field is sent as the text
     * "null".
     */
    fun wxcode(fromPage: String,postId:String?) {
        launch({
            val getcompanyInfo = UserInfoStore.companyInfo
            val userInfo=UserInfoStore.userInfo
            val bodyData = WxQrCodeSceneParams(
                userInfo?.accountId.toString(),
                getcompanyInfo?.custCorpName.toString(),
                getcompanyInfo?.entityId.toString(),
                getcompanyInfo?.projectId.toString(),
                getcompanyInfo?.empId.toString(),
                postId
            )
            val bodyJson = Gson().toJson(bodyData)
            val data = contractRepository.getWxQrCode(fromPage, bodyJson)
            // Only a response code of 0 publishes the image URL; any other code leaves
            // qrCodeImgUrlData as it was.
            if (data.code == 0) {
                qrCodeImgUrlData.value = data.apiData()
            }
        }, {

        })

    }

    fun getDetail(postId: String) {
        launch({
            val data=contractRepository.getDetail(postId)
            postDetailData.value = data
        },{

        })
    }

    fun getPost(cityNameList: List<String>, postName: String, postTypeList: List<String>, entityId: String,pageIndex:Int,pageSize:Int) {
        // Flags are set before the request so the UI immediately shows a refreshing,
        // non-reloadable, empty state. On success, empty is recomputed from the returned records.
        // On failure, reloadStatus turns true so the UI can offer a retry.
        refreshStatus.value = true
        reloadStatus.value = false
        empty.value = true
        launch({
            val data=contractRepository.getPost(cityNameList,postName,postTypeList,entityId,pageIndex,pageSize)
            pointsRank.value = data.records.toMutableList()
            empty.value = data.records.isEmpty()
            refreshStatus.value = false
        },{
            empty.value = true
            refreshStatus.value = false
            reloadStatus.value = true
        })
    }

    fun getPostAll(entityId: String) {
        launch({
            val data=contractRepository.getPostAll(entityId)
            numData.value = data

        },{

        })

    }

    fun getPostName(entityId: String) {
        launch({
            val data=contractRepository.getPostName(entityId)
            postDialogData.value = data.toMutableList()
        },{

        })

    }

    fun getPreview(entityId: String) {
        launch({
            val data=contractRepository.getPreview(entityId)
            preViewData.value = data
        },{

        })

    }

    fun getRecodrDetail(signId: String) {
        launch({
            val data=contractRepository.getRecodrDetail(signId)
            pushDetailData.value = data
        },{

        })
    }

    fun loadMorepostList(cityNameList: List<String>, postName: String, postTypeList: List<String>, entityId: String,pageIndex:Int,pageSize:Int) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch({
            val loadData=contractRepository.getPost(cityNameList,postName,postTypeList,entityId,pageIndex,pageSize)
            // The current list is mutated in place and then assigned back to pointsRank, because
            // reassigning the value is what notifies observers. If the value is somehow null, a
            // new list holding only this page is used instead.
            val loadList = pointsRank.value ?: arrayListOf()
            loadList.addAll(loadData.records)
            pointsRank.value = loadList

            loadMoreStatus.value =
                if (loadData.current * loadData.size >= loadData.total)
                    LoadMoreStatus.END
                else LoadMoreStatus.COMPLETED
        },{
            // A failed page leaves pointsRank untouched, so rows that were already loaded stay on
            // screen.
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }


}
