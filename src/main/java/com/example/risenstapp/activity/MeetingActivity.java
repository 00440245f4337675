package com.example.risenstapp.activity;

/** 会议列表（LT_MTR_001）：列表页 */
public class MeetingActivity extends FromListActivity {
}
