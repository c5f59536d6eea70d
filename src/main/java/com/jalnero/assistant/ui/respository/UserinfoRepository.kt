/*
 * Fetches user info through getResignUserInfo on the shared service and unwraps it with apiData().
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.SignUserInfoData

class UserinfoRepository {
    suspend fun getBaseInfo(): SignUserInfoData? {
        return RetrofitClient.apiService.getResignUserInfo().apiData()

    }
}
