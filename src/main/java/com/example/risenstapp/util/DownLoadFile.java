/*
 * Downloads a URL on a new thread into a file named name in the app's external files directory,
 * broadcasting progress as it goes, and can later open a downloaded file with an ACTION_VIEW
 * intent. Each broadcast carries a fraction and the local file path. A failure is logged and its
 * toast is posted to the main looper, because the worker thread has no looper to show one.
 */
package com.example.risenstapp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件下载：后台线程下载，进度以广播 com.download 发出（data 0..1，fileUrl 为本地文件）。
 */
public class DownLoadFile {
	private Context context;

	public DownLoadFile(Context context) {
		this.context = context;
	}

	public void donwloadFile(final String fileUrl, final String name, String title) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(context.getExternalFilesDir(null), name);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
					// getContentLength gives -1 when the server sends no length; the length > 0
					// check below then suppresses intermediate progress, so only the final 1 is
					// sent.
					long length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long total = 0;
					int len, percent = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						total += len;
						// Sends only when the whole-number percentage rises and the download is
						// not yet complete, so there are at most 99 intermediate broadcasts.
						// Example: a length of 1,000,000 and a total of 15,000 give percent 1 and
						// progress 0.015.
						if (length > 0 && total < length && (int) (total * 100 / length) != percent) {
							percent = (int) (total * 100 / length);
							send(total / (double) length, file);
						}
					}
					out.close();
					in.close();
					// On success, the last broadcast reports exactly 1 after both streams are
					// closed, whether or not any intermediate ones were sent.
					send(1, file);
				} catch (Exception e) {
					LogUtil.e("DownLoadFile", String.valueOf(e));
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private void send(double progress, File file) {
		Intent intent = new Intent(Constants.DOWNLOAD_FILE);
		intent.putExtra("data", progress);
		intent.putExtra("fileUrl", file.getAbsolutePath());
		context.sendBroadcast(intent);
	}

	/** 用系统中能打开该类型的应用打开下载的文件 */
	public void openDonwload(String path) {
		File file = new File(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
