/*
 * Keeps one process-wide AMap location client that reports repeating fixes to a single
 * LocationBack callback. getInstance builds the instance on first use and rebinds the callback on
 * every call. startLocation and stopLocation drive the client and notify the callback. The
 * listener hands successful fixes to the current callback and otherwise shows the SDK's error text
 * in a Toast.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位工具类（单例）
 */
public class SingleLocation {

    private AMapLocationClient locationClient;
    private Context context;
    private static SingleLocation instance;

    /**
     * Runs for each fix from the client. An error code of 0 counts as success, a non-zero code
     * shows the error text, and a null location is ignored.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location && location.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String address = location.getAddress();
                // Reads the callback field at call time, so a callback set by a later getInstance
                // call gets the fixes that follow.
                locationBack.locationLat(location);
            } else if (null != location) {
                Toast.makeText(context,
                        location.getErrorInfo() + location.getLocationDetail(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private SingleLocation() {
        init();
    }


    /**
     * Fields are set before init because init hands context to the client and registers the
     * listener that reads locationBack.
     */
    private SingleLocation(Context context, LocationBack mlocationBack) {
        this.context = context;
        this.locationBack = mlocationBack;
        init();
    }

    private void init() {
        locationClient = new AMapLocationClient(context);// 初始化定位
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
    }

    /**
     * The first call builds the client on the application context of its context. Each call makes
     * its callback the one that gets the fixes, and the existing instance is returned.
     */
    public static SingleLocation getInstance(Context context, LocationBack mlocationBack) {
        if (null == instance) {
            instance = new SingleLocation(context.getApplicationContext(), mlocationBack);
        }
        instance.locationBack = mlocationBack;
        return instance;
    }

    // 开启定位
    public void startLocation() {
        if (null != locationClient) {
            locationClient.startLocation();
            // The callback hears of the start after the client starts; in stopLocation it hears of
            // the stop before the client stops.
            locationBack.startLocation();
        }
    }

    // 停止定位
    public void stopLocation() {
        if (null != locationClient) {
            locationBack.stopLocation();
            locationClient.stopLocation();

        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // With onceLocation false and a 3000 ms interval, a fix arrives about every three seconds
        // until stopLocation. Network requests time out after 30000 ms.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(3000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false); //设置是否等待wifi刷新
        // Called on the class rather than on mOption, so this protocol setting is static and not
        // tied to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * Set by the constructor and by every getInstance call. startLocation, stopLocation and the
     * listener call it directly, so it must be non-null before those run.
     */
    SingleLocation.LocationBack locationBack;

    /**
     * Implemented by callers: startLocation and stopLocation follow the client's start and stop,
     * and locationLat receives each successful fix.
     */
    public interface LocationBack {

        void startLocation();

        void locationLat(AMapLocation location);

        void stopLocation();
    }

}
