/*
 * Shows one abnormal-event photo in a layout holding a single image; every constructor inflates
 * that layout the same way, and setModel then loads a picture into it with Glide, either from a
 * file on the device or from a remote address.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sf.framework.util.BitmapUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.trtms.enterprise.R;

public class AbnormalPhotoItemView extends LinearLayout {
    private ImageView photoImage;

    public AbnormalPhotoItemView(Context context) {
        super(context);
        initView();
    }

    public AbnormalPhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbnormalPhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.abnormal_photo_item, this, true);
        photoImage = (ImageView) findViewById(R.id.photo_image);
    }

    /**
     * A local path becomes a file path under the app's external storage and anything else becomes
     * an image URL. Glide shows the same default drawable while loading and on failure, first
     * shows a thumbnail at a tenth of the size, decodes at 120 by 120 pixels, crops to fill, skips
     * the memory cache and keeps both source and resized data on disk.
     */
    public void setModel(Context context, String path, boolean isLocal) {
        String photoUrl = isLocal ? DeviceUtil.getExternalAppFilePath(path) : BitmapUtil.buildImageUrl(context, path);
        Glide.with(context).load(photoUrl)
                .placeholder(R.drawable.default_abnormal)
                .error(R.drawable.default_abnormal)
                .centerCrop()
                .thumbnail(0.1f)
                .override(120, 120)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(photoImage);
    }
}
