package com.example.risenstapp.activity;

/** 表现风格（LT_STR_003）：列表页 */
public class RepresentStyleActivity extends FromListActivity {
}
