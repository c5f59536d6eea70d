/*
 * Loads data for a calculator screen. Each request method sets the shared trendStatus flag, runs a
 * repository call through launch, publishes the result to one LiveData and clears the flag whether
 * the call succeeds or fails.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.CalculatorData
import com.jalnero.assistant.model.bean.CityData
import com.jalnero.assistant.model.bean.ShData
import com.jalnero.assistant.ui.respository.CalculateRepository

/**
 * 计算器
 */
class CalculateModel:BaseViewModel() {
    private val trendStatus = MutableLiveData<Boolean>()
    val calculatorData=MutableLiveData<CalculatorData>()
    val cityData=MutableLiveData<List<CityData>>()
    val shData=MutableLiveData<List<ShData>>()
    /**
     * Built on the first request, so no repository exists until one of the three methods runs.
     */
    private val calculateRepository by lazy { CalculateRepository() }
    /**
     * Returns the flag object itself, so callers can both observe and change it.
     */
    fun getTrendStatus(): MutableLiveData<Boolean> {
        return trendStatus
    }

    fun allTree() {
        // Raised before the request; the first lambda passed to launch lowers it on success, the
        // second on failure.
        trendStatus.value = true
        launch({
            val trees = calculateRepository.allTree()
            // An empty result leaves cityData unchanged, so observers keep the previous list.
            if (trees.isNotEmpty()) {
                // Drops entries whose text equals that string, for example [全国, A, B] becomes [A,
                // B].
                cityData.value = trees.filterNot { it.text == "全国" }
            }
            trendStatus.value = false
        }, {
            trendStatus.value = false
        })
    }

    fun getcalculate(afCardinal:Int,afId:String,socCardinal:Int,socId:String) {
        trendStatus.value = true
        launch({
            val data=calculateRepository.getcalculate(afCardinal,afId,socCardinal,socId)
            // Unlike allTree, the result is published without checking it.
            calculatorData.value=data
            trendStatus.value = false
        }, {
            trendStatus.value = false
        })
    }

    fun simplelist(benefitspackageType:Int,cityCode:String,countyCode:String,provinceCode:String) {
        trendStatus.value = true
        launch({
            val data=calculateRepository.simplelist(benefitspackageType,cityCode,countyCode,provinceCode)
            shData.value=data
            trendStatus.value = false
        }, {
            trendStatus.value = false
        })
    }
}
