package com.example.risenstapp.activity;

/** 评星详情（FT_TAB_500）：表单页 */
public class StarRatingDetailsActivity extends FromActivity {
}
