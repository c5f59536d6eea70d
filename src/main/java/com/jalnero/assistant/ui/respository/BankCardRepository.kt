package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.BankCardData

class BankCardRepository {
    //获取银行卡信息
    suspend fun getBankCardInfo(): List<BankCardData>? {
        // Unwraps with apiData(); callers must handle a null list as well as an empty one.
        return RetrofitClient.apiService.getBankCardInfo().apiData()
    }
}
