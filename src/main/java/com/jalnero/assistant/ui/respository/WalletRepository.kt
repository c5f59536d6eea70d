/*
 * Gets the contract and a year's payment list through RetrofitClient.apiService.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.SocialData
import com.jalnero.assistant.model.bean.SocialParams

class WalletRepository {
    /**
     * Uses the same getContract endpoint as ContractRepository, but returns the raw response.
     */
    suspend fun getContract2()=RetrofitClient.apiService.getContract()

    /**
     * billYear goes into SocialParams, and the list comes back through apiData().
     */
    suspend fun getPaymentList(billYear: String): List<SocialData> = RetrofitClient.apiService.getPaymentList(SocialParams(billYear)).apiData()

}
