/*
 * Loads a remote image into a view with Glide, showing a placeholder while loading and an error
 * drawable on failure, without animation, scaled to fit, caching original and resized images on
 * disk.
 */
package com.sf.framework.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sf.trtms.enterprise.R;

public class ImageLoader {
    public static void loadImage(Activity activity,String url,ImageView imageView) {
        Glide.with(activity).load(url).placeholder(R.drawable.default_image)
                            .error(R.drawable.loading_error)
                            .dontAnimate().fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
    }
}
