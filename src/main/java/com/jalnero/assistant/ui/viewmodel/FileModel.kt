/*
 * Loads the file list from the file repository in a single request and publishes it through
 * fileData, with trendStatus reset to false once the request finishes.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.ChoiceData
import com.jalnero.assistant.model.bean.PreEmpFileVO
import com.jalnero.assistant.ui.respository.FileRepository

import com.veldavia.future.common.loadmore.LoadMoreStatus

class FileModel : BaseViewModel() {
    private val mainRepository: FileRepository by lazy { FileRepository() }
    val fileData = MutableLiveData<List<PreEmpFileVO?>>()
    val choiceData = MutableLiveData<ChoiceData?>()
    val empty = MutableLiveData<Boolean>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val trendStatus = MutableLiveData<Boolean?>()

    /**
     * On failure, empty becomes true and fileData keeps its previous value. On success, fileData
     * takes the response's preEmpFileVOList and empty is left unchanged.
     */
    fun getFileList( ) {
        launch(
            block = {
                val data = mainRepository.getFileList( )
                fileData.value = data.preEmpFileVOList
                trendStatus.value = false
            }, error = {
                empty.value = true
                trendStatus.value = false
            }
        )
    }
}
