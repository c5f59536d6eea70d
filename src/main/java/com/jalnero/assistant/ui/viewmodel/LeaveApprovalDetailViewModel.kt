/*
 * Backs a leave approval detail screen. Each public method runs one LeaveRepository call inside
 * launch and hands the result to the screen through a MySingleLiveEvent field, while _viewEvents
 * carries loading, hide and toast events. Every method except the detail query posts Loading
 * first, then posts Hidden both after the call returns and in the second block given to launch. A
 * toast follows only when the repository returns true.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.LiveData
import app.ui.model.UiEvent
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ext.LiveEvents
import com.jalnero.assistant.ext.postEvents
import com.jalnero.assistant.ext.toLiveData
import com.jalnero.assistant.model.bean.leave.LeaveApprovalCancelRequest
import com.jalnero.assistant.model.bean.leave.LeaveApprovalDetailResponse
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.ui.respository.LeaveRepository
import com.jalnero.assistant.util.MySingleLiveEvent

class LeaveApprovalDetailViewModel : BaseViewModel() {
    /**
     * Built on first use, so the repository is not created until a method runs.
     */
    private val leaveRepository by lazy { LeaveRepository() }
    private val _viewEvents = LiveEvents<UiEvent>()
    /**
     * Observers read events only through this LiveData, and posting stays inside the view model.
     */
    val viewEvents: LiveData<List<UiEvent>> = _viewEvents.toLiveData()

    var approvalDetail = MySingleLiveEvent<LeaveApprovalDetailResponse?>()
    var urgeApproval = MySingleLiveEvent<Boolean>()
    var cancelApproval = MySingleLiveEvent<Boolean>()
    var resubmitApproval = MySingleLiveEvent<Boolean>()

    /**
     * * 撤销申请
     * @param leaveRecordId 请假申请id
     * @param  reason 撤销原因
     * @param  isResubmit 是否为重新提交之前撤回
     */
    fun cancelLeaveApproval(leaveRecordId: String? = null, reason: String? = null, isResubmit: Boolean = false) {
        postEvents(_viewEvents, UiEvent.Loading)
        launch({
            val cancelRecord = leaveRepository.cancelLeaveApproval(
                leaveRecordId, LeaveApprovalCancelRequest(
                    reason = reason
                )
            )
            postEvents(_viewEvents, UiEvent.Hidden)
            // A false result shows no toast, but it is still posted to the result field below.
            if (cancelRecord) {
                postEvents(_viewEvents, UiEvent.ShowToast("撤销成功"))
            }
            // With isResubmit true, the cancel result goes to resubmitApproval, so observers of
            // that field receive both this result and the result of resubmitLeaveApproval.
            if (isResubmit) resubmitApproval.value = cancelRecord
            else cancelApproval.value = cancelRecord
        }, {
            postEvents(_viewEvents, UiEvent.Hidden)
        })

    }

    /**
     * *查询审批详情
     * @param leaveRecordId 请假申请id
     */
    fun queryLeaveApprovalDetail(leaveRecordId: String?) {
        // Posts no Loading or Hidden, and its second block is empty, so nothing reaches
        // _viewEvents from this query.
        launch({
            approvalDetail.value = leaveRepository.queryLeaveApprovalDetail(leaveRecordId)
        }, {

        })
    }

    /**
     * * 重新提交审批
     * @param leaveRecordId 请假申请id
     * @param req 提交数据
     */
    fun resubmitLeaveApproval(leaveRecordId: String?, req: LeaveCreateRequest) {
        postEvents(_viewEvents, UiEvent.Loading)
        launch({
            val operationRecord = leaveRepository.resubmitLeaveApproval(leaveRecordId, req)
            resubmitApproval.value = operationRecord
            postEvents(_viewEvents, UiEvent.Hidden)
            if (operationRecord) {
                postEvents(_viewEvents, UiEvent.ShowToast("已重新提交"))
            }
        }, {
            postEvents(_viewEvents, UiEvent.Hidden)
        })
    }

    /**
     * *催办审批
     * @param leaveRecordId 请假申请id
     */
    fun urgeLeaveApproval(leaveRecordId: String? = null) {
        postEvents(_viewEvents, UiEvent.Loading)
        launch({
            val operationRecord = leaveRepository.urgeLeaveApproval(leaveRecordId)
            urgeApproval.value = operationRecord
            postEvents(_viewEvents, UiEvent.Hidden)
            if (operationRecord) {
                postEvents(_viewEvents, UiEvent.ShowToast("已催办"))
            }
        }, {
            postEvents(_viewEvents, UiEvent.Hidden)
        })
    }
}
