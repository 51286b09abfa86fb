// Stands in for AMap's location options: one fix or repeated fixes at an interval, with or without the address.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    boolean once, needAddress = true;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) {}

    public void setMockEnable(boolean enable) {}

    public void setOnceLocation(boolean once) { this.once = once; }

    public void setInterval(long interval) { this.interval = interval; }

    public void setHttpTimeOut(long timeout) {}

    public void setNeedAddress(boolean need) { needAddress = need; }

    public void setLocationCacheEnable(boolean enable) {}
}
