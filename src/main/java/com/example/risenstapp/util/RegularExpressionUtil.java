/*
 * Holds validation patterns that are looked up by a string key, converts scanned identity-card
 * text fields into code strings, and tests input against a pattern. A caller fetches a pattern
 * with getRegular and passes it to isMatch, which needs a non-empty input and a match of the whole
 * string. getScanReslutId routes a field name to getEthnic or getGender. All members are static,
 * and the only shared value is the ID-card pattern constant.
 */
package com.example.risenstapp.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegularExpressionUtil {

    // 身份证号
    public static final String REGEX_IDCARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";

    /**
     * 根据标识获取对应的正则表达式
     */
    public static String getRegular(String type) {
        if (type.equals("isNotEmpty")) {// 是否为空
            return "";
        } else if (type.equals("isPhoneNumber")) {// 手机号
            // Eleven digits: one of the listed three-digit prefixes, such as 138 or 147, then
            // eight digits.
            return "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|(147))\\d{8}$";
        } else if (type.equals("isEmail")) {// 邮箱
            return "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        } else if (type.equals("isIDNumber")) {// 身份证号
            return REGEX_IDCARD18;
        } else if (type.equals("isPlateNumber")) {// 车牌号
            return "^[\\u4e00-\\u9fff]{1}[a-zA-Z]{1}[-][a-zA-Z_0-9]{4}[a-zA-Z_0-9_\\u4e00-\\u9fff]$";
        } else if (type.equals("isLetter")) {// 是否包含特殊字符
            // Character class with a one-or-more quantifier; under isMatch the whole input must
            // use only these characters, so "ab" passes while "a1" fails because digits are not in
            // the class.
            return "[A-Za-z\\.\\*\\)\\(\\+\\$\\[\\?\\\\\\^\\{\\|\\]\\}" +
                    "%%%@'\",。‘、-【】·!_——=:;；<>《》‘’“”!#~]+";
        } else if (type.equals("isChinese")) {// 是否含有汉字
            // Matches exactly one character in the range; since isMatch needs the whole input to
            // match, "中" passes but "中文" fails.
            return "[\\u4e00-\\u9fa5]";
        } else if (type.equals("isNumber")) {// 是否是数字
            // The star allows zero digits, but isMatch rejects empty input first, so only one or
            // more ASCII digits pass.
            return "^[0-9]*$";
        } else if (type.equals("isPostCode")) {// 邮政编码
            // Six digits not starting with 0, and the lookahead forbids a seventh digit; for
            // example, 100000 passes.
            return "[1-9]\\d{5}(?!\\d)";
        } else if (type.equals("isDate")) {// 日期
            // Format yyyy-MM-dd with year 0000 excluded. Days 01-28 pass in any month, 29-30 in
            // every month but February, and 31 in the long months. 02-29 passes only in leap
            // years: 2024-02-29 passes as 20 then 24, 2000-02-29 passes through the 00 branch, and
            // 1900-02-29 and 2023-02-29 fail.
            return "^(?:(?!0000)[0-9]{4}-(?:(?:0[1-9]|1[0-2])-(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])-(?:29|30)|(?:0[13578]|1[02])-31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)-02-29)$";
        } else if (type.equals("isIPAddress")) {// IP地址
            return "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        }
        return null;
    }

    /**
     * 扫描结果字段转换
     * type：表示字段类型
     * value： 表示值
     */

    public static String getScanReslutId(String type, String value) {
        // The constant-first equals makes a null or unknown type return null. For the two known
        // types, value must be non-null because the helpers call equals on it.
        if ("ethnic".equals(type)) {
            return getEthnic(value);
        } else if ("gender".equals(type)) {
            return getGender(value);
        }
        return null;
    }


    /**
     * Compares the exact text with each name, which carries no 族 suffix. Any name not listed, such
     * as "汉族", keeps the starting code 47, the same code that 保安 gets. The codes go from 56 to 58,
     * leaving out 57. A null argument throws.
     */
    public static String getEthnic(String ethnic) {
        String ethnicId = "47";// 保安族
        if (ethnic.equals("汉")) {
            ethnicId = "01";
        } else if (ethnic.equals("蒙古")) {
            ethnicId = "02";
        } else if (ethnic.equals("回")) {
            ethnicId = "03";
        } else if (ethnic.equals("藏")) {
            ethnicId = "04";
        } else if (ethnic.equals("维吾尔")) {
            ethnicId = "05";
        } else if (ethnic.equals("苗")) {
            ethnicId = "06";
        } else if (ethnic.equals("彝")) {
            ethnicId = "07";
        } else if (ethnic.equals("壮")) {
            ethnicId = "08";
        } else if (ethnic.equals("布依")) {
            ethnicId = "09";
        } else if (ethnic.equals("朝鲜")) {
            ethnicId = "10";
        } else if (ethnic.equals("满")) {
            ethnicId = "11";
        } else if (ethnic.equals("侗")) {
            ethnicId = "12";
        } else if (ethnic.equals("瑶")) {
            ethnicId = "13";
        } else if (ethnic.equals("白")) {
            ethnicId = "14";
        } else if (ethnic.equals("土家")) {
            ethnicId = "15";
        } else if (ethnic.equals("哈尼")) {
            ethnicId = "16";
        } else if (ethnic.equals("哈萨克")) {
            ethnicId = "17";
        } else if (ethnic.equals("傣")) {
            ethnicId = "18";
        } else if (ethnic.equals("黎")) {
            ethnicId = "19";
        } else if (ethnic.equals("傈僳")) {
            ethnicId = "20";
        } else if (ethnic.equals("佤")) {
            ethnicId = "21";
        } else if (ethnic.equals("畲")) {
            ethnicId = "22";
        } else if (ethnic.equals("高山")) {
            ethnicId = "23";
        } else if (ethnic.equals("拉祜")) {
            ethnicId = "24";
        } else if (ethnic.equals("水")) {
            ethnicId = "25";
        } else if (ethnic.equals("东乡")) {
            ethnicId = "26";
        } else if (ethnic.equals("纳西")) {
            ethnicId = "27";
        } else if (ethnic.equals("景颇")) {
            ethnicId = "28";
        } else if (ethnic.equals("柯尔克孜")) {
            ethnicId = "29";
        } else if (ethnic.equals("土")) {
            ethnicId = "30";
        } else if (ethnic.equals("达斡尔")) {
            ethnicId = "31";
        } else if (ethnic.equals("仫佬")) {
            ethnicId = "32";
        } else if (ethnic.equals("羌")) {
            ethnicId = "33";
        } else if (ethnic.equals("布朗")) {
            ethnicId = "34";
        } else if (ethnic.equals("撒拉")) {
            ethnicId = "35";
        } else if (ethnic.equals("毛南")) {
            ethnicId = "36";
        } else if (ethnic.equals("仡佬")) {
            ethnicId = "37";
        } else if (ethnic.equals("锡伯")) {
            ethnicId = "38";
        } else if (ethnic.equals("阿昌")) {
            ethnicId = "39";
        } else if (ethnic.equals("普米")) {
            ethnicId = "40";
        } else if (ethnic.equals("塔吉克")) {
            ethnicId = "41";
        } else if (ethnic.equals("怒")) {
            ethnicId = "42";
        } else if (ethnic.equals("乌孜别克")) {
            ethnicId = "43";
        } else if (ethnic.equals("俄罗斯")) {
            ethnicId = "44";
        } else if (ethnic.equals("鄂温克")) {
            ethnicId = "45";
        } else if (ethnic.equals("德昂")) {
            ethnicId = "46";
        } else if (ethnic.equals("保安")) {
            ethnicId = "47";
        } else if (ethnic.equals("裕固")) {
            ethnicId = "48";
        } else if (ethnic.equals("京")) {
            ethnicId = "49";
        } else if (ethnic.equals("塔塔尔")) {
            ethnicId = "50";
        } else if (ethnic.equals("独龙")) {
            ethnicId = "51";
        } else if (ethnic.equals("鄂伦春")) {
            ethnicId = "52";
        } else if (ethnic.equals("赫哲")) {
            ethnicId = "53";
        } else if (ethnic.equals("门巴")) {
            ethnicId = "54";
        } else if (ethnic.equals("珞巴")) {
            ethnicId = "55";
        } else if (ethnic.equals("基诺")) {
            ethnicId = "56";
        } else if (ethnic.equals("外国血统")) {
            ethnicId = "58";
        } else if (ethnic.equals("穿青人")) {
            ethnicId = "59";
        } else if (ethnic.equals("其它")) {
            ethnicId = "91";
        }

        return ethnicId;

    }

    /**
     * 男 gives 01, 女 gives 02, and any other non-null text gives 03; a null argument throws.
     */
    public static String getGender(String gender) {
        String genderId = "03";
        if (gender.equals("男")) {
            genderId = "01";
        } else if (gender.equals("女")) {
            genderId = "02";
        }
        return genderId;

    }


    /**
     * 是否为18位身份证号（不做地区验证）
     */
    public static boolean isIDCard18(String string) {
        return isMatch(REGEX_IDCARD18, string);
    }

    /**
     * 判断 regular 是否符合标准
     *
     * @param regex 正则表达式字符串
     * @param input 要匹配的字符串
     * @return 如果str 符合 regex的正则表达式格式,返回true, 否则返回 false;
     */
    public static boolean isMatch(String regex, String input) {
        // Null or empty input returns false before matching. Pattern.matches must cover the whole
        // input, so the ^ and $ anchors in the patterns change nothing here.
        return !TextUtils.isEmpty(input) && Pattern.matches(regex, input);
    }

}
