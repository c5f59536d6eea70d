/*
 * Exposes screen state as MutableLiveData fields that observers read, filled by calls to a lazily
 * created LaunchRepository. Each public method runs its repository call through the inherited
 * launch helper. The first block stores the result in one field, and the second block handles
 * failure. Only getBuildingPermission and getLaunch react to failures, through empty and
 * errorLaunch. The methods share no state beyond these fields, so they can be called in any order.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.BuildData
import com.jalnero.assistant.model.bean.LaunchData
import com.jalnero.assistant.model.bean.PurposeData
import com.jalnero.assistant.model.bean.VisidetailData
import com.jalnero.assistant.model.bean.Visitor
import com.jalnero.assistant.ui.respository.LaunchRepository

class LaunchModel:BaseViewModel() {
  val  purposeData =MutableLiveData<List<PurposeData>>()
  val  launchData =MutableLiveData<LaunchData>()
  val  fileData =MutableLiveData<List<BuildData>>()
  val  errorLaunch =MutableLiveData<String>()
  val  empty =MutableLiveData<Boolean>()
  val  visidetailData =MutableLiveData<List<VisidetailData>>()


    /**
     * Created on first use, so one instance then serves every request from this model.
     */
    private val  mainRepository by lazy {
        LaunchRepository()
    }
    // 获取建筑权限
    fun getBuildingPermission(){
        // empty is cleared before the request starts, and only the second block sets it on a
        // failure.
        empty.value=false
        launch({
            // A successful result replaces the whole list, and empty stays false.
            fileData.value= mainRepository.getBuildingPermission()
        }, {
            empty.value=true
        })
    }
    // 拜访邀请单状态
    fun inviteDetail( inviteId:String){
        launch({
            // Failures are ignored here, so visidetailData keeps its previous value.
            visidetailData.value= mainRepository.inviteDetail(inviteId)
        }, {
        })
    }


    //获取访问目的
    fun purpose(){
        launch({
            purposeData.value= mainRepository.purpose()
        }, {
        })
    }
    //发起预约
    fun getLaunch(
        buildingId: String,
        copyList: List<String>,
        floorId: String,
        invitePurpose: String,
        inviteType: Int,
        projectId: String,
        sendType: Int,
        visitStartTime: String,
        visitors: List<Visitor>,
        visitsCount: String
    ){
        launch({
            // The arguments pass through unchanged and in declaration order.
            launchData.value= mainRepository.getLaunch( buildingId,
                copyList,
                floorId,
                invitePurpose,
                inviteType,
                projectId,
                sendType,
                visitStartTime,
                visitors,
                visitsCount)
        }, {
            // Only the failure's message reaches observers, not the failure itself.
            errorLaunch.value   =it.message
        })
    }
}
