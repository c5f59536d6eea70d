// Stand-in for the AMap map SDK (com.amap.api.maps) MapsInitializer: records the privacy consent.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

public class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        AMapLocationClient.updatePrivacyShow(context, isContains, isShow);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        AMapLocationClient.updatePrivacyAgree(context, isAgree);
    }
}
