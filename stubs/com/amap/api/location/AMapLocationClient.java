// Stand-in for the AMap location SDK (com.amap.api.location) AMapLocationClient. There is no
// location service here: the fix a device would give comes from Java system properties and is
// delivered through the listener on the main looper: the first fix as soon as the looper runs,
// then (unless onceLocation) one every interval until stopped.
//   amap.latitude, amap.longitude   the fix (decimal degrees); either unset gives errorCode 13
//   amap.address, amap.country, amap.province, amap.city, amap.district, amap.street,
//   amap.streetNum, amap.cityCode, amap.adCode, amap.poiName, amap.aoiName
//                                   the address parts (left empty when unset or needAddress false)
// Without a location permission granted to the app the result is errorCode 12.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, option.getInterval());
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    /**
     * This stub never checks the privacy flags; the real AMap client constructor throws if consent
     * was not recorded first.
     */
    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            location.setErrorCode(12);
            location.setErrorInfo("missing location permission");
            return location;
        }
        try {
            location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "")));
            location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "")));
        } catch (NumberFormatException e) {
            location.setErrorCode(13);
            location.setErrorInfo("no fix: amap.latitude/amap.longitude not set");
            return location;
        }
        if (option.isNeedAddress()) {
            location.setAddress(System.getProperty("amap.address", ""));
            location.setCountry(System.getProperty("amap.country", ""));
            location.setProvince(System.getProperty("amap.province", ""));
            location.setCity(System.getProperty("amap.city", ""));
            location.setDistrict(System.getProperty("amap.district", ""));
            location.setStreet(System.getProperty("amap.street", ""));
            location.setStreetNum(System.getProperty("amap.streetNum", ""));
            location.setCityCode(System.getProperty("amap.cityCode", ""));
            location.setAdCode(System.getProperty("amap.adCode", ""));
            location.setPoiName(System.getProperty("amap.poiName", ""));
            location.setAoiName(System.getProperty("amap.aoiName", ""));
        }
        return location;
    }
}
