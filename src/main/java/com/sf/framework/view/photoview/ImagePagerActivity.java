/*
 * Builds a ViewPager that fills the screen and gives it an adapter. The adapter creates one
 * ImageView per entry when the pager asks for it, loads the image into it with Glide, and removes
 * it when the pager drops the page. Local entries are turned into paths by DeviceUtil, the others
 * into URLs by BitmapUtil.
 */
package com.sf.framework.view.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sf.framework.util.BitmapUtil;
import com.sf.framework.util.DeviceUtil;

import java.util.List;

/**
 * Full-screen pager over the photos in the "image_urls" extra, opened at "image_index". With
 * "is_local" the entries are file names under the app's external files, otherwise server paths.
 * Tapping a photo closes the screen.
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> urls = getIntent().getStringArrayListExtra("image_urls");
        final boolean isLocal = getIntent().getBooleanExtra("is_local", false);
        ViewPager viewPager = new ViewPager(this);
        setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                String path = urls.get(position);
                String url = isLocal ? DeviceUtil.getExternalAppFilePath(path)
                        : BitmapUtil.buildImageUrl(ImagePagerActivity.this, path);
                Glide.with(ImagePagerActivity.this).load(url).fitCenter().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // A PagerAdapter must put the page view into the container itself, and destroyItem
                // takes it out again.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter, since the pager needs the page count to move to a page. Without
        // the extra, the pager opens at the first photo.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
