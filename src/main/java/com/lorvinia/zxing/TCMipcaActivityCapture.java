/*
 * Opens an image picker as soon as it is created, decodes a barcode from the chosen picture with
 * ZXing, returns the text to the caller and then finishes, whether or not decoding worked. If the
 * picker is cancelled or decoding fails, no result is set, so the caller gets RESULT_CANCELED. A
 * failed decode also shows a toast.
 */
package com.lorvinia.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.risen.tclibrary.R;

/**
 * 扫描二维码：选取一张含二维码的图片并用 ZXing 识别，结果以 title 返回（调用方给了 action 时一并返回；
 * 调用方给了 FromQRCode 时结果以 FromQRCode 返回，填入表单的行）。
 */
public class TCMipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, 1);
	}

	/** 识别图片中的二维码，返回其文本；识别不出时抛出异常 */
	public static String decode(Context context, Uri picture) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(picture));
		// ZXing reads packed ARGB ints, one per pixel, row by row; a 200 by 200 picture needs
		// 40000 of them. If the stream holds no picture, decodeStream returns null and the next
		// call throws, which onActivityResult turns into the failure toast.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				String text = decode(this, data.getData());
				Intent result = new Intent();
				if (getIntent().hasExtra("action")) {
					result.putExtra("action", getIntent().getStringExtra("action"));
				}
				// The text goes under FromQRCode when the caller sent that extra, and under title
				// otherwise. The action extra is copied back unchanged when present.
				result.putExtra(getIntent().hasExtra("FromQRCode") ? "FromQRCode" : "title", text);
				setResult(RESULT_OK, result);
			} catch (Exception e) {
				Toast.makeText(this, R.string.tssmsb, Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
