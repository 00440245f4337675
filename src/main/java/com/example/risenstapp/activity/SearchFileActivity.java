package com.example.risenstapp.activity;

/** 搜索（LTSH_STR_001）：列表页 */
public class SearchFileActivity extends FromListActivity {
}
