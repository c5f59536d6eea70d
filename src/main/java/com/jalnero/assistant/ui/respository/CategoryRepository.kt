/*
 * Fetches dictionary entries for a type code through RetrofitClient.apiService and unwraps the
 * reply with apiData().
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.DictData

class CategoryRepository {
    suspend fun getDictionary(typeCode: String): List<DictData>? = RetrofitClient.apiService.getDict(typeCode).apiData()

}
