/*
 * Turns a destination into what the UI shows: a bottom dialog for picking an external map app to
 * navigate there, a short distance label measured from the stored user location, and a static map
 * image request. The dialog is built through NiceDialog's builder chain, and its buttons are wired
 * in convertView once the layout is inflated. The distance label reads UserInfoStore.userLocation,
 * so it only gives a real value after that location has been stored.
 */
package com.jalnero.assistant.util

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.jalnero.assistant.R
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.dialog.BaseNiceDialog
import com.jalnero.assistant.ui.dialog.NiceDialog
import com.jalnero.assistant.ui.dialog.ViewConvertListener
import com.jalnero.assistant.ui.dialog.ViewHolder

/**
 * 显示地图列表对话框
 */
fun showMapListDialog(
    context: Context,
    latx: Double,
    laty: Double,
    mAddress: String,
    supportFragmentManager: FragmentManager
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_maplist)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                val tvaMap = holder.convertView.findViewById<View>(R.id.tvaMap) as TextView
                val tvBMap = holder.convertView.findViewById<View>(R.id.tvBMap) as TextView
                val tvTmap = holder.convertView.findViewById<View>(R.id.tvTmap) as TextView
                val tvCancel = holder.convertView.findViewById<View>(R.id.tvCancel) as TextView
                // Each app row follows one pattern. If the matching app is installed, it passes
                // along the destination coordinates and address, with zeros and null for the first
                // three values, and then closes the dialog. Otherwise it shows a toast and leaves
                // the dialog open so another app can be picked.
                tvaMap.setOnClickListener {
                    if (MapUtil.isGdMapInstalled()) {
                        MapUtil.openGaoDeNavi(context, 0.0, 0.0, null, latx, laty, mAddress)
                        dialog.dismiss()
                    } else {
                        Toast.makeText(context, "尚未安装高德地图", Toast.LENGTH_SHORT).show()
                    }
                }

                tvBMap.setOnClickListener {
                    if (MapUtil.isBaiduMapInstalled()) {
                        MapUtil.openBaiDuNavi(context, 0.0, 0.0, null, latx, laty, mAddress)
                        dialog.dismiss()
                    } else {
                        Toast.makeText(context, "尚未安装百度地图", Toast.LENGTH_SHORT).show()
                    }
                }

                tvTmap.setOnClickListener {
                    if (MapUtil.isTencentMapInstalled()) {
                        MapUtil.openTencentMap(context, 0.0, 0.0, null, latx, laty, mAddress)
                        dialog.dismiss()
                    } else {
                        Toast.makeText(context, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show()
                    }
                }

                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }

            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

fun setDistanceFormat(lat: Double, lng: Double): String {
    var distanceM = "0.0km"
    // If either stored coordinate is missing, or the stored latitude is zero or below, the default
    // "0.0km" is returned unchanged.
    if (UserInfoStore.userLocation?.lat == null || UserInfoStore.userLocation?.lng == null) {
        return distanceM
    }
    if (UserInfoStore.userLocation?.lat!! > 0) {
        val distance = AMapUtils.calculateLineDistance(
            LatLng(
                UserInfoStore.userLocation!!.lat,
                UserInfoStore.userLocation?.lng!!
            ),
            LatLng(lat, lng)
        )
        // calculateLineDistance gives meters. For example, 42.0 gives "<100m", 250.5 gives
        // "250.50m" and 1500.0 gives "1.50km".
        if (distance < 100 && distance >= 0) {
            distanceM = "<100m"
        } else if (distance < 1000 && distance >= 100) {
            distanceM = String.format("%.2f", distance) + "m"
        } else if (distance >= 1000) {
            distanceM = String.format("%.2f", distance / 1000) + "km"
        }
    }
    return distanceM
}


    //地图图片
    fun getMapToImage(lng: String, lat: String): String {
        // Asks AMap's static map service for a 616*400 image at zoom 18, with the location given
        // in longitude,latitude order.
        return "https://restapi.amap.com/v3/staticmap?location=$lng,$lat&zoom=18&size=616*400&key=YOUR_AMAP_KEY"
    }
