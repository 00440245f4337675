/*
 * Small string helpers: null to empty, bytes to hex, and a strict UTF-8 check.
 */
package com.garvira.comm.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

// 字符串工具类
public class SPStringUtil {
    // null 视为空串
    public static String opt(String s) {
        return s == null ? "" : s;
    }

    // 字节转小写十六进制字串
    public static String byte2Hex(byte[] data) {
        // Each byte gives exactly two digits, so the result is twice the input length; e.g. {0x0a,
        // (byte) 0xff} gives 0aff, because %02x prints a negative byte as its unsigned value.
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // 是否为合法的 UTF-8 字节序列
    public static boolean isUTF8(byte[] data) {
        try {
            // A fresh decoder reports malformed input as an exception rather than replacing it,
            // which is what makes this a test.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
