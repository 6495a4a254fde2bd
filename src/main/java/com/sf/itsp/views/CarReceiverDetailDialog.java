/*
 * Collects a vehicle's received mileage and a road toll, checks them against a start mileage
 * fetched from the server, and hands the result to an OnReceiveListener as a ReceiveRequest.
 * initViews looks up the views and wires the buttons and watchers, then bindData starts the
 * mileage request and adds the mileage watcher. The fetched startShiftsMiles is shared by the
 * on-duty calculation and the confirm checks. The visibility of the progress icon and the retry
 * button records whether that request is loading, has failed or is done. requestMileage is
 * protected so subclasses can fetch the start mileage another way.
 */
package com.sf.itsp.views;

import android.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.VehicleExamineByTaskSerialRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.MilesInfoResult;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;

public class CarReceiverDetailDialog extends ItspBaseDialog {

    protected View changedView;
    protected View nextChangedTimeView;
    private EditText carReceiverMileageEdit;
    private TextView driveMileageValue;
    private TextView onDutyMileageValue;
    private EditText roadTollEdit;
    private Button cancelButton;
    private Button positiveButton;

    protected CheckBox shiftChangeCheckBox;
    protected EditText changedMinuteEdit;
    protected EditText hourEditText;

    /**
     * These two views also hold the state of the mileage request: a visible progress icon means
     * loading, a visible request button means the last request failed, and both gone means
     * startShiftsMiles holds a fetched value.
     */
    protected View requestButton;
    protected View progressIconView;

    private OnReceiveListener onReceiveListener;

    protected String taskNo;
    protected String queryStartDate;
    protected String queryEndDate;

    private View.OnClickListener cancelListener;

