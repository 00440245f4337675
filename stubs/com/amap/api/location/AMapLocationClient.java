/*
 * Positions are passed on as Android reports them, in WGS-84, while the AMap SDK gives GCJ-02
 * coordinates within mainland China.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the AMap location SDK's client: fixes come from Android's LocationManager (GPS and
 * network providers) on the main thread; no enabled provider or no permission gives an error fix.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            listener.onLocationChanged(new AMapLocation(location, option.needAddress ? address(location) : ""));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        int started = 0;
        String error = "定位服务未开启";
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.interval, 0, locationListener, Looper.getMainLooper());
                    started++;
                }
            } catch (SecurityException e) {
                error = "缺少定位权限";
            }
        }
        if (started == 0) {
            final AMapLocation failed = new AMapLocation(12, error);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(failed);
                }
            });
        }
    }

    public void stopLocation() {
        manager.removeUpdates(locationListener);
    }

    private String address(Location location) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? "" : list.get(0).getAddressLine(0);
        } catch (Exception e) {
            return "";
        }
    }
}
