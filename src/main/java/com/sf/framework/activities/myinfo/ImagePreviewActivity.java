/*
 * Shows the image at the "photoPath" extra full screen with Glide and a loading dialog that is
 * dismissed when the load succeeds or fails. The layout's delete button is hidden, and a tap on
 * the image closes the screen.
 */
package com.sf.framework.activities.myinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sf.itsp.util.LoadingDialog;
import com.sf.trtms.enterprise.R;

public class ImagePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abnormal_picture_preview);
        String photoPath = getIntent().getStringExtra("photoPath");
        Button deleteBtn = findViewById(R.id.delete_preview_photo);
        // The shared preview layout has a delete button that this screen does not use.
        deleteBtn.setVisibility(View.GONE);
        ImageView imgView = findViewById(R.id.picture_preview);
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoadingTip();
        // The memory cache is skipped, so each opening decodes again from Glide's disk cache (ALL
        // keeps source and result) or from the path itself.
        Glide.with(this).load(photoPath)
                .fitCenter()
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        loadingDialog.dismiss();
                        // Returning false lets Glide go on with its default handling; the listener
                        // only closes the dialog, and onResourceReady does the same.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                            boolean isFirstResource
                    ) {
                        loadingDialog.dismiss();
                        return false;
                    }
                }).into(imgView);
        imgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewActivity.this.finish();
            }
        });
    }
}
