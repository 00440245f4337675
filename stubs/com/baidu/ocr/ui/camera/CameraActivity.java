/*
 * Unlike the SDK's own screen, which takes the photo through its camera preview and lets the user
 * crop it, this stub copies a picked file unchanged.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Baidu OCR SDK's camera screen: the picture is chosen through the system's
 * picker and saved to extra outputFilePath; the result carries the request's extras
 * (contentType, action, outputFilePath).
 */
public class CameraActivity extends Activity {
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"));
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                setResult(RESULT_OK, new Intent().putExtras(getIntent()));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
