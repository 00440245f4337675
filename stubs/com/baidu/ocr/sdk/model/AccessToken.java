package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's access token: the licence server (OCR.initAccessToken) never grants one. */
public class AccessToken {

    public String getAccessToken() {
        return null;
    }
}
