package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu OCR SDK (a cloud service). The token stands for Baidu's licence server, which
 * cannot be had: it is always refused, so getLicense() stays null; recognition reads the "key=value" lines
 * that the picture file carries as text and fails when there are none. Callbacks come on the main thread.
 */
public class OCR {
    private static OCR instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** No licence is ever granted. */
    public String getLicense() {
        return null;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("licence server refused the token"));
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        File file = params.getImageFile();
        try {
            for (String line : read(new FileInputStream(file)).split("\n")) {
                int i = line.indexOf('=');
                if (i > 0) {
                    fields.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
        } catch (Exception e) {
            fields.clear();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fields.isEmpty()) {
                    listener.onError(new OCRError("no ID card fields recognized"));
                } else {
                    listener.onResult(new IDCardResult(fields));
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
