/*
 * Location updates run only while the page is visible: they start in onResume and stop in onPause.
 * Each fix overwrites the static coordinates that later requests read. The startLocation and
 * stopLocation callbacks do nothing.
 */
package com.example.risenstapp.activity;

import com.amap.api.location.AMapLocation;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.util.SingleLocation;

/**
 * 签到（GPS_APP_001）：表单页，打开期间持续定位（SingleLocation），每次定位结果写入
 * MyApplication.LONGITUDE/LATITUDE，供 getHttpUrl 替换 app.longitude/app.latitude；定位失败由 SingleLocation 提示。
 */
public class GPSSignInActivity extends FromActivity implements SingleLocation.LocationBack {
    @Override
    protected void onResume() {
        super.onResume();
        SingleLocation.getInstance(this, this).startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SingleLocation.getInstance(this, this).stopLocation();
    }

    @Override
    public void startLocation() {
    }

    @Override
    public void locationLat(AMapLocation location) {
        // Stored as decimal strings; for example, 116.39 becomes "116.39".
        MyApplication.LONGITUDE = String.valueOf(location.getLongitude());
        MyApplication.LATITUDE = String.valueOf(location.getLatitude());
    }

    @Override
    public void stopLocation() {
    }
}
