/*
 * Gathers privacy-policy and agreement requests: each suspend method makes one call on the shared
 * RetrofitClient.apiService and returns what apiData() unwraps, so callers must run them inside a
 * coroutine.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.PrivacyPolicyData

/**
 * 隐私政策模块数据仓库
 * 处理隐私政策相关的数据获取
 */
class PrivacyPolicyRepository {

    /**
     * 获取隐私政策详细信息
     * @return 隐私政策详细信息
     */
    suspend fun getPrivacyPolicyDetailInfo(): PrivacyPolicyData? {
        return RetrofitClient.apiService.getPrivacyPolicyDetailInfo().apiData()
    }

    /**
     * 确认同意用户协议
     * @return 同意结果
     */
    suspend fun agreePrivacyPolicy(): String? {
        // The agreement result comes back as a nullable string, not a data bean.
        return RetrofitClient.apiService.agreePrivacyPolicy().apiData()
    }

    /**
     * 获取协议详情
     * @param agreementId 协议ID，可选参数
     * @return 协议详情
     */
    suspend fun getAgreementDetail(agreementId: String? = null): PrivacyPolicyData? {
        // A null agreementId goes to the service unchanged; no default id is substituted here.
        return RetrofitClient.apiService.getAgreementDetail(agreementId).apiData()
    }

    suspend fun getAgreementList(): MutableList<PrivacyPolicyData>? {
        // The declared type is nullable, so callers must handle a null list as well as an empty
        // one.
        return RetrofitClient.apiService.getAgreementList().apiData()
    }
}
