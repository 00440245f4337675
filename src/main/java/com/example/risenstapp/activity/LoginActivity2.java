package com.example.risenstapp.activity;

/** 同 LoginActivity */
public class LoginActivity2 extends LoginActivity {
}
