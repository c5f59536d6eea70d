/*
 * Backs a leave-request screen. Most actions post Loading, run a repository call through launch,
 * post Hidden on both the success and error paths, and then push the result into a field the
 * screen observes. createLeave stamps each request with the current user's employee id and a
 * remark before sending it. getBalancesRules is a suspend function that caches the rules in a list
 * kept inside the view model.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.model.UiEvent
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ext.LiveEvents
import com.jalnero.assistant.ext.asLiveData
import com.jalnero.assistant.ext.postEvents
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsResponse
import com.jalnero.assistant.ui.respository.LeaveRepository
import com.jalnero.assistant.ui.respository.MainRepository
import com.jalnero.assistant.ui.usecase.ChooseImageUseCase
import com.jalnero.assistant.ui.usecase.ImageFile
import com.jalnero.assistant.util.MySingleLiveEvent

class LeaveCreateViewModel : BaseViewModel() {
    private val leaveRepository: LeaveRepository by lazy { LeaveRepository() }
    private val chooseImageUseCase by lazy { ChooseImageUseCase() }
    private val mainRepository:MainRepository by lazy { MainRepository() }
    /**
     * Filled only by getBalancesRules. Nothing here clears it, so once it holds rules they last as
     * long as the view model.
     */
    private val balancesRulesList = mutableListOf<BalancesRulesResp>()

    /**
     * Writable source of loading, hidden and toast events; the screen reaches it only through the
     * read-only viewEvents.
     */
    private val _viewEvents = LiveEvents<UiEvent>()
    private val viewEvents = _viewEvents.asLiveData()


    val imageFile = MutableLiveData<ImageFile>()
    val createResult = MySingleLiveEvent<String>()
    val leaveDetails = MySingleLiveEvent<LeaveDetailsResponse>()
    var resubmitApproval = MySingleLiveEvent<Boolean>()


    /**
     * The empId and remark from getResignUserInfo replace whatever the caller set in the request.
     * createResult is set even when the record is empty, so observers see that case too; the toast
     * appears only for a non-empty record.
     */
    fun createLeave(request: LeaveCreateRequest, leaveTypeName: String? = null) {
        _viewEvents.postEvents(UiEvent.Loading)
        launch(block = {
            val userInfo=mainRepository.getResignUserInfo()
            val request=request.copy(empId = userInfo.empId, remark = "${userInfo.empName}的${leaveTypeName}申请")
            val record = leaveRepository.createLeave(request)
            _viewEvents.postEvents(UiEvent.Hidden)
            if(record.isNotEmpty()) _viewEvents.postEvents(UiEvent.ShowToast("休假申请成功"))
            createResult.value = record
        }, error = {
            _viewEvents.postEvents(UiEvent.Hidden)
        })
    }


    /**
     * A null request is replaced by a default-constructed LeaveDetailsRequest rather than skipping
     * the call.
     */
    fun calculateLeaveDetails(request: LeaveDetailsRequest?) {
        _viewEvents.postEvents(UiEvent.Loading)
        launch(block = {
            val nonNullRequest = request ?: LeaveDetailsRequest()
            val details = leaveRepository.calculateLeaveDetails(nonNullRequest)
            _viewEvents.postEvents(UiEvent.Hidden)
            this@LeaveCreateViewModel.leaveDetails.value = details
        }, error = {
            _viewEvents.postEvents(UiEvent.Hidden)
        })
    }


    /**
     * resubmitApproval receives false as well as true, so observers must check the value; the
     * toast is shown only on true.
     */
    fun resubmitLeave(leaveRecordId: String?, req: LeaveCreateRequest) {
        _viewEvents.postEvents(UiEvent.Loading)
        launch(block = {
            val isSuccess  = leaveRepository.resubmitLeaveApproval(leaveRecordId,req)
            _viewEvents.postEvents(UiEvent.Hidden)
            if(isSuccess) _viewEvents.postEvents(UiEvent.ShowToast("已重新提交"))
            resubmitApproval.value = isSuccess
        }, error = {
            _viewEvents.postEvents(UiEvent.Hidden)
        })
    }

    // Loads the rules once and returns a copy of the cached list
    suspend fun getBalancesRules(): List<BalancesRulesResp> {
        // The cache is filled only when empty, so an empty result from the repository is fetched
        // again on every call; Hidden is posted even if the load throws.
        if (balancesRulesList.isEmpty()){
            _viewEvents.postEvents(UiEvent.Loading)
            try {
                balancesRulesList.addAll(leaveRepository.getBalancesRules())
            } finally {
                _viewEvents.postEvents(UiEvent.Hidden)
            }
        }
        return balancesRulesList.toList()
    }


    /**
     * Posts no Loading or Hidden events and shows no error toast. Because imageFile is plain
     * LiveData, a new observer also receives the last image.
     */
    fun chooseImage(activity: FragmentActivity?) {
        launch(block = {
            val image = chooseImageUseCase.execute(ChooseImageUseCase.Params(activity))
            imageFile.value = image
        }, isShowErrorToast = false)
    }


    /**
     * Returns the same read-only instance created when the view model was built.
     */
    fun getViewEvents() = viewEvents

}
