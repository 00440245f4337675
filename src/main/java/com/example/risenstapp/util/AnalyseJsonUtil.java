/*
 * Parses JSON into the model class registered under the given name. When parsing throws, or the
 * JSON decodes to null, it shows a toast and returns null, so callers must check for null; url is
 * used only in the error log.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.widget.Toast;

import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.model.LoginModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称把服务端返回的 JSON 解析为对应的模型；无法解析时提示并返回 null。
 */
public class AnalyseJsonUtil {
    private static final Map<String, Class> MODELS = new HashMap<String, Class>();

    static {
        MODELS.put("map", Map.class);
        MODELS.put("ConfigModel", ConfigModel.class);
        MODELS.put("LoginModel", LoginModel.class);
        MODELS.put("IndexDataModel", IndexDataModel.class);
        MODELS.put("InfoValueModel", InfoValueModel.class);
        MODELS.put("FromListData", FromListData.class);
    }

    public static Object AnalyseJson(String url, String json, Context context, String name) {
        try {
            // Gson returns null for a null or empty json string, so that case also ends in the
            // toast below.
            Object model = new Gson().fromJson(json, MODELS.get(name));
            if (model != null) {
                return model;
            }
        } catch (RuntimeException e) {
            LogUtil.e("AnalyseJsonUtil", url + " : " + e);
        }
        Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
        return null;
    }
}
