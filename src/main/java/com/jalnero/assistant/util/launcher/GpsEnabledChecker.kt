package com.jalnero.assistant.util.launcher

import android.content.Context
import android.location.LocationManager

object GpsEnabledChecker {

    /**
     * True when the device's location service is on, by GPS or by network.
     */
    fun isGpsEnabled(context: Context): Boolean {
        // Returns false when there is no location service. Either provider counts, so network
        // location alone returns true.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
