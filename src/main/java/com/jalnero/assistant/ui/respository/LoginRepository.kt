/*
 * Sends login-related requests through the shared RetrofitClient.apiService. Each method packs its
 * arguments into a request bean and awaits the call. Four methods end in apiData(). thirdLogin2,
 * updateMobile2 and getVcode2 return the service's response as it is, so their callers must handle
 * it themselves. The class holds no state, so calls may run in any order.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.BindParams
import com.jalnero.assistant.model.bean.CodeLoginParams
import com.jalnero.assistant.model.bean.OnekeyLoginParams
import com.jalnero.assistant.model.bean.SmsParams
import com.jalnero.assistant.model.bean.UpdataMobileParams
import com.jalnero.assistant.model.bean.WxChatParams

class LoginRepository {

    suspend fun codelogin(code: String, mobile: String) =
        RetrofitClient.apiService.codelogin(CodeLoginParams(code, mobile)).apiData()

    suspend fun agreement() = RetrofitClient.apiService.agreement().apiData()

    suspend fun thirdLogin2(openId: String, loginType: Int) =
        RetrofitClient.apiService.thirdLogin(WxChatParams(openId, loginType))

    suspend fun thirdBind(openId: String, loginType: Int, mobile: String, code: String) =
        RetrofitClient.apiService.thirdBind(BindParams(openId, loginType, mobile, code)).apiData()

    suspend fun updateMobile2(mobile: String, code: String) =
        RetrofitClient.apiService.updateMobile(UpdataMobileParams(mobile, code))

    /**
     * The caller must produce sign and timestamp; this method forwards them unchanged.
     */
    suspend fun getVcode2(mobile: String, sign: String, timestamp: String) =
        RetrofitClient.apiService.getVcode(SmsParams(mobile, sign, timestamp))

    /**
     * OnekeyLoginParams takes its arguments by position, so swapping accessToken and token would
     * send each value in the other's slot.
     */
    suspend fun oneClickLogin(
        accessToken: String,
        token: String
    ) =
        RetrofitClient.apiService.oneClickLogin(
            OnekeyLoginParams(
                accessToken, token,
            )
        ).apiData()

}
