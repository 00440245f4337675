/*
 * Gson target for the login reply; authenticated is a string, not a boolean, and msg carries the
 * server's text.
 */
package com.example.risenstapp.model;

import java.util.Map;

/**
 * 登录接口的返回：authenticated 为验证结果，user 为要保存的用户信息。
 */
public class LoginModel {
    public String authenticated;
    public Map<String, String> user;
    public String msg;
}
