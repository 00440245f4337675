package com.example.risenstapp.activity;

/** 推送消息（openView）：dataUrl 的数据以表单显示 */
public class PushFromActivity extends FromActivity {
}
