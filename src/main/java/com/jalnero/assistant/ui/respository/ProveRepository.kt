package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.ProveData

class ProveRepository {
    /**
     * The list is unwrapped with apiData() and may be empty.
     */
    suspend fun getProveList(): List<ProveData> {
        return RetrofitClient.apiService.getProveList().apiData()
    }
}
