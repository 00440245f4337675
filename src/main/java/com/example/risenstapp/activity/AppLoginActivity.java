package com.example.risenstapp.activity;

/** 同 LoginActivity */
public class AppLoginActivity extends LoginActivity {
}
