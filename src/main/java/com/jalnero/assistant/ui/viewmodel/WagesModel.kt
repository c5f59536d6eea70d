/*
 * Loads a page of pay stubs or one pay stub's detail through a lazily built WagesRepository and
 * publishes the results as LiveData. Both requests share the trendStatus and empty flags: they set
 * loading on and empty off before launching, then turn loading off once the repository returns or
 * throws.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.WagesData
import com.jalnero.assistant.model.bean.WagesDetailBean
import com.jalnero.assistant.ui.respository.WagesRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class WagesModel : BaseViewModel() {

    val courseData1 = MutableLiveData<List<WagesData>>()
    val stubName = MutableLiveData<List<WagesDetailBean.DataBean.StubNameBean>>()

    private val socialRepository: WagesRepository by lazy { WagesRepository() }
    val empty= MutableLiveData<Boolean>()
    val loadMoreStatus= MutableLiveData<LoadMoreStatus>()
    val trendStatus= MutableLiveData<Boolean>()

    fun getPayStubList(pageIndex:Int,pageSize:Int) {
        trendStatus.value=true
        empty.value=false
        // After a successful load, empty follows the page size; for example, zero stubs shows the
        // empty state. The second lambda receives the thrown error and sets empty to true.
        launch({
            val data = socialRepository.getPayStubList(pageIndex,pageSize)

            trendStatus.value=false
            courseData1.value=data
            empty.value=data.isEmpty()
        },{
            it.printStackTrace()
            empty.value=true
            trendStatus.value=false
        })
    }
    fun getPayStubDetail(payStubId:String) {
        trendStatus.value=true
        empty.value=false
        launch({
            val data = socialRepository.getPayStubDetail(payStubId)
            trendStatus.value=false
            // Only the detail's stubName list is published, and empty stays false after a
            // successful detail load.
            stubName.value=data.stubName
        },{

            it.printStackTrace()
            empty.value=true
            trendStatus.value=false
        })
    }

}
