/*
 * Shows one or more image addresses in a ViewPager, one page per image, loaded by Universal Image
 * Loader with TCApplication.options. The address list comes from the images extra when present,
 * otherwise from a one-element array built from pictureURL, and the pager opens at the page extra.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TCApplication;
import com.example.risenstapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 看图：一张（extra pictureURL，来自 openRSAttachment）或多张图片（extra images，从第 page 张开始），左右滑动切换。
 */
public class ScanPicActivity extends BaseActivity {
    @Override
    public void setUpViewAndData(Bundle b) {
        super.setUpViewAndData(b);
        setContentView(R.layout.activity_scan_pic);
        // When the images extra is absent the array always has exactly one entry, so getCount is 1
        // even if pictureURL is also absent.
        final String[] images = getIntent().hasExtra("images") ? getIntent().getStringArrayExtra("images")
                : new String[]{getIntent().getStringExtra("pictureURL")};
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page's ImageView is created when the page is needed and removed in
                // destroyItem. isViewFromObject matches because the object returned here is the
                // view itself.
                ImageView iv = new ImageView(ScanPicActivity.this);
                ImageLoader.getInstance().displayImage(images[position], iv, TCApplication.options);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // page defaults to 0, and ViewPager clamps an out-of-range index to the valid pages.
        pager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }
}
