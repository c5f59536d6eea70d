/*
 * Holds the state for the resignation screens. Each public method asks SignRepository for one
 * piece of data through BaseViewModel's launch and stores the answer in its own MutableLiveData
 * for the UI to observe. The first lambda passed to launch runs the request and stores the result,
 * and the second receives the thrown error. All methods except getResignList only print that
 * error, so their LiveData keeps its previous value and observers get no update. Only getEmpInfo
 * and getResignList write the shared empty flag, and only getResignList uses trendStatus as a
 * loading indicator.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.ApplySignBean
import com.jalnero.assistant.model.bean.HandoverData
import com.jalnero.assistant.model.bean.IsSignBean
import com.jalnero.assistant.model.bean.ReSignDetailData
import com.jalnero.assistant.model.bean.ResignListData
import com.jalnero.assistant.model.bean.SignUserInfoData
import com.jalnero.assistant.ui.respository.SignRepository

import com.veldavia.future.common.loadmore.LoadMoreStatus

class SignModel : BaseViewModel() {

    val resignUserInfoData = MutableLiveData<SignUserInfoData>() //员工信息
    val applySignBean = MutableLiveData<ApplySignBean>() // 申请离职
    /**
     * Kept apart from applySignBean so that the continue-application result from getSignUrl
     * reaches different observers than a new application made through applyResign.
     */
    val applySignBean2 = MutableLiveData<ApplySignBean>() // 申请离职
    val isSignBean = MutableLiveData<IsSignBean>() // 是否允许申请离职
    val reSignDetailData = MutableLiveData<ReSignDetailData>() // 获取离职详情
    val handoverData = MutableLiveData<List<HandoverData>>() // 交接人
    val allDictData = MutableLiveData<List<AllDictData>>() // 离职原因
    val resignListData = MutableLiveData<List<ResignListData>>() // 获取离职列表

    /**
     * Shared by getEmpInfo and getResignList, so whichever of the two finishes last decides its
     * value.
     */
    val empty = MutableLiveData<Boolean>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    /**
     * True while getResignList is loading, and set back to false on both success and failure.
     */
    val trendStatus = MutableLiveData<Boolean>()

    /**
     * Created on the first request, not when the ViewModel is built.
     */
    private val signRepository by lazy { SignRepository() }

    //是否允许申请离职
    fun resignCanApply() {
        launch(
            {
                isSignBean.value = signRepository.resignCanApply2()
            },
            {
                it.printStackTrace()
            },
        )
    }

    // 获取交接人
    fun getEmpInfo(empName: String) {
        // Cleared before the request so that a true left from an earlier search is not shown while
        // waiting; if the request fails, it stays false.
        empty.value = false
        launch(
            {
                handoverData.value = signRepository.getEmpInfo(empName)
                // Reads back the list just stored, so a zero-length result, for example no
                // matching name, sets empty to true; if the repository returns null, empty
                // receives null instead of a boolean.
                empty.value = handoverData.value?.isEmpty()
            },
            {
                it.printStackTrace()
            },
        )
    }

    // 获取原因
    fun dictTypeCode(dictTypeCode: String) {
        launch(
            {
                allDictData.value = signRepository.dictTypeCode(dictTypeCode)
            },
            {
                it.printStackTrace()
            },
        )
    }

    // 申请离职
    fun applyResign(
        handOverId: String,
        needUnemploymentBenefits: Int,
        resignReason: String,
        resignReasonLabelId: String,
        resignTime: Int,
    ) {
        launch(
            {
                applySignBean.value =
                    signRepository.applyResign2(
                        handOverId,
                        needUnemploymentBenefits,
                        resignReason,
                        resignReasonLabelId,
                        resignTime,
                    )
            },
            {
                it.printStackTrace()
            },
        )
    }

    // 继续申请离职
    fun getSignUrl(empResignId: String) {
        launch(
            {
                applySignBean2.value = signRepository.getSignUrl2(empResignId)
            },
            {
                it.printStackTrace()
            },
        )
    }

    //获取离职详情
    fun getResignDetail(empResignId: String) {
        launch(
            {
                reSignDetailData.value = signRepository.getResignDetail(empResignId)
            },
            {
                it.printStackTrace()
            },
        )
    }

    // 员工信息
    fun getResignUserInfo() {
        launch(
            {
                resignUserInfoData.value = signRepository.getResignUserInfo()
            },
            {
                it.printStackTrace()
            },
        )
    }

    //获取离职信息
    fun getResignList() {
        trendStatus.value = true
        empty.value = false
    launch(
            {
               val data = signRepository.getResignList()
                // For a null or zero-length result, empty becomes true and resignListData is left
                // untouched, so observers keep showing the previous list.
                empty.value = data.isNullOrEmpty()

                if(!data.isNullOrEmpty()){
                    // toList builds a new list, so observers get a separate list object rather
                    // than the one the repository returned.
                    resignListData.value=data.toList()
                }
                trendStatus.value = false
            },
            {
                it.printStackTrace()
                // A failure is shown as an empty list and ends the loading state. This is unlike
                // the other methods, whose failures leave every LiveData unchanged.
                empty.value = true
                trendStatus.value = false
            },
        )
    }
}
