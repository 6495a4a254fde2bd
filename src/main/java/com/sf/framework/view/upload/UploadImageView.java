/*
 * A custom view for one image-upload slot: it shows a placeholder drawable and title until a photo
 * is set, then shows the photo with a clear button instead of the add icon. The child views are
 * looked up in onViewInflated, so the setters only work after inflation. setType picks the
 * placeholder and title. showPhoto and the delete handler switch the slot between its two states.
 * A tap on the background either previews the current photo or passes the tap to the caller's
 * listener, depending on that state.
 */
package com.sf.framework.view.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sf.framework.activities.myinfo.ImagePreviewActivity;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.trtms.enterprise.R;

import java.io.File;

public class UploadImageView extends BaseCustomizeView {

    private ImageView backgroundView;
    private TextView titleView;
    private ImageView addImageView;
    private ImageView cleanImageView;
    /**
     * Decides what a tap on the background does; showPhoto sets it and the delete handler clears
     * it.
     */
    private boolean hasPhoto;
    /**
     * Kept so the delete handler can restore the placeholder; stays 0 if setType was never called.
     */
    private int backgroundIconRes;
    /**
     * Not cleared on delete; it is only read while hasPhoto is true.
     */
    private File photoFile;

    public UploadImageView(Context context) {
        super(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.upload_image_view;
    }

    @Override
    public void onViewInflated(View view) {
        backgroundView = (ImageView) findViewById(R.id.background_view);
        titleView = (TextView) findViewById(R.id.title_text_view);
        addImageView = (ImageView) findViewById(R.id.add_image_view);
        cleanImageView = (ImageView) findViewById(R.id.clean_image_view);
    }

    /**
     * The activity is used only for its application context, which launches the preview.
     */
    public void setOnPhotoListener(final View.OnClickListener photoListener, final Activity activity) {
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasPhoto) {
                    Intent intent = new Intent(activity.getApplicationContext(), ImagePreviewActivity.class);
                    intent.putExtra("photoPath", DeviceUtil.getExternalAppFilePath(photoFile.getPath()));
                    // Starting an activity from an application context rather than an activity
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(intent);
                } else {
                    photoListener.onClick(view);
                }
            }
        });
    }

    /**
     * Stores the icon as well as showing it, because the delete handler needs it later.
     */
    public void setType(UploadImageType type) {
        backgroundIconRes = type.backgroundIcon;
        backgroundView.setImageResource(type.backgroundIcon);
        titleView.setText(type.display);
    }

    public void showPhoto(File file) {
        hasPhoto = true;
        photoFile = file;
        // Bypasses Glide's memory cache while caching the image on disk.
        Glide.with(getContext()).load(DeviceUtil.getExternalAppFilePath(photoFile.getPath())).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundView);
        addImageView.setVisibility(GONE);
        cleanImageView.setVisibility(VISIBLE);
    }

    public void setOnDeleteListener(final View.OnClickListener listener) {
        cleanImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is reset before the listener runs, so the listener already sees
                // hasPhoto as false; a null listener only resets the view.
                cleanImageView.setVisibility(GONE);
                backgroundView.setImageResource(backgroundIconRes);
                addImageView.setVisibility(VISIBLE);
                hasPhoto = false;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Each constant pairs a title string resource with a placeholder drawable; the Health
     * constants reuse the Transfer drawables.
     */
    public enum UploadImageType {
        Id(R.string.frontage,R.drawable.id_positive_page),
        Id_Reverse(R.string.reverse,R.drawable.id_reverse),
        Driven(R.string.frontage,R.drawable.driven_id_front),
        Driven_Reverse(R.string.reverse,R.drawable.driven_id_reverse),
        Transfer(R.string.frontage,R.drawable.transfer_front),
        Transfer_Reverse(R.string.reverse,R.drawable.transfer_reverse),
        Health(R.string.frontage,R.drawable.transfer_front),
        Health_Reverse(R.string.reverse,R.drawable.transfer_reverse);

        public final int display;
        public final int backgroundIcon;

        UploadImageType(int display, int backgroundIcon) {
            this.display = display;
            this.backgroundIcon = backgroundIcon;
        }
    }

}
