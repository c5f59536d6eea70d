package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.BankCardData

class BankCardRepository {
    //获取银行卡信息
    suspend fun getBankCardInfo(): List<BankCardData> {
        // Unwraps with apiData(), which throws on an error code; the list may be empty.
        return RetrofitClient.apiService.getBankCardInfo().apiData()
    }
}
