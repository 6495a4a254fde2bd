/*
 * Draws a three-step approval progress bar (apply, approval, passed) with a description line below
 * it. setCurrentStatus decides whether the whole view is shown and styles the steps, and
 * setDescription can later replace the text that setCurrentStatus puts in the description line.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.framework.domain.ApprovalStatus;
import com.sf.trtms.enterprise.R;

public class ApprovalProgressView extends LinearLayout {
    private ImageView applyImageView;
    private ImageView approvalImageView;
    private ImageView passedImageView;

    private TextView applyTextView;
    private TextView approvalTextView;
    private TextView passedTextView;
    private TextView descriptionTextView;
    private String vehicleNumber;

    public ApprovalProgressView(Context context) {
        this(context, null);
    }

    public ApprovalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.abnormal_swap_vehicle_review_progress, this);
        applyImageView = (ImageView) findViewById(R.id.apply_image_view);
        approvalImageView = (ImageView) findViewById(R.id.approval_image_view);
        passedImageView = (ImageView) findViewById(R.id.passed_image_view);

        applyTextView = (TextView) findViewById(R.id.apply_text_view);
        approvalTextView = (TextView) findViewById(R.id.approval_text_view);
        passedTextView = (TextView) findViewById(R.id.passed_text_view);
        descriptionTextView = (TextView) findViewById(R.id.description_text_view);
    }

    /**
     * The status is compared with the ordinal of ApprovalStatus.APPROVING, so callers pass an
     * ordinal, not the enum; any other value, including other approval states, hides the whole
     * view with GONE. In the approving state the apply step is fully opaque with white text, the
     * approval step gets the in-progress icon and a text size of 16 scaled pixels, and the passed
     * step shows the empty icon at half opacity.
     */
    public void setCurrentStatus(int status) {
        if (status == ApprovalStatus.APPROVING.ordinal()) {
            setVisibility(View.VISIBLE);

            applyTextView.setTextColor(getResources().getColor(R.color.white));
            applyImageView.setAlpha(1f);

            approvalImageView.setImageResource(R.drawable.ic_approving);
            approvalTextView.setTextSize(16);

            passedImageView.setImageResource(R.drawable.none_state);
            passedImageView.setAlpha(0.5f);
            passedTextView.setTextColor(getResources().getColor(R.color.approval_progress_text_color));

            // This overwrites any earlier setDescription text, so a custom description has to be
            // set after setCurrentStatus.
            descriptionTextView.setText(getContext().getString(R.string.apply_stop_explanation));
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setDescription(String description) {
        descriptionTextView.setText(description);
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
}