    /**
     * The start-of-shift mileage from the server; the typed mileage may not be below it, and the
     * on-duty mileage is the typed value minus it.
     */
    protected int startShiftsMiles;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.car_receiver_detail_dialog, parent);
    }

    @Override
    public void initViews(View view) {
        driveMileageValue = (TextView) view.findViewById(R.id.drive_mileage_value);
        onDutyMileageValue = (TextView) view.findViewById(R.id.on_duty_mileage_value);
        changedView = view.findViewById(R.id.changed_view);
        nextChangedTimeView = view.findViewById(R.id.next_changed_time_view);
        carReceiverMileageEdit = (EditText) view.findViewById(R.id.car_receiver_mileage);
        roadTollEdit = (EditText) view.findViewById(R.id.road_toll_edit_text);
        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        positiveButton = (Button) view.findViewById(R.id.positive_button);

        shiftChangeCheckBox= (CheckBox) view.findViewById(R.id.is_shift_change_check_box);
        changedMinuteEdit= (EditText) view.findViewById(R.id.changed_minute);
        hourEditText= (EditText) view.findViewById(R.id.hour_edit_text);

        requestButton = view.findViewById(R.id.request_button);
        progressIconView = view.findViewById(R.id.progress_icon_view);
        bindClickListeners();
    }

    /**
     * Starts the mileage request first, so taskNo and both query dates must already be set through
     * their setters; the watcher added afterwards keeps the on-duty line in step with the typed
     * mileage.
     */
    @Override
    public void bindData() {
        requestMileage();

        carReceiverMileageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with startShiftsMiles 1000 and input 1250, the on-duty line shows 250
                // in the miles_unit format. Blank input, or input not above the start mileage such
                // as 1000 or 900, falls back to the default on-duty text.
                if (!StringUtils.isBlank(s.toString()) && Integer.valueOf(s.toString().trim()) > startShiftsMiles) {
                    if (Integer.valueOf(s.toString().trim()) > startShiftsMiles) {
                        String onDutyMile = String.valueOf(Integer.valueOf(s.toString().trim()) - startShiftsMiles);
                        String mileageUnit = getString(R.string.miles_unit);
                        onDutyMileageValue.setText(String.format(mileageUnit, onDutyMile));
                    }
                } else {
                    onDutyMileageValue.setText(getString(R.string.on_duty_miles_default));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fetches the start mileage for taskNo between the two query dates. On success the value is
     * stored and shown, and both status views are hidden; on either kind of failure
     * showRequestFailed brings up the retry button.
     */
    protected void requestMileage() {
        progressIconView.setVisibility(View.VISIBLE);
        new VehicleExamineByTaskSerialRequest(TransitApplication.getInstance(), taskNo, queryStartDate, queryEndDate).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                MilesInfoResult miles = JsonUtils.fromJson(response.body, TypeToken.get(MilesInfoResult.class));
                // startShiftsMiles stays 0 until a request succeeds; confirm waits for it.
                startShiftsMiles = miles.getStartShiftsMiles();
                showStartShiftsMiles(startShiftsMiles);
                progressIconView.setVisibility(View.GONE);
                requestButton.setVisibility(View.GONE);
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String statusCode, String message) {
                showRequestFailed();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String errorMessage) {
                showRequestFailed();
            }
        }).execute();
    }

    /**
     * Puts the dialog in the failed state: the retry button becomes visible, which also makes the
     * confirm button refuse to go on.
     */
    protected void showRequestFailed() {
        ToastUtil.showLongToast(TransitApplication.getInstance().getString(R.string.request_mile_fail_retry));
        requestButton.setVisibility(View.VISIBLE);
        progressIconView.setVisibility(View.GONE);
    }

    /**
     * Writes the start mileage into the drive mileage line using the miles_unit format.
     */
    protected void showStartShiftsMiles(int startShiftsMiles) {
        String mileageUnit = getString(R.string.miles_unit);
        driveMileageValue.setText(String.format(mileageUnit, String.valueOf(startShiftsMiles)));
        // A mileage typed before the start mileage arrived gets its on-duty value again.
        carReceiverMileageEdit.setText(carReceiverMileageEdit.getText());
    }

    protected void bindClickListeners() {
        // Retry switches straight to the loading state before the new request runs, so a confirm
        // tap in the meantime shows the loading message instead of the failure one.
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestButton.setVisibility(View.GONE);
                progressIconView.setVisibility(View.VISIBLE);
                requestMileage();
            }
        });

        // Cancel notifies the optional cancelListener with a null view and then dismisses the
        // dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener!=null) {
                    cancelListener.onClick(null);
                }
                dismiss();
            }
        });

        // Keeps the road toll a plain amount with at most two decimals while it is typed. Calling
        // setText from afterTextChanged runs this watcher again on the shortened text, and this
        // repeats until no rule applies.
        roadTollEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if (content.length() > 1) {
                    // A leading zero that is not followed by a dot is dropped: 05 becomes 5, while
                    // 0.5 stays as it is.
                    if ("0".equals(String.valueOf(content.charAt(0))) && !String.valueOf('.').equals(String.valueOf(content.charAt(1)))) {
                        roadTollEdit.setText(content.substring(1));
                        roadTollEdit.setSelection(roadTollEdit.length());
                        content = content.substring(1);
                    }
                    if (content.indexOf('.') > 0) {
                        // More than two digits after the dot are cut off. For 12.345 the dot is at
                        // index 2 and the last index, 5, exceeds 4, so the text becomes 12.34.
                        if (content.length() - 1 > content.indexOf('.') + 2) {
                            roadTollEdit.setText(content.substring(0, content.indexOf('.') + 3));
                            roadTollEdit.setSelection(roadTollEdit.length());
                        }
                    }
                }
            }
        });

        // Checking shift change hides the next-change-time row, and unchecking shows it again.
        shiftChangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextChangedTimeView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as repeats of this button are ignored.
                if (ClickThrottle.isRepeatClick(R.id.positive_button)) {
                    return;
                }

                // While the start mileage is still loading or has failed, nothing can be checked against it.
                if (progressIconView.getVisibility() == View.VISIBLE || requestButton.getVisibility() == View.VISIBLE) {
                    ToastUtil.showLongToastRes(requestButton.getVisibility() == View.VISIBLE ? R.string.request_mile_fail_retry : R.string.now_loading);
                    return;
                }

                // The checks run in a fixed order, and each stops at its own message: mileage not
                // blank, road toll not blank, road toll a valid amount, mileage not below the
                // start mileage.
                String madeMileage = carReceiverMileageEdit.getText().toString().trim();
                String roadToll = roadTollEdit.getText().toString().trim();

                if (StringUtils.isBlank(madeMileage)) {
                    ToastUtil.showLongToastRes(R.string.pls_input_car_receiver_mileage);
                    return;
                }

                if (StringUtils.isBlank(roadToll)) {
                    ToastUtil.showLongToastRes(R.string.pls_input_road_toll);
                    return;
                }

                if (StringUtils.isInvalidAmount(roadToll)) {
                    ToastUtil.showLongToastRes(R.string.stop_car_bridge_money_more_two);
                    return;
                }

                // A mileage equal to the start mileage is accepted: with a start of 1000, input
                // 1000 passes and 999 is rejected.
                if (startShiftsMiles > Integer.parseInt(madeMileage)) {
                    ToastUtil.showLongToastRes(R.string.validate_receive_mile);
                    return;
                }

                int onDutyMile;
                // The on-duty value is read back from the text shown on screen. The text is cut at
                // the unit string and parsed, with 0 as the fallback.
                String onDutyMileageStr = onDutyMileageValue.getText().toString().trim();
                onDutyMile = NumberUtil.parseIntOrDefault(onDutyMileageStr.split(getString(R.string.swap_vehicle_current_mileage_unit))[0].trim(), 0);
                // The request always carries shift change false and start and end miles of 0, and
                // this handler does not dismiss the dialog.
                if (onReceiveListener !=null) {
                    onReceiveListener.onReceive(new ReceiveRequest(Integer.valueOf(madeMileage),
                            onDutyMile,
                            Double.valueOf(roadToll),
                            false,0,0));
                }
            }
        });
    }

    public void show(FragmentManager manager,boolean cancelable) {
        super.show(manager, "anything");
    }


    public void setOnReceiveListener(OnReceiveListener onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setQueryStartDate(String queryStartDate) {
        this.queryStartDate = queryStartDate;
    }

    public void setQueryEndDate(String queryEndDate) {
        this.queryEndDate = queryEndDate;
    }

    public interface OnReceiveListener {
        void onReceive(ReceiveRequest request);
    }

    /**
     * Immutable values handed to OnReceiveListener: the received mileage, the on-duty mileage, the
     * road toll and the shift-change data.
     */
    public static class ReceiveRequest {
        public final int mileage;
        public final int onDutyMileage;
        public final double roadToll;
        public final boolean isShiftChange;
        public final int startMiles;
        public final int endMiles;

        public ReceiveRequest(int mileage, int onDutyMileage, double roadToll,boolean isShiftChange,int startMiles,int endMiles) {
            this.mileage = mileage;
            this.onDutyMileage = onDutyMileage;
            this.roadToll = roadToll;
            this.isShiftChange=isShiftChange;
            this.startMiles=startMiles;
            this.endMiles=endMiles;
        }

        /**
         * Maps isShiftChange to the numeric flag 1 or 0.
         */
        public int getChangeFlag(){
            return this.isShiftChange?1:0;
        }

    }

}
