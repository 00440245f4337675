package com.example.risenstapp.activity;

/** 九宫格布局（LT_Nine_009）：图片列表页 */
public class GridViewActivity extends FromPicListActivity {
}
