package com.example.risenstapp.activity;

/** 会议流程（LT_MTR_002）：列表页 */
public class MeetingFlowActivty extends FromListActivity {
}
