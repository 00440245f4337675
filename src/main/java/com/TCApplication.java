/*
 * Supplies the shared image display options (memory and disk caching) and the path of a private
 * photo directory. A subclass must call super.onCreate so that photoPath is set.
 */
package com;

import com.garvira.comm.app.SPApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 聊天模块的 Application：图片显示参数与拍照目录。
 */
public class TCApplication extends SPApplication {
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    public static String photoPath = "";

    @Override
    public void onCreate() {
        super.onCreate();
        File dir = new File(getFilesDir(), "photo");
        // The directory may already exist, so the result of mkdirs is ignored; photoPath is set
        // either way.
        dir.mkdirs();
        photoPath = dir.getAbsolutePath();
    }
}
