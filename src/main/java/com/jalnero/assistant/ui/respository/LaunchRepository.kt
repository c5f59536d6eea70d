/*
 * Submits a visit invitation and fetches visit purposes, permitted buildings and invitation
 * details. Each call goes through the shared RetrofitClient service, with apiData() applied to the
 * response.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.BuildData
import com.jalnero.assistant.model.bean.LaunchData
import com.jalnero.assistant.model.bean.LaunchParams
import com.jalnero.assistant.model.bean.PurposeData
import com.jalnero.assistant.model.bean.VisidetailData
import com.jalnero.assistant.model.bean.Visitor

class LaunchRepository {

    suspend fun getLaunch(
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
    ): LaunchData? {
        // The arguments are passed to LaunchParams by position, so their order here must match its
        // constructor. Swapping two String fields such as buildingId and floorId would still
        // compile.
        return RetrofitClient.apiService.getLaunch(
            LaunchParams(
                buildingId, copyList, floorId, invitePurpose, inviteType, projectId,
                sendType, visitStartTime, visitors, visitsCount
            )
        ).apiData()
    }


    suspend fun purpose(): List<PurposeData>? {
        return RetrofitClient.apiService.purpose().apiData()
    }

    suspend fun getBuildingPermission(): List<BuildData>? {
        return RetrofitClient.apiService.getBuildingPermission().apiData()
    }

    /**
     * Takes the id directly rather than in a params body, and returns a nullable list.
     */
    suspend fun inviteDetail(inviteId: String): List<VisidetailData>? {
        return RetrofitClient.apiService.inviteDetail(inviteId).apiData()
    }
}
