/*
 * Downloads a URL to a file on its own thread: execute builds the task and starts the thread, and
 * run calls SPHttpClient.download and copies the response stream to disk. progress, state and
 * every listener call happen on that worker thread, so a UI listener must switch threads itself.
 * cancel only sets a flag that is checked between reads. A canceled task stops writing, closes its
 * streams and makes no further listener call, which leaves state at 0.
 */
package com.garvira.comm.net;

import com.garvira.PLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 后台下载任务：经 SPHttpClient.download 把 url 存到 filepath（为目录时取响应给出的文件名或地址末段），
 * 进度（百分比）与状态（0 下载中，1 失败，2 完成）在工作线程报给监听者。
 */
public class SPHttpDownloadTask implements Runnable {
    public interface OnStateListener {
        void onTaskState(SPHttpDownloadTask task, int state);
    }

    public int progress;
    public String filepath;
    private final String url;
    private final OnStateListener listener;
    private volatile int state;
    private volatile boolean canceled;

    private SPHttpDownloadTask(String url, String filepath, OnStateListener listener) {
        this.url = url;
        this.filepath = filepath;
        this.listener = listener;
    }

    public static SPHttpDownloadTask execute(String url, String filepath, OnStateListener listener) {
        SPHttpDownloadTask task = new SPHttpDownloadTask(url, filepath, listener);
        new Thread(task).start();
        return task;
    }

    public int getState() {
        return state;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        try {
            SPHttpResponse resp = SPHttpClient.download(url, 0, 0, 0);
            // A code other than 200 or 206 skips the copy and falls through to the failure report
            // below.
            if (resp.isOK()) {
                File file = new File(filepath);
                if (file.isDirectory()) {
                    file = new File(file, resp.filename != null ? resp.filename : new File(new URL(url).getPath()).getName());
                    filepath = file.getPath();
                }
                InputStream in = resp.conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long total = 0;
                int len;
                while (!canceled && (len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    total += len;
                    // The listener is called only when the length is known and the whole
                    // percentage changes; e.g. with contentLength 100000, progress is 8 after 8192
                    // bytes and 16 after 16384, and the long arithmetic keeps total*100 from
                    // overflowing.
                    if (resp.contentLength > 0 && progress != (int) (total * 100 / resp.contentLength)) {
                        progress = (int) (total * 100 / resp.contentLength);
                        listener.onTaskState(this, 0);
                    }
                }
                out.close();
                in.close();
                resp.conn.disconnect();
                if (canceled)
                    return;
                progress = 100;
                state = 2;
                listener.onTaskState(this, 2);
                return;
            }
        } catch (Exception e) {
            // Any exception, including one from opening the output file, is logged and reported as
            // state 1.
            PLog.v(e);
        }
        state = 1;
        listener.onTaskState(this, 1);
    }
}
