/*
 * Grid adapter that shows each address in images as a center-cropped ImageView that fills its cell
 * width and is 90 dp high, loaded by Universal Image Loader with TCApplication.options.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TCApplication;
import com.example.risenstapp.util.WindowsManagerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 九宫格图片：每个地址一张方形图片
 */
public class ImageViewAdapter extends BaseAdapter {
    private Context context;
    private String[] images;
    /**
     * Cell height in pixels, computed once from 90 dp for this context's screen density.
     */
    private int size;

    public ImageViewAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
        size = new WindowsManagerUtil(context).dip2px(90);
    }

    @Override
    public int getCount() {
        // A null array counts as empty and gives no cells.
        return images == null ? 0 : images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its size and scale type, so only the image is loaded again.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(images[position], iv, TCApplication.options);
        return iv;
    }
}
