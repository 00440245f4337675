/*
 * Gson target for payment parameters that may arrive at the top level or nested under params, so
 * both places declare the same seven fields.
 */
package com.example.risenstapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数：服务端返回时在 params 中，网页回调时在顶层。
 */
public class WeiXinParamsBean {
    public ParamsBean params;
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword and cannot name a field, so SerializedName maps the JSON key
     * package onto packageValue.
     */
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    public class ParamsBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * Same keyword mapping as the top-level field, for the nested form.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
