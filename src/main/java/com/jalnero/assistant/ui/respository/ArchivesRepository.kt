/*
 * Fetches archive and education records through the shared Retrofit API service, unwrapped with
 * apiData().
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.ArchivesData

class ArchivesRepository {

    //档案，学历信息
    suspend fun getArchives(): ArchivesData? {
        return RetrofitClient.apiService.getArchives().apiData()
    }
}
