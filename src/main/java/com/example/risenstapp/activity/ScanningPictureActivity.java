/*
 * Lets the user pick an image from the gallery with ACTION_PICK and decodes a QR code from it
 * through TCMipcaActivityCapture.decode. The decoded text is returned as title, together with the
 * action extra this screen was started with. If decoding fails, a toast is shown and the screen
 * stays open for another pick.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.lorvinia.zxing.TCMipcaActivityCapture;

/**
 * 扫描图片（openScanningPhoto）：从相册选一张图片，识别其中的二维码，像扫码页一样返回 action 与识别出的 title。
 */
public class ScanningPictureActivity extends BaseActivity {
    @Override
    public void setUpViewAndData(Bundle b) {
        super.setUpViewAndData(b);
        setContentView(R.layout.activity_scanning_picture);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request code 2 is the only one onActivityResult accepts.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result or a result for another request is ignored, which
        // keeps the screen open.
        if (requestCode != 2 || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            String text = TCMipcaActivityCapture.decode(this, data.getData());
            setResult(RESULT_OK, new Intent().putExtra("action", getIntent().getStringExtra("action")).putExtra("title", text));
            finish();
        } catch (Exception e) {
            toast(getResourcesString(R.string.tssmsb));
        }
    }
}
