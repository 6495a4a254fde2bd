/*
 * Confirmation dialog that submits one quote covering several routes, built on QuoteDialog. The
 * caller sets the parent activity and a source name, then passes a QuoteParam to showQuoteDialog.
 * bindData shows the price and unit only for a bundled quote and always shows the deadline.
 * submitQuote sends the whole param; every outcome dismisses the dialog, and success also
 * broadcasts a list refresh and shows a success dialog on the parent activity.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.network.http.ApiResponse;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.ContestRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.SuccessDialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ContestManagerArr;

public class MultiQuoteDialog extends QuoteDialog {

    private Activity parentActivity;
    private String sourceName;
    private LinearLayout contentLayout;

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    /**
     * Only stores the source name; submitQuote passes it to the success dialog.
     */
    public void showErrorResult(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        contentLayout = (LinearLayout)view.findViewById(R.id.quote_dialog_content);
    }

    @Override
    public void bindData() {
        // In a bundled quote every route holds the same price, so the first route stands for all;
        // otherwise no single price exists and the content block is hidden.
        if (quoteParam.isConfirmed()) {
            quoteValueText.setText("" + ((ContestManagerArr)quoteParam.getContestManagers().get(0)).getQuotedPrice());
            quotedUnitText.setText(String.format("(%s)", quoteParam.getPriceDescription()));
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        quoteEndTimeText.setText(String.format(
            "在%s%s",
            DateTimeUtil.formatDateTime(quoteParam.getQuoteEndTime()),
            getString(R.string.quote_tips)));
    }

    @Override
    protected void submitQuote() {
        new ContestRequest().quotePriceLinePackage(quoteParam).setSuccessListener(new SuccessCallback() {

            @Override
            public void onSuccess(ApiResponse response) {
                // Dismissed before the success dialog so that dialog opens on the parent activity,
                // not over this one.
                MultiQuoteDialog.this.dismiss();
                Intent intent = new Intent("BROADCAST_FOR_REFRESH_REQUIREMENT_LIST");
                TransitApplication.getInstance().sendBroadcast(intent);
                SuccessDialogUtil.showOperateSuccessDialog(
                    parentActivity,
                    getString(R.string.quote_success),
                    sourceName);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {

            @Override
            public void onNetworkError(String errorCode, String errorMessage) {
                MultiQuoteDialog.this.dismiss();
                ToastUtil.showLongToast(errorMessage);
            }
        }).setErrorListener(new FailureCallback() {

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                MultiQuoteDialog.this.dismiss();
                ToastUtil.showLongToast(errorMessage);
            }
        }).execute();
    }
}
