/*
 * Forwards face, building-permission, customer and QR-code requests to RetrofitClient.apiService
 * and keeps no state of its own. Only getpassQRs passes its response through apiData().
 * getBuildingPermission returns the ApiResult wrapper itself, and the rest return Common or
 * JsonObject as received.
 */
package com.jalnero.assistant.ui.respository

import com.google.gson.JsonObject
import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.BuildData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.PQRSData
import com.jalnero.assistant.model.api.ApiResult
import okhttp3.MultipartBody

class PassCodeRepository {

    suspend fun getCustomerFace(): Common {
        return RetrofitClient.apiService.customerFace()
    }

    suspend fun deleteFace(): Common {
        return RetrofitClient.apiService.deleteFace()
    }

    suspend fun getBuildingPermission(): ApiResult<List<BuildData>> {
        return RetrofitClient.apiService.getBuildingPermission()
    }

    suspend fun getCustomerInfo(): JsonObject {
        return RetrofitClient.apiService.getCustomerInfo()
    }

    suspend fun getliftQR(floorId: Int): Common {
        return RetrofitClient.apiService.getliftQR(floorId)
    }

    suspend fun getpassQRs(): List<PQRSData> {
        return RetrofitClient.apiService.getpassQRs().apiData()
    }

    suspend fun uploadFace(faceUrl: String): Common {
        return RetrofitClient.apiService.uploadFace(faceUrl)
    }

    /**
     * Sends all the given multipart parts in one call, and building those parts is left to the
     * caller.
     */
    suspend fun uploadFile(parts: List<MultipartBody.Part>): Common {
        return RetrofitClient.apiService.uploadFile(parts)
    }

}
