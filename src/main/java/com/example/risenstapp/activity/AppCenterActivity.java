package com.example.risenstapp.activity;

/** APP中心（LT_APP_001）：列表页 */
public class AppCenterActivity extends FromListActivity {
}
