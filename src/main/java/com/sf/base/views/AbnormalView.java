/*
 * Displays one abnormity report: its operation time, its type name and an upload-state marker.
 * setModel writes into the views found in onViewInflated, so it must run after inflation. It also
 * stores the result for the getters and sets hasModel. updateUploadState later toggles the marker,
 * but only for the report whose uuid matches.
 */
package com.sf.base.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.trtms.enterprise.R;

public class AbnormalView extends BaseCustomizeView {
	/**
	 * Set true by setModel and never reset in this class.
	 */
	private boolean hasModel;
	private TextView typeText;
	private TextView dateText;
	private View uploadStateView;
	private AbnormityReportResult abnormalResult;

    public AbnormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbnormalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public AbnormalView(Context context) {
        super(context);
    }

    @Override
	public int getLayoutId() {
		return R.layout.abnormal_info_view;
	}

	@Override
	public void onViewInflated(View view) {
		dateText = (TextView) view.findViewById(R.id.abnormal_operation_date_text);
		typeText = (TextView) view.findViewById(R.id.abnormal_type_text);
		uploadStateView = view.findViewById(R.id.upload_state_view);
	}

    public void setModel(AbnormityReportResult result) {
        abnormalResult = result;
        setVisibility(View.VISIBLE);
        dateText.setText(DateTimeUtil.formatMonthDaySecond(abnormalResult.getOperateTime()));
        // The numeric type indexes the abnormal_type string array, and the unknown-exception text
        // is passed as the fallback.
        typeText.setText(RawResourceLoader.getStringArrayItem(getContext(), R.array.abnormal_type,
                abnormalResult.getType(),
                TransitApplication.getInstance().getString(R.string.unknown_exception)));
        UploadStatus status = abnormalResult.getStatus();
        // The marker stays visible for every status other than Success.
        uploadStateView.setVisibility(status == UploadStatus.Success ? View.INVISIBLE : View.VISIBLE);
        hasModel = true;
    }

    public boolean hasModel() {
		return hasModel;
	}

	public AbnormityReportResult getAbnormalResult() {
		return abnormalResult;
	}
	
	/**
	 * 获取任务id
	 */
	public long getDriverTaskId() {
		// Needs setModel to have run first; with no result stored this call throws a
		// NullPointerException.
		return abnormalResult.getDriverTaskId();
	}
	
	public void updateUploadState(String uuid, boolean isSuccess) {
		// The update is skipped when no result is held, when either uuid is blank or empty, or
		// when the uuids differ, so an event for another report leaves this marker alone.
		if (abnormalResult != null && !StringUtils.isBlank(abnormalResult.getUuid()) && 
				!TextUtils.isEmpty(uuid) && uuid.equals(abnormalResult.getUuid())) {
			uploadStateView.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
