package com.example.risenstapp.activity;

/** 可编辑列表（LT_STR_004）：列表页 */
public class FromListEditActivity extends FromListActivity {
}
