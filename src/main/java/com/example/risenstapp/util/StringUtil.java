/*
 * Small string helpers that treat null as empty and pull parts out of config expressions.
 */
package com.example.risenstapp.util;

/**
 * 字符串工具
 */
public class StringUtil {

    public static String getString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** 取配置项中方括号里的字段名，如 "ds.[name]" 得到 "name" */
    public static String getConfigKey(String value) {
        String s = getString(value);
        int start = s.indexOf("[");
        int end = s.indexOf("]", start + 1);
        // For "ds.[name]", start is 3 and end is 8, giving name. Without a bracket pair, the whole
        // string is returned.
        return (start != -1 && end != -1) ? s.substring(start + 1, end) : s;
    }

    public static boolean isMobileNum(String mobile) {
        // The trimmed number must be eleven digits: a 1, then 3 to 9, then nine more digits.
        return mobile != null && mobile.trim().matches("^1[3-9]\\d{9}$");
    }

    /** 截取括号里的内容，并以逗号分隔开 */
    public static String[] subTxtArray(String allString) {
        if (allString == null || "".equals(allString) || "null".equals(allString)) {
            return new String[0];
        }
        String s = allString.replaceAll("'", "");
        int start = s.indexOf("(");
        int end = s.lastIndexOf(")");
        if (start == -1 || end < start) {
            return new String[]{s};
        }
        s = s.substring(start + 1, end);
        // "f('a,b')" loses its quotes and becomes f(a,b). The text between the brackets is "a,b",
        // which splits into a and b.
        return s.indexOf(",") != -1 ? s.split(",") : s.split("],");
    }
}
