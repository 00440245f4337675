package com.example.risenstapp.activity;

/** 设置考勤（GPS_APP_002）：定位的表单页 */
public class LocationAreaActivity extends GPSSignInActivity {
}
