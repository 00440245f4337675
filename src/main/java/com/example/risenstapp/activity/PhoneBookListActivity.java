package com.example.risenstapp.activity;

/** 电话本（FT_PBK_001）：列表页 */
public class PhoneBookListActivity extends FromListActivity {
}
