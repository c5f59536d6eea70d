/*
 * Checks which of three map apps are installed, converts coordinates between the Baidu (BD-09) and
 * Gaode (GCJ-02) systems, and starts driving-route planning in the chosen app through a VIEW
 * intent pinned to its package. Only the Baidu launcher converts its input, through gaoDeToBaidu;
 * the Gaode and Tencent launchers put the given coordinates into their URIs unchanged. Callers
 * should check the matching is...Installed method first, because startActivity throws
 * ActivityNotFoundException when no installed app matches an intent restricted to one package.
 */
package com.jalnero.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.jalnero.assistant.App;

public class MapUtil {

    /**
     * The open methods pass these same package names to setPackage as string literals, so a change
     * here must be repeated there.
     */
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    /**
     * 判断高德地图是否安装
     */
    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    /**
     * 判断百度地图是否安装
     */
    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    /**
     * 判断腾讯地图是否安装
     */
    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    /**
     * 判断包是否安装
     */
    private static boolean isInstallPackage(String packageName) {
        // Asks the PackageManager, which sees the map apps through the manifest's queries.
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            App.instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度转化高德经纬度
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lng) {
        double[] gd_lat_lng = new double[2];
        // Despite its name this is the scale factor π × 3000 / 180 ≈ 52.35987755982988, the same
        // literal the LatLng versions below use.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        // The fixed offsets are taken off before the polar transform here and added back after it
        // in the reverse conversions.
        double x = bd_lng - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        // Index 0 receives the longitude and index 1 the latitude, because x was built from the
        // longitude; callers must read the array in that order.
        gd_lat_lng[0] = z * Math.cos(theta);
        gd_lat_lng[1] = z * Math.sin(theta);
        return gd_lat_lng;
    }

    /**
     * 高德转化百度经纬度
     */
    private static double[] gaoDeToBaidu(double gd_lng, double gd_lat) {
        double[] bd_lat_lng = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(gd_lng * gd_lng + gd_lat * gd_lat) + 0.00002 * Math.sin(gd_lat * PI);
        double theta = Math.atan2(gd_lat, gd_lng) + 0.000003 * Math.cos(gd_lng * PI);
        // Again longitude goes in index 0 and latitude in index 1, matching the (lng, lat)
        // parameter order.
        bd_lat_lng[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lng[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lng;
    }

    /**
     * Same arithmetic as bdToGaoDe with the scale factor written as a literal, but the result is
     * wrapped in a LatLng, so the latitude and longitude order cannot be mixed up.
     */
    public static LatLng BD09ToGCJ02(LatLng coordinate) {
        double x = coordinate.longitude - 0.0065D;
        double y = coordinate.latitude - 0.006D;
        double z = Math.sqrt(x * x + y * y) - 2.0E-5D * Math.sin(y * 52.35987755982988D);
        double theta = Math.atan2(y, x) - 3.0E-6D * Math.cos(x * 52.35987755982988D);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lng);
    }

    /**
     * Inverse of BD09ToGCJ02, using the same computation as gaoDeToBaidu.
     */
    public static LatLng GCJ02ToBD09(LatLng coordinate) {
        double z = Math.sqrt(coordinate.longitude * coordinate.longitude + coordinate.latitude * coordinate.latitude) + 2.0E-5D * Math.sin(coordinate.latitude * 52.35987755982988D);
        double theta = Math.atan2(coordinate.latitude, coordinate.longitude) + 3.0E-6D * Math.cos(coordinate.longitude * 52.35987755982988D);
        double bd_lng = z * Math.cos(theta) + 0.0065D;
        double bd_lat = z * Math.sin(theta) + 0.006D;
        return new LatLng(bd_lat, bd_lng);
    }

    /**********************************************************************************
     * 高德地图驾车路线规划调用：sourceApplication 应用名称，slat 起点纬度，slon 起点经度，
     * sname 起点名称，dlat 终点纬度，dlon 终点经度，dname 终点名称，dev=0 不偏移，t=0 驾车。
     * 起始纬度为 0 时不传起点。
     *
     * @param startLat  起始纬度
     * @param startLng  起始经度
     * @param sname     起点名称
     * @param endLat    终止维度
     * @param endLng    终止经度
     * @param endPlace  终点地名
     */
    public static void openGaoDeNavi(Context mContext, double startLat, double startLng, String sname, double endLat, double endLng, String endPlace) {
        StringBuilder stringBuilder = new StringBuilder("amapuri://route/plan?sourceApplication=maxuslife");
        // A start latitude of exactly 0 counts as no start point, and sname and startLng are then
        // ignored as well.
        if (startLat != 0) {
            stringBuilder.append("&sname=").append(sname).append("&slat=").append(startLat)
                    .append("&slon=").append(startLng);
        }
        // Worked example: with startLat 0, an end of 31.2/121.5 and endPlace "A", the query holds
        // only sourceApplication=maxuslife, dlat=31.2, dlon=121.5, dname=A, dev=0 and t=0.
        stringBuilder.append("&dlat=").append(endLat)
                .append("&dlon=").append(endLng)
                .append("&dname=").append(endPlace)
                .append("&dev=0")
                .append("&t=0");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(stringBuilder.toString()));
        mContext.startActivity(intent);
    }

