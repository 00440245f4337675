/*
 * Runs ContentResolver.call off the calling thread and delivers each result back through
 * onCallComplete. startQuery packs the arguments into WorkerArgs and posts them, keyed by the
 * caller's token, to one worker thread shared by all instances. The worker makes the call and
 * posts the same WorkerArgs back to this handler, whose own thread runs the callback.
 */
package com.garvira.comm.app;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/*
 *@Description：异步调用帮助类，封装ContentProvider.call的异步调用
 */
public class SPAsyncCallHandler extends Handler
{
    // 静态内部类：异步调用传入输入类
    protected static final class WorkerArgs {
        public Handler handler;
        public String method;
        public String arg;
        // Following describe the query
        public Uri uri;
        public Bundle extras;
        // 用户自定义参数
        public Object cookie;
        // 异步操作结果参数
        public Bundle result;
    }

    // 内部类：异步调用后台工作类
	protected class WorkerHandler extends Handler
    {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        // 工作线程操作函数
        @Override
        public void handleMessage(Message msg) {
            final ContentResolver resolver = mResolver.get();
            // The resolver is held weakly; once it is collected the request is dropped and no
            // callback ever fires.
            if (resolver == null) return;
            WorkerArgs args = (WorkerArgs) msg.obj;
            int token = msg.what;
            args.result = resolver.call(args.uri, args.method, args.arg, args.extras);
            // The reply keeps the request's token, so startQuery(7, c, ...) ends in
            // onCallComplete(7, c, result).
            Message reply = args.handler.obtainMessage(token, args);
            reply.arg1 = msg.arg1;
            reply.sendToTarget(); // 向主线程UI发送通知
        }
    }

    final WeakReference<ContentResolver> mResolver;

    private static Looper sLooper = null;
    private Handler mWorkerThreadHandler;

    public SPAsyncCallHandler(ContentResolver cr)
    {
        mResolver = new WeakReference<ContentResolver>(cr);
        // The worker thread is created once per process under the class lock and never stopped, so
        // every instance queues onto the same thread in order.
        synchronized (SPAsyncCallHandler.class) {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("SPAsyncCallWorker");
                thread.start();
                sLooper = thread.getLooper();
            }
        }
        mWorkerThreadHandler = new WorkerHandler(sLooper);
    }

    // 异步调用函数
    public void startQuery(int token, Object cookie, Uri uri, String method, String arg, Bundle extra)
    {
        WorkerArgs args = new WorkerArgs();
        args.handler = this;
        args.cookie = cookie;
        args.uri = uri;
        args.method = method;
        args.arg = arg;
        args.extras = extra;

        Message msg = mWorkerThreadHandler.obtainMessage(token, args);
        mWorkerThreadHandler.sendMessage(msg);
    }


    /**
     * Removes only requests still waiting in the queue; a call already running still completes and
     * calls back.
     */
    public final void cancelOperation(int token) {
        mWorkerThreadHandler.removeMessages(token);
    }

    // 主线程回调函数
    @Override
    public void handleMessage(Message msg) {
        WorkerArgs args = (WorkerArgs) msg.obj;
        onCallComplete(msg.what, args.cookie, args.result);
    }

    // Called when an asynchronous call completes.
    protected void onCallComplete(int token, Object cookie, Bundle result) {
    }

}
