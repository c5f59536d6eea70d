/*
 * Returns the first GPS-enabled office address whose stored position lies within its own gpsRange
 * of the device's current location, which is fetched once from StartLocationUseCase. A missing
 * list, no usable candidates or a null location result all give null.
 */
package com.jalnero.assistant.ui.usecase

import androidx.fragment.app.FragmentActivity
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.bean.OfficeAddress
import com.jalnero.assistant.model.bean.containsSignWay
import com.jalnero.assistant.model.bean.latitude
import com.jalnero.assistant.model.bean.longitude

/**
 * 获取匹配的GPS办公地址
 */
class GetGpsOfficeAddressUseCase : UseCase<GetGpsOfficeAddressUseCase.Params, OfficeAddress?>() {

    private val locationProvider by lazy { StartLocationUseCase() }

    override suspend fun doWork(params: Params): OfficeAddress? {
        val gpsOfficeAddressList = params.officeAddressList?.filter {
            // Only addresses with both coordinates above zero are kept, so an address lying below
            // zero on either axis is never a candidate.
            it.containsSignWay(SignWay.Gps) && it.latitude > 0 && it.longitude > 0
        } ?: return null
        if (gpsOfficeAddressList.isEmpty()) return null
        // The location request is made only after candidates exist, so no fix is requested when
        // nothing can match.
        val rsp = locationProvider.execute(StartLocationUseCase.Params(params.activity)) ?: return null
        for (officeAddress in gpsOfficeAddressList) {
            // 计算距离
            val distance = CoordinateConverter.calculateLineDistance(
                DPoint(officeAddress.latitude, officeAddress.longitude),
                DPoint(rsp.latitude ?: 0.0, rsp.longitude ?: 0.0)
            )
            // The comparison is strict: with gpsRange 200, a distance of 150 matches but exactly
            // 200 does not. A null gpsRange becomes 0, which no distance can fall below.
            if (distance < (officeAddress.gpsRange ?: 0)) {
                // When several ranges overlap, list order decides which address wins.
                return officeAddress
            }
        }
        return null
    }

    data class Params(
        val activity: FragmentActivity? = null,
        val officeAddressList: List<OfficeAddress>? = null,
    )

}
