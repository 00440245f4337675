package com.example.risenstapp.activity;

/** 联系人详情（FT_TAB_100、LT_STR_009）：分页签页 */
public class TabInformationActivity extends TabLayoutActivity {
}
