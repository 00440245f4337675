/*
 * Gson target for detail and form responses: data holds rows, records holds a single record, and
 * UserInfo2 holds the personal-centre header. Every field name, including the capitalised
 * UserInfo2, must match its JSON key, and sizes and colours arrive as strings.
 */
package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

/**
 * 详情/表单接口返回的数据：行数据、单条记录及个人中心头部信息。
 */
public class InfoValueModel {
    public List<Map<String, String>> data;
    public Map<String, String> records;
    public UserInfo UserInfo2;

    public class UserInfo {
        public String background;
        public String backgroundImg;
        public String usericon;
        public String usericonOnclick;
        public String userName;
        public String userNameSize;
        public String userNameColor;
        public String userIDCard;
        public String userIDCardSize;
        public String userIDCardColor;
    }
}
