/*
 * Loads dictionary entries for a type code through CategoryRepository and publishes them in
 * dictBean for observers.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.DictData
import com.jalnero.assistant.ui.respository.CategoryRepository

class CategoryModel :BaseViewModel(){

    val dictBean: MutableLiveData<List<DictData>> = MutableLiveData()

    private val categoryRepository : CategoryRepository by lazy { CategoryRepository() }


    fun getDict(typeCode :String){
        launch({
            // dictBean is assigned only after the repository returns, and the second block given
            // to launch does nothing.
            dictBean.value = categoryRepository.getDictionary(typeCode)
        },{})
    }

}
