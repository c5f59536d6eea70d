/*
 * Wraps three calls on the shared RetrofitClient service: the file list, the current company info
 * and a company choice. Each response goes through apiData() before it is returned.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.ChoiceCompanyParams
import com.jalnero.assistant.model.bean.ChoiceData
import com.jalnero.assistant.model.bean.CurrentPersonData
import com.jalnero.assistant.model.bean.FileData

class FileRepository {

    /**
     * apiData() throws on an error code, so callers get the payload or the error path.
     */
    suspend fun getFileList(): FileData {
        return RetrofitClient.apiService.getFileList().apiData()
    }

    suspend fun getCurrentCompanyInfo(): CurrentPersonData? {
        return RetrofitClient.apiService.getCurrentCompanyInfo().apiData()
    }

    /**
     * The id is wrapped in a ChoiceCompanyParams body. The result is nullable, so callers must
     * handle a null payload.
     */
    suspend fun choiceCompany(custCorpId: String): ChoiceData? {
        return RetrofitClient.apiService.choiceCompany(
            ChoiceCompanyParams(
                custCorpId
            )
        ).apiData()
    }
}
