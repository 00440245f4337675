package com.example.risenstapp.activity;

/** 人员自评（ZTD_STR_002）：表单页 */
public class ReportEvaluationActivity extends FromActivity {
}
