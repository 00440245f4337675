package com.example.risenstapp.activity;

/** 流程（TABLT_STR_001）：列表页 */
public class TableActivity extends FromListActivity {
}
