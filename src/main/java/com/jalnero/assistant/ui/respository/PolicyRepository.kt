package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.PolicyData

class PolicyRepository {
    /**
     * Both lookups pass their string straight to the service and return the unwrapped list.
     */
    suspend fun dictTypeCode(dictCode :String): List<AllDictData>? { return RetrofitClient.apiService.dictTypeCode(dictCode).apiData() }
    suspend fun policyType(dictid :String): List<PolicyData> { return RetrofitClient.apiService.policyType(dictid).apiData() }
    /**
     * Unlike the two calls above, this returns the raw Common response without apiData(), so the
     * caller receives the whole response object.
     */
    suspend fun updateRead2(custCorpId :String): Common? { return RetrofitClient.apiService.updateRead(custCorpId) }

}
