/*
 * Downloads an APK on a background thread into the app's external files directory and reports
 * percentage progress as ordered "appDownload" broadcasts. It then passes the saved file name to
 * the Handler's thread, which opens the package installer. On failure it posts an error dialog and
 * rebroadcasts the progress intent with an "error" extra. It also uninstalls a package and then
 * notifies the server, launches another installed app with credential extras, and checks whether a
 * package is present. The Handler binds to the constructing thread's Looper, so construct this
 * class on a thread that has one, normally the main thread.
 */
package com.example.risenstapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadApp {
	private Context context;
	/**
	 * Created with the constructing thread's Looper, so finishDown and errorDown run their dialog
	 * and activity starts on that thread, not on the download thread.
	 */
	private Handler handler = new Handler();
	public DownloadApp(Context context) {
		this.context = context;
	}

	/**
	 * The whole transfer runs on a new thread; num, packageName and downloadUrl are copied
	 * unchanged into every broadcast, and done is added at completion.
	 */
	public void downFile(final String downloadUrl, final String packageName, final String num,
			final String done) {
		new Thread() {

			@Override
			public void run() {
				int len = 0;
				long total = 0;
				FileOutputStream fos = null;
				InputStream input = null;
				// One intent is reused for every broadcast, so extras set earlier, such as "done",
				// stay on every later send.
				Intent downLoadIntent = new Intent("appDownload");
				// A null or empty URL skips the download and install and broadcasts "100" with
				// done straight away.
				if (downloadUrl == null || "".equals(downloadUrl)) {
					downLoadIntent.setAction("appDownload");
					downLoadIntent.putExtra("msg", "100");
					downLoadIntent.putExtra("num", ""+num);
					downLoadIntent.putExtra("done", done);
					downLoadIntent.putExtra("appPackageName", packageName);
					downLoadIntent.putExtra("downloadUrl", downloadUrl);
					context.sendOrderedBroadcast(downLoadIntent, null);
					return;
				}
				String appNamecurrent = packageName;
				new DefaultHttpClient();
				new HttpGet(downloadUrl);
				try {
					// Only that literal substring is percent-encoded as UTF-8; the rest of the URL
					// is used exactly as given.
					URL url = new URL(downloadUrl.replace("示例应用", URLEncoder.encode("示例应用", "UTF-8")));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					input = conn.getInputStream();
					// This is -1 when the server gives no length; then no progress broadcasts are
					// sent, but the file is still saved and installed.
					long contentLength = conn.getContentLength();
					if (input != null) {
						Time time = new Time();
					      time.setToNow();
					      String year = String.valueOf(time.year);
					      String month = String.valueOf(time.month);
					      String day = String.valueOf(time.monthDay);
					      String  hour = String.valueOf(time.hour);
					      String minute = String.valueOf(time.minute);
					      String  second = String.valueOf(time.second);
					      
						// Each field is zero-padded to two digits; Time.month is zero-based, so
						// the third month becomes "02".
						String fileName=year+(month.length()<2?("0"+month):month)+(day.length()<2?("0"+day):day)+
								(hour.length()<2?("0"+hour):hour)+(minute.length()<2?("0"+minute):minute)+(second.length()<2?("0"+second):second);
						// createTempFile appends a random part to the timestamp prefix, so two
						// downloads started in the same second get different names.
						File file = File.createTempFile(fileName, ".apk", context.getExternalFilesDir(null));
						// Keeps the actual generated name, because update looks the file up by
						// this name in the same directory.
						appNamecurrent = file.getName();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024*10]; 
						int progress = 0;
						while((len = input.read(buf)) !=-1){  
							fos.write(buf, 0, len);
							total+=len;
							if (contentLength > 0) {  
								// Integer percent of bytes received, e.g. 5,000 of 20,000 bytes
								// gives (5000/20000)*100 = 25.
								int newProsess = (int)(((float)total/(float)contentLength)*100);  
								if (progress != newProsess) {//减少不必要的发送
									if (newProsess<100) {
										downLoadIntent.setAction("appDownload");
										downLoadIntent.putExtra("msg", String.valueOf(newProsess));
										downLoadIntent.putExtra("num", ""+num);
										downLoadIntent.putExtra("appPackageName", packageName);
										downLoadIntent.putExtra("downloadUrl", downloadUrl);
										context.sendOrderedBroadcast(downLoadIntent, null);
									}else {
										// Reaching 100 adds the done extra, marking completion for
										// receivers.
										downLoadIntent.setAction("appDownload");
										downLoadIntent.putExtra("msg", String.valueOf(newProsess));
										downLoadIntent.putExtra("num", ""+num);
										downLoadIntent.putExtra("done", done);
										downLoadIntent.putExtra("appPackageName", packageName);
										downLoadIntent.putExtra("downloadUrl", downloadUrl);
										context.sendOrderedBroadcast(downLoadIntent, null);
									}
								}
								// 每次更新进度后稍作停顿
								Thread.sleep(50);
								progress = newProsess;  
							}
						}  
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					if (input !=null) {
						input.close();
					}
					// The installer is started only after every byte has been written and both
					// streams are closed.
					finishDown(appNamecurrent);

				} catch (InterruptedException e) {
					// An interrupted sleep ends the thread with neither an error broadcast nor an
					// install.
					e.printStackTrace();
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
					errorDown(downLoadIntent);
				} catch (IOException e1) {
					errorDown(downLoadIntent);
					e1.printStackTrace();
				} catch (Exception e) {
					errorDown(downLoadIntent);
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) fos.close();
						if (input != null) input.close();
					} catch (IOException e) {
					}
				}
			}
		}.start();

	}

	public void finishDown(final String appNamecurrent) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				update(appNamecurrent);
			}
		});
	}
	/**
	 * Shows the error dialog, then resends the last progress intent with "error" set to false.
	 */
	public void errorDown(final Intent downLoadIntent) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				showError("软件下载过程中出现错误，请您稍候再试！");
				downLoadIntent.putExtra("error", false);
				context.sendOrderedBroadcast(downLoadIntent, null);
			}
		});
	}

	public void showError(String content) {
		new AlertDialog.Builder(context).setTitle("软件下载提醒").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * 安装下载的某个软件
	 */
	public void update(String appNamecurrent) {
		// Builds the path in the same external files directory that downFile writes into.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(context.getExternalFilesDir(null),appNamecurrent)),
							  "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * The "package:" prefix is removed only for the installed check; the uninstall screen opens
	 * only if the package is found.
	 */
	public void delete(String packageUriString, String deleteUrl) {
		if (!TextUtils.isEmpty(packageUriString)) {
			if (checkApkExist(context, packageUriString.replace("package:", ""))) {
				 Uri packageUri = Uri.parse(packageUriString);
				 Intent intent = new Intent(Intent.ACTION_DELETE);
				 intent.setData(packageUri);
				 context.startActivity(intent);
			}
		}
		// The server request goes out whether or not a package was uninstalled.
		new StringRequestUtil(context, deleteUrl, deleteSuccess);
	}
	/**
	 * The response body is ignored; any success just broadcasts "fresh" so listeners reload.
	 */
	private Response.Listener<String> deleteSuccess = new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
			Intent freshAppIntent = new Intent();
			freshAppIntent.setAction("fresh");
			context.sendBroadcast(freshAppIntent);
		}
	};
	/**
	 * Does nothing if packageName is empty or the package has no launch intent.
	 */
	public void startApp(final String packageName, String userName, final String passWord){
		if(packageName!=null && !"".equals(packageName)){
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if(intent!=null){
				try {
					// If encoding fails, the user name is passed unencoded; the password is never
					// encoded.
					userName = URLEncoder.encode(userName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent.putExtra("userName", userName);
				intent.putExtra("passWord", passWord);
				context.startActivity(intent);
			}
		}
	}

	/**
	 *检查程序存在
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
    }
}
