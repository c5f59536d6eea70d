/*
 * Holds the visitor screen's state as LiveData and fills it from VisitorRepository calls. Most
 * public methods set a status flag, run one repository call through launch, then publish the
 * result and clear the flag. The second block given to launch only resets flags. loadDialogStatus
 * is shared by getQrCode and sendMsgAgain, so both drive the same loading dialog.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.VisitCountData
import com.jalnero.assistant.model.bean.VisitorListData
import com.jalnero.assistant.ui.respository.VisitorRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class VisitorModel : BaseViewModel() {

    private val visitorRepository by lazy { VisitorRepository() }
    val visitorListData = MutableLiveData<List<VisitorListData>>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()//上拉加载更多状态
    val refreshStatus = MutableLiveData<Boolean>()//刷新状态
    val reloadStatus = MutableLiveData<Boolean>() //重新加载状态
    val loadDialogStatus = MutableLiveData<Boolean>()//加载状态
    val barCodeResultData = MutableLiveData<Common>()//邀请码图片
     val visitCountData=MutableLiveData<List<VisitCountData>>()//邀请和数量统计
    val sendInviteMsgData = MutableLiveData<Common>()//重发消息

    //删除访客邀请，结果不做处理
    fun deleteVisitorId(inviteId: String) {
        // The repository's return value is neither kept nor published, so callers get no success
        // or failure signal.
        launch({
            val visitorId = visitorRepository.deleteVisitor(inviteId)

        }, {
        }
        )
    }

    //邀请和访问列表
    fun getInviteAndVisitList(date: String) {

        // The refresh indicator is shown and the reload prompt hidden before the request.
        // reloadStatus ends true both on failure and on an empty list, for example zero entries
        // for the date.
        refreshStatus.value = true
        reloadStatus.value = false

        launch({
            var visitorData = visitorRepository.getInviteAndVisitList(date)
            refreshStatus.value = false
            visitorListData.value = visitorData.toMutableList()
            reloadStatus.value = visitorData.isEmpty()

        }, {
            refreshStatus.value = false
            reloadStatus.value = true
        }
        )
    }

    fun getQrCode(inviteH5Id: String) {
        // This dialog flag is shared with sendMsgAgain, so whichever call finishes first hides it.
        loadDialogStatus.value = true
        launch({
            val qrCode2 = visitorRepository.getQrCode2(inviteH5Id)
            barCodeResultData.value=qrCode2
            loadDialogStatus.value = false
        }, {
            loadDialogStatus.value = false
        })

    }
    //邀请和访问统计
    fun inviteAndVisitCount(date:String){

        // No status flag is set here, and on failure visitCountData keeps its previous value.
        launch({
            var countData=visitorRepository.inviteAndVisitCount(date)
            visitCountData.value=countData.toMutableList()
        }, {
        })

    }

    fun sendMsgAgain(inviteId:Int){
        loadDialogStatus.value = true
        launch({
            val sendMsgAgain2 = visitorRepository.sendMsgAgain2(inviteId)
            sendInviteMsgData.value= sendMsgAgain2
            loadDialogStatus.value = false
        }, {
            loadDialogStatus.value = false
        })
    }

}
