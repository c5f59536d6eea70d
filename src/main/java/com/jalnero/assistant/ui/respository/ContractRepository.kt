/*
 * Reads the contract unwrapped by apiData(), while the two calls keyed by empContractId return the
 * raw service response.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient

class ContractRepository {
    suspend fun getContract() = RetrofitClient.apiService.getContract().apiData()
    suspend fun sendSms2(empContractId: String) = RetrofitClient.apiService.sendSms(empContractId)
    suspend fun getContractUrl2(empContractId: String) = RetrofitClient.apiService.getContractUrl(empContractId)


}
