/*
 * Reuses the abnormal-report picture preview as a view-only screen: after the parent's setup it
 * sets the preview layout and hides the delete button.
 */
package com.sf.carrier.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sf.itsp.activities.AbnormalPicturePreviewActivity;
import com.sf.trtms.enterprise.R;

/**
 * 异常提报图片预览画面
 */
public class PicturePreviewActivity extends AbnormalPicturePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup below depends on this layout containing delete_preview_photo.
        setContentView(R.layout.abnormal_picture_preview);
        // 不显示删除按钮
        Button confirmBtn = (Button)findViewById(R.id.delete_preview_photo);
        confirmBtn.setVisibility(View.GONE);
    }
}
