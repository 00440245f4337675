package com.example.risenstapp.activity;

/** 信息列表（XXPP）：列表页 */
public class MessageActivity extends FromListActivity {
}
