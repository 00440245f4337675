/*
 * Turns system package install, replace and remove broadcasts into calls on registered listeners.
 * startRecv registers one shared receiver and stopRecv unregisters it and drops every listener.
 * Listeners sit in a static list, so they can be added before or after registration. Each
 * broadcast maps to one bit of the ACTION_APP_ values, the package name is cut from the intent
 * data, and each listener whose getAction mask has that bit is called.
 */
package com.garvira.comm.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvira.PLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 应用监听变化通知接收器类
public class SPAppReceiver extends BroadcastReceiver
{
    private static SPAppReceiver instance;

    /**
     * Values are distinct bits so a listener can combine them; a getAction of 5 (ADDED|REMOVED)
     * hears installs and removals but not replacements.
     */
    public static final int	ACTION_APP_ADDED = 1;
    public static final int	ACTION_APP_REPLACED = 2;
    public static final int	ACTION_APP_REMOVED = 4;

    // 应用变化监听接口类
    public interface OnAppChangedListener { // Interface definition for a listener.
        public int getAction();
        public void onAppChanged(int action, String package_name);
    }

    private static List<OnAppChangedListener> listeners = Collections.synchronizedList(new ArrayList<OnAppChangedListener>());

    public static synchronized void startRecv(Context context)
    {
    	if (instance == null)
    	{
    		// Registering and unregistering both go through the application context, so the same
    		// context owns the receiver in both calls.
    		context = context.getApplicationContext();
    		try {
    			instance = new SPAppReceiver();
    			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    			// Package broadcasts carry a package: URI, so without this data scheme the filter
    			// would match none of them.
    			filter.addDataScheme("package");
    			context.registerReceiver(instance, filter);
    		}catch (Exception e) {
				PLog.v(e);
			}
    	}
    }
    
    public static synchronized void stopRecv(Context context)
    {
    	if(instance != null)
    	{
    		context = context.getApplicationContext();
    		try {
    			context.unregisterReceiver(instance);
    		} catch (Exception e) {
				PLog.v(e);
			}
    		// Reset even when unregistering failed, so a later startRecv registers a fresh
    		// receiver.
    		instance = null;
    		listeners.clear();
    	}
    }
    
    public static void addListener(OnAppChangedListener listener)
    {
    	if(!listeners.contains(listener))
    		listeners.add(listener);
    }
    
    public static void removeListener(OnAppChangedListener listener)
    {
    	listeners.remove(listener);
    }
    
    public static void clearListener()
    {
    	listeners.clear();
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {

		int type = 0;
		if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
		{
			type = ACTION_APP_ADDED;
		}
		else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()))
		{
			type = ACTION_APP_REPLACED;
		}
		else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
		{
			type = ACTION_APP_REMOVED;
		}
		String data = intent.getDataString();
		if (type > 0 && data != null) {
			// 去掉 "package:" 前缀，只保留包名
			int index = data.indexOf(":");
			if(index != -1) {
				data = data.substring(index+1);
			}
		
			// Iterating a snapshot lets a listener add or remove listeners inside its callback;
			// one listener's exception is logged and the rest still run.
			for(OnAppChangedListener listener : listeners.toArray(new OnAppChangedListener[0])) {
				try {
					if((listener.getAction() & type) > 0) 
						listener.onAppChanged(type, data);
				}
				catch (Exception e) {
					PLog.v(e);
				}
			}
		}
	}

}
