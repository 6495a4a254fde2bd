/*
 * Dialog that shows a quote's price, unit and deadline and sends the quote when confirmed.
 * showQuoteDialog stores the QuoteParam before showing, because bindData and submitQuote both read
 * it. Confirming disables the OK button and sends either a modify request or a new-quote
 * ContestRequest, depending on the quote state. Every answer replaces this dialog with an
 * OperationResultDialog that reports success or failure. The fields and submitQuote are protected,
 * so a subclass can reuse this layout and flow.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.base.paramobject.QuoteParam;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.request.ContestRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

public class QuoteDialog extends ItspBaseDialog {
    private Button cancelButton;
    private Button okButton;
    /**
     * Protected so subclasses can fill or change these views.
     */
    protected TextView quoteValueText;
    protected TextView quotedUnitText;
    protected TextView quoteEndTimeText;
    protected QuoteParam quoteParam;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup group) {
        return layoutInflater.inflate(R.layout.quote_dialog, group);
    }

    @Override
    public void initViews(View contentView) {
        quoteValueText = (TextView) contentView.findViewById(R.id.quote_dialog_value);
        quotedUnitText = (TextView) contentView.findViewById(R.id.quoted_unit_value);
        quoteEndTimeText = (TextView) contentView.findViewById(R.id.quote_end_time);
        cancelButton = (Button) contentView.findViewById(R.id.quote_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton = (Button) contentView.findViewById(R.id.quote_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap sends one quote, here and in the line-package dialog.
                okButton.setEnabled(false);
                submitQuote();
            }
        });
    }

    /**
     * Both branches send the same QuoteParam and share the same result handling; only the request
     * method differs.
     */
    protected void submitQuote() {
        ContestRequest quoteRequest = buildQuoteRequest();
        // An existing quote is updated, otherwise a new one is added
        if (quoteParam.getQuoteState().isRunning()) {
            quoteRequest.modifyQuote(quoteParam).execute();
        } else {
            quoteRequest.quotePrice(quoteParam).execute();
        }
    }

    private ContestRequest buildQuoteRequest() {
        // Every outcome dismisses this dialog first, then opens a new dialog with the result. An
        // answer that comes after the dialog was cancelled is dropped.
        return (ContestRequest) new ContestRequest()
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (isAdded()) showSuccessResult(getString(R.string.quote_success));
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        // Server failures show the server's message, while network failures show a
                        // fixed text.
                        if (isAdded()) showErrorResult(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String message) {
                        if (isAdded()) showErrorResult(getString(R.string.network_not_available));
                    }
                });
    }


    private void showErrorResult(String errorMessage) {
        // Dismissing first means the result dialog replaces this one rather than stacking on top
        // of it.
        dismiss();
        new OperationResultDialog().showFailure(getFragmentManager(), errorMessage);
    }

    private void showSuccessResult(String successMessage) {
        dismiss();
        new OperationResultDialog().showSuccess(getFragmentManager(), successMessage);
    }

    @Override
    public void bindData() {
        // The unit description is wrapped in parentheses, so X shows as "(X)". The deadline is
        // formatted by DateTimeUtil and followed by the quote_tips text.
        quotedUnitText.setText(String.format("(%s)", quoteParam.getPriceDescription()));
        quoteValueText.setText(quoteParam.getQuotePrice());
        quoteEndTimeText.setText(String.format("在%s%s", DateTimeUtil.formatDateTime(quoteParam.getQuoteEndTime()), getString(R.string.quote_tips)));
    }

    public void showQuoteDialog(FragmentManager fm, QuoteParam enteringTaskParam) {
        // Must be set before show, because bindData reads it.
        this.quoteParam = enteringTaskParam;
        super.show(fm, "quoteDialog");
    }
}
