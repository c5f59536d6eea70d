/*
 * Exposes the sign endpoints of RetrofitClient.apiService as suspend functions that callers run
 * from coroutines. Every method passes its argument, if any, unchanged to the matching apiService
 * call and returns what apiData() yields on that response. The class keeps no fields, so calls
 * need no order and any instance serves equally.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.OfficeAddress
import com.jalnero.assistant.model.bean.SignCreateCheckReq
import com.jalnero.assistant.model.bean.SignCreateCheckResp
import com.jalnero.assistant.model.bean.SignCreateReq
import com.jalnero.assistant.model.bean.SignDetail
import com.jalnero.assistant.model.bean.SignDetailReq
import com.jalnero.assistant.model.bean.SignHome
import com.jalnero.assistant.model.bean.SignRepairApplyReq
import com.jalnero.assistant.model.bean.SignRepairRemindResp
import com.jalnero.assistant.model.bean.SignResultResp
import com.jalnero.assistant.model.bean.SignRuleResp
import com.jalnero.assistant.model.bean.SignSettingReq
import com.jalnero.assistant.model.bean.SignSettingResp
import com.jalnero.assistant.model.bean.SignStatisticResp
import com.jalnero.assistant.model.bean.SignUpdateReq

class SignManagerRepository {

    /**
     * A nullable return type means callers must handle null as well as a value; the calls whose
     * callers use the payload directly return it non-null.
     */
    suspend fun queryEmpRefOfficeAddress(): List<OfficeAddress>? {
        // Whatever apiData() yields, including null, goes back to the caller untouched; no
        // empty-list default is applied here.
        return RetrofitClient.apiService.queryEmpRefOfficeAddress().apiData()
    }

    suspend fun querySignSetting(): SignSettingResp {
        return RetrofitClient.apiService.querySignSetting().apiData()
    }

    /**
     * The Boolean is returned non-null here, unlike submitSignRepair, whose Boolean result may be
     * null.
     */
    suspend fun createSignSetting(req: SignSettingReq): Boolean {
        return RetrofitClient.apiService.createSignSetting(req).apiData()
    }

    suspend fun createSign(req: SignCreateReq): SignResultResp {
        return RetrofitClient.apiService.createSign(req).apiData()
    }

    suspend fun updateSign(req: SignUpdateReq): SignResultResp {
        return RetrofitClient.apiService.updateSign(req).apiData()
    }

    suspend fun submitSignRepair(req: SignRepairApplyReq): Boolean? {
        return RetrofitClient.apiService.submitSignRepair(req).apiData()
    }

    suspend fun querySignDetail(req: SignDetailReq): SignDetail? {
        return RetrofitClient.apiService.querySignDetail(req).apiData()
    }

    /**
     * monthTime is forwarded as the raw Int with no conversion or range check in this class.
     */
    suspend fun querySignStatistic(monthTime: Int): SignStatisticResp {
        return RetrofitClient.apiService.querySignStatistic(monthTime).apiData()
    }

    suspend fun querySignRepairRemind(): SignRepairRemindResp? {
        return RetrofitClient.apiService.querySignRepairRemind().apiData()
    }

    suspend fun querySignRule(): SignRuleResp {
        return RetrofitClient.apiService.querySignRule().apiData()
    }

    /**
     * currentTime is likewise forwarded as an Int without conversion.
     */
    suspend fun querySignHome(currentTime: Int): SignHome {
        return RetrofitClient.apiService.querySignHome(currentTime).apiData()
    }

    /**
     * A null signId is not rejected here; it is handed to the endpoint as is, and the result is a
     * nullable String rather than a bean.
     */
    suspend fun querySignRepairDetail(signId: String?): String? {
        return RetrofitClient.apiService.querySignRepairDetail(signId).apiData()
    }

    /**
     * This call has its own request and response types; this class never chains it to createSign.
     */
    suspend fun createSignCheck(req: SignCreateCheckReq): SignCreateCheckResp {
        return RetrofitClient.apiService.createSignCheck(req).apiData()
    }
}
