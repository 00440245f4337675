/*
 * Wraps a full-width ImageView whose height follows the image. It loads a URL into the view with
 * Universal Image Loader, using the app's shared display options.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.risenstapp.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 页面顶部的整宽图片
 */
public class TopImageView {
    private ImageView imageView;

    public TopImageView(Context context) {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // adjustViewBounds lets the wrap-content height follow the image's aspect ratio, and
        // FIT_XY then fills those bounds.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void loadImage(String url) {
        ImageLoader.getInstance().displayImage(url, imageView, MyApplication.options);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