    /**
     * 腾讯地图驾车路线规划调用：type=drive 驾车，policy=0 路线规划策略，referer 调用应用名称，
     * from 起点名称，fromcoord 起点纬度,经度，to 终点名称，tocoord 终点纬度,经度。
     * 起始纬度为 0 时不传起点。
     *
     * @param startLat 起始纬度
     * @param startLng 起始经度
     * @param sname    起点名称
     * @param endLat   终止维度
     * @param endLon   终止经度
     * @param endPlace 终点地名
     */
    public static void openTencentMap(Context context, double startLat, double startLng, String sname, double endLat, double endLon, String endPlace) {
        StringBuilder builder = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=zhongshuo");
        if (startLat != 0) {
            builder.append("&from=").append(sname)
                    .append("&fromcoord=").append(startLat).append(",").append(startLng);
        }
        builder.append("&to=").append(endPlace)
                .append("&tocoord=").append(endLat).append(",").append(endLon);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.tencent.map");
        intent.setData(android.net.Uri.parse(builder.toString()));
        context.startActivity(intent);
    }

    /**
     * 百度地图驾车路线规划调用，坐标先由高德坐标转换为百度坐标。
     * origin=latlng:纬度,经度|name:起点名称
     * destination=latlng:纬度,经度|name:终点名称
     * mode=driving 驾车
     * 起始纬度为 0 时不传起点。
     */
    public static void openBaiDuNavi(Context context, double startLat, double startLng, String startPlace, double endLat, double endLng, String endPlace) {
        // Arguments go in as (lng, lat) to match gaoDeToBaidu, and the result is read back with
        // index 0 as the longitude.
        double[] end_baidu = MapUtil.gaoDeToBaidu(endLng, endLat);
        double bd_endLng = end_baidu[0];
        double bd_endLat = end_baidu[1];
        StringBuilder builder = new StringBuilder("baidumap://map/direction?mode=driving&");
        if (startLat != 0) {
            double[] start_baidu = MapUtil.gaoDeToBaidu(startLng, startLat);
            double bd_startLng = start_baidu[0];
            double bd_startLat = start_baidu[1];
            // With a start point the query reads
            // mode=driving&origin=latlng:lat,lng|name:startPlace&destination=..., where lat and
            // lng are the converted values.
            builder.append("origin=latlng:").append(bd_startLat).append(",").append(bd_startLng)
                    .append("|name:").append(startPlace);
        }
        builder.append("&destination=latlng:").append(bd_endLat).append(",").append(bd_endLng)
                .append("|name:").append(endPlace);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(Uri.parse(builder.toString()));
        context.startActivity(intent);
    }

}
