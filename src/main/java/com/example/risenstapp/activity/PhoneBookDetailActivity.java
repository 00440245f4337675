package com.example.risenstapp.activity;

/** 电话本详情（FT_PBKD_001）：表单页 */
public class PhoneBookDetailActivity extends FromActivity {
}
