package com.example.risenstapp.activity;

/** 选择位置（SelectLocation_APP_001）：定位的表单页 */
public class SelectLocationActivity extends GPSSignInActivity {
}
