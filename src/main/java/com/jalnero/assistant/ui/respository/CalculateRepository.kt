/*
 * Calls the remote API for a calculator screen: it fetches the region tree, lists packages for a
 * province, city and county, and computes a CalculatorData result from two cardinal values and
 * their ids. It keeps no state. Each method packs its arguments into a params object, makes one
 * call, and unwraps the response with apiData().
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.CalculateParams
import com.jalnero.assistant.model.bean.CalculatorData
import com.jalnero.assistant.model.bean.CityData
import com.jalnero.assistant.model.bean.ShData
import com.jalnero.assistant.model.bean.SimpleParams

/**
 * 数据仓库，负责调用远程接口
 */
class CalculateRepository {

    /**
     * Unlike the other two methods, this one is declared with a non-null return type.
     */
    suspend fun allTree( ): List<CityData> {
        return RetrofitClient.apiService.allTree().apiData()

    }
    suspend fun getcalculate(afCardinal: Int, afId: String, socCardinal: Int, socId: String): CalculatorData? {
        return RetrofitClient.apiService.getcalculate(
            CalculateParams(afCardinal,
            afId,
            socCardinal,
            socId)
        ).apiData()
    }
    suspend fun simplelist(benefitspackageType: Int, cityCode: String, countyCode: String, provinceCode: String): List<ShData>? {
        return RetrofitClient.apiService.simplelist(
            SimpleParams(benefitspackageType,
            cityCode,
            countyCode,
            provinceCode)
        ).apiData()

    }
}
