// Stand-in for the AMap location SDK (com.amap.api.location) AMapLocationClientOption. The
// stand-in client honours onceLocation, interval and needAddress; the rest are kept only.
package com.amap.api.location;

/**
 * Real options such as setOnceLocationLatest, setLocationCacheEnable and setMockEnable are absent
 * from this stub.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation = false;
    private long interval = 2000L;
    private boolean needAddress = true;
    private long httpTimeOut = 30000L;
    private boolean wifiScan = true;
    private boolean sensorEnable = false;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode locationMode) { this.locationMode = locationMode; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public long getInterval() { return interval; }

    /** Milliseconds between fixes when locating continuously (at least 1000). */
    public void setInterval(long interval) { this.interval = Math.max(1000L, interval); }

    public boolean isNeedAddress() { return needAddress; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public long getHttpTimeOut() { return httpTimeOut; }

    public void setHttpTimeOut(long httpTimeOut) { this.httpTimeOut = httpTimeOut; }

    public boolean isWifiScan() { return wifiScan; }

    public void setWifiScan(boolean wifiScan) { this.wifiScan = wifiScan; }

    public boolean isSensorEnable() { return sensorEnable; }

    public void setSensorEnable(boolean sensorEnable) { this.sensorEnable = sensorEnable; }
}
