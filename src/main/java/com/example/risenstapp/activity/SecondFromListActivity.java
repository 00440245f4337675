package com.example.risenstapp.activity;

/** 分表（LTST_STR_001）：列表页 */
public class SecondFromListActivity extends FromListActivity {
}
