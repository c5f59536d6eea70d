/*
 * Wraps account, company, employee and update-check requests on the shared
 * RetrofitClient.apiService. Every method ends in apiData(), and the class keeps no state of its
 * own.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.AppvalParams
import com.jalnero.assistant.model.bean.ChoiceCompanyParams
import com.jalnero.assistant.model.bean.PageParams

class MainRepository {

    suspend fun getAuthInfo() =
        RetrofitClient.apiService.getYkbAuthInfo().apiData()

    suspend fun getLoginJobLevel() =
        RetrofitClient.apiService.getLoginJobLevel().apiData()

    suspend fun getResignUserInfo() =
        RetrofitClient.apiService.getResignUserInfo().apiData()

    /**
     * The request uses a default-constructed AppvalParams, so it takes no input from the caller.
     */
    suspend fun countByStatus() =
        RetrofitClient.apiService.countByStatus(AppvalParams()).apiData()

    suspend fun choiceCompany(custCorpId: String) =
        RetrofitClient.apiService.choiceCompany(ChoiceCompanyParams(custCorpId)).apiData()

    /**
     * pageIndex and pageSize go into PageParams as given, without checking here.
     */
    suspend fun empPage(pageIndex: Int, pageSize: Int) =
        RetrofitClient.apiService.empPage(PageParams(pageIndex, pageSize)).apiData()

    /**
     * platform is passed straight to the service, not wrapped in a params bean.
     */
    suspend fun checkUpdate(platform: Int) =
        RetrofitClient.apiService.checkUpdate(platform).apiData()

}
