package com.example.risenstapp.activity;

/** 同 LoginActivity */
public class LoginActivity3 extends LoginActivity {
}
