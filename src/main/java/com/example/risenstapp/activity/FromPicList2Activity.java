package com.example.risenstapp.activity;

/** 图文列表（LT_STR_008）：图片列表页 */
public class FromPicList2Activity extends FromPicListActivity {
}
