package com.example.risenstapp.util;

/**
 * 页面加载完成后注入的 JS：视频双击时通知 App 切换横竖屏（页面的 JS 对象名为 Android 或 onClick）。
 */
public class TagUtils {
	public static String getJs(String url) {
		return "javascript:(function(){var o=window.Android||window.onClick;var v=document.getElementsByTagName('video');"
				+ "for(var i=0;o&&i<v.length;i++){v[i].ondblclick=function(){o.fullscreen();};}})()";
	}
}
