package com.garvira.comm.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvira.comm.utils.SPIntentUtil;

/**
 * The Class SPHttpDownloadPopup.
 */
public class SPHttpDownloadPopup implements 
		DialogInterface.OnDismissListener,
		SPHttpDownloadTask.OnStateListener {
	
	/** The context. */
	private Context context;
	
	/** The dialog. */
	private ProgressDialog dialog;
	
	/** The handler. */
	private Handler handler;
	
	/** The task. */
	private SPHttpDownloadTask task;
	
	/** The auto open. */
	private boolean autoOpen;
	
	/** The failure. */
	private Runnable failure;

	/**
	 * Download.
	 *
	 * @param context the context
	 * @param url the url
	 * @param filepath the filepath
	 * @param autoOpen the auto open
	 * @param onFailure the on failure
	 */
	public static void download(Context context, String url, String filepath, boolean autoOpen, Runnable onFailure) {
		SPHttpDownloadPopup http = new SPHttpDownloadPopup(context);
		http.autoOpen = autoOpen;
		http.failure = onFailure;
		http.dialog.show();
		http.task = SPHttpDownloadTask.execute(url, filepath, http);
	}

	/**
	 * Instantiates a new SP http download popup.
	 *
	 * @param context the context
	 */
	private SPHttpDownloadPopup(Context context)
	{
		this.context = context.getApplicationContext();
		dialog = new ProgressDialog(context);
	    dialog.setTitle("请稍候");
		dialog.setMessage("下载文件中...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
        dialog.setOnDismissListener(this);

        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what)
				{
				case 1: // 下载出错
					dialog.setProgress(100);
					dialog.setTitle("错误");
					dialog.setMessage("下载失败");
					break;
				case 0: // 下载进度更新
					if(msg.arg2 > 0)
						dialog.setMax(msg.arg2);
					dialog.setProgress(msg.arg1);
					dialog.setMessage("正在下载 "+msg.arg1+"%");
					break;
				case 2: // 下载完成
					if(autoOpen)
					{
						dialog.dismiss();
						SPIntentUtil.openFile(SPHttpDownloadPopup.this.context, task.filepath);
					}
					else
					{
						dialog.setMessage("下载完成");
						dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText("确定");
					}
					break;
				}
				return false;
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if(task != null)
		{
			task.cancel();
			if(task.getState() == 1 && failure != null)
				failure.run();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.garvira.comm.net.SPHttpDownloadTask.OnStateListener#onTaskState(com.garvira.comm.net.SPHttpDownloadTask, int)
	 */
	@Override
	public void onTaskState(SPHttpDownloadTask task, int state) {
		handler.sendMessageDelayed(handler.obtainMessage(state, task.progress, 100), 0);
	}

}
