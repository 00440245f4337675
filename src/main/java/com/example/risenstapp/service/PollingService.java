/*
 * Runs a started service that polls a server on a timer for the current user's pending-item count,
 * and raises a notification when that count is non-zero. onStartCommand replaces any running timer
 * with a new one, and onDestroy cancels it, so the `timer` field is the only state the two share.
 * Each timer run builds the URL, sends it through StringRequestUtil and parses the reply into an
 * InfoValueModel. It then reads pendingCount from the first data row and hands the count to
 * NotifiActionManager. onBind returns null, so the service is only started, never bound.
 */
package com.example.risenstapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.LogUtil;
import com.example.risenstapp.util.NotifiActionManager;
import com.example.risenstapp.util.StringRequestUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PollingService extends Service {

	/**
	 * Null until the first onStartCommand; holds the single active schedule that later starts and
	 * onDestroy cancel.
	 */
	Timer timer ;

	public PollingService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	   
	
	@Override  
   	public int onStartCommand(Intent intent, int flags, int startId) {  
       	// Cancelling first means a repeated startService leaves one polling schedule instead of
       	// stacking a second timer.
       	if(timer!=null){
           	timer.cancel();  
       	}  
       	timer =new Timer();  
       	timer.schedule(new TimerTask() {  
           		@Override  
           		public void run() {     
               		// Rebuilt on every run, so it picks up whatever user id MyApplication holds at
               		// that moment.
               		final String url = MyApplication.POLLINGURL + "&curuserid=" + MyApplication.getId() + "&";
               		LogUtil.d("login", url);
               		new StringRequestUtil(PollingService.this.getApplicationContext(), url, new Response.Listener<String>() {
                   		@Override
                   		public void onResponse(String response) {
                       		LogUtil.d("login", response);
                       		try {
                           		// Any exception here, including get(0) on an empty data list,
                           		// lands in the catch below, so a bad reply just skips that round.
                           		InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, PollingService.this.getApplicationContext(), "InfoValueModel");
                           		if (null == infoValueModel) return;
                           		if (null == infoValueModel.data) return;
                           		Map pendingInfo = infoValueModel.data.get(0);
                           		if (!pendingInfo.containsKey("pendingCount"))
                               		return;
                           		// Both checks compare the trimmed text, so " 0 " skips notifying
                           		// just as "0" does.
                           		if ("0".equals(pendingInfo.get("pendingCount").toString().trim()) | "null".equals(pendingInfo.get("pendingCount").toString().trim()))
                               		return;
                           		// 有待办时发出通知
                           		new NotifiActionManager(PollingService.this.getApplicationContext()).notifiActionManager("", pendingInfo.get("pendingCount").toString().trim());
                       		} catch (Exception ex) {
                       		}
                   		}
               		});
           		}  
		}, 1000*60,1000*4*10);  // 1分钟后执行，每隔40秒执行一次  
		// Returns whatever the base Service returns for this start.
		return super.onStartCommand(intent, flags, startId);  
	}  

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
