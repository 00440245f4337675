package com.example.risenstapp.util;

import com.lorvinia.util.TCHttpUtil;

/**
 * 同步 HTTP 请求（须在子线程调用），与聊天模块的 TCHttpUtil 相同
 */
public class HttpUtil extends TCHttpUtil {
}
