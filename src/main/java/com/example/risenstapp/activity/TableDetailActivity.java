package com.example.risenstapp.activity;

/** 流程详情（TABLT_MOR_001）：表单页 */
public class TableDetailActivity extends FromActivity {
}
