/*
 * Draws the itemId extra as a square QR code in a bare ImageView, or shows a message and closes
 * when there is nothing to encode.
 */
package com.example.risenstapp.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码：显示 extra itemId 的二维码。
 */
public class CreateQRCodeActivity extends BaseActivity {

	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		String itemId = getIntent().getStringExtra("itemId");
		if (TextUtils.isEmpty(itemId)) {
			toast("二维码内容为空");
			finish();
			return;
		}
		ImageView imageView = new ImageView(this);
		setContentView(imageView);
		// Four fifths of the window width; for example, a 1080 px width gives an 864 by 864 code.
		int size = getWinWidth() * 4 / 5;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(itemId, BarcodeFormat.QR_CODE, size, size);
			// Pixels are stored row by row at y*size+x while BitMatrix.get takes (x, y), which
			// keeps the code's orientation. Set modules are black and the rest white.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			imageView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			// The ImageView stays empty and the page stays open after this message.
			toast("二维码生成失败");
		}
	}
}
