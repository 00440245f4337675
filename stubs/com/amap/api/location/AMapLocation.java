package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap location SDK's fix: an Android location with an error code (0 = success) and an address. */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String address;

    AMapLocation(Location location, String address) {
        super(location);
        this.errorCode = 0;
        this.errorInfo = "";
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return getProvider();
    }

    public String getAddress() {
        return address;
    }
}
