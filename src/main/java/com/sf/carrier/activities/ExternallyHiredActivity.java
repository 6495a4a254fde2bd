/*
 * Registers an externally hired vehicle for a task. When the plate field loses focus, the plate is
 * sent to the server as a check. The answer fills the tonnage and effective load capacity fields
 * and records outVehicleSource. The confirm button copies plate, tonnage and capacity into the
 * shared ExternallyHiredParam, shows a confirmation dialog, and its positive button sends the hire
 * request. A successful hire builds a Vehicle and returns it to the caller as the activity result.
 * onCreate loads param before wiring the listeners that write into it, and both listeners reach
 * the activity only through weak references.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.base.paramobject.ExternallyHiredParam;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.views.ExternallyConfirmDialog;
import com.sf.contacts.domain.Vehicle;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.QueryExternalVehicleRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.util.UpperCaseTransformation;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ExternallyHiredCheck;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class ExternallyHiredActivity extends ProgressActivity {
    private static final String TAG = ExternallyHiredActivity.class.getSimpleName();

    private View rootView;
    private EditText vehicleNumberView;
    private TextView capacityWeightView;
    private EditText effectLoadCapacityView;
    private TextView confirmButton;

    /**
     * Request object from the launching intent; both the plate check and the confirm path write
     * their inputs into this one instance before sending it.
     */
    private ExternallyHiredParam param;
    /**
     * Set only by showCheckResult from the plate check answer and copied into the returned
     * Vehicle, so it stays null if no check has succeeded.
     */
    private String                outVehicleSource;

    /**
     * 启动此Activity的方法
     *
     * @param parent 父activity
     * @param param  外调接口请求参数
     */
    public static void start(final Activity parent,
                             final ExternallyHiredParam param) {
        final Intent intent = new Intent(parent, ExternallyHiredActivity.class);
        intent.putExtra(ExternallyHiredParam.class.getSimpleName(), param);
        // The caller receives RESULT_OK with the chosen Vehicle under the "vehicle" extra, set in
        // finishWithVehicle, for request code 17.
        parent.startActivityForResult(intent, 17);
    }

    @Override
    protected int getTitleRes() {
        return R.string.externally_hired_vehicle;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.externally_hired_vehicle;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadParam();
        initViews();
        initListeners();
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the vehicle tonnage selection
        if (requestCode == 16
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // The picker's text is shown as is; saveCapacityWeight later parses it back, dropping
            // the trailing unit character when the unit string is present.
            final String tons = data.getStringExtra("selectVehicleTonnage");
            capacityWeightView.setText(tons);
        }
    }

    private void loadParam() {
        final Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the intent carries no extra under the class's simple name.
            param = (ExternallyHiredParam) intent.getSerializableExtra(
                    ExternallyHiredParam.class.getSimpleName());

        }
    }

    private void initListeners() {
        // Touching empty space moves focus to the root, so the plate field loses focus and
        // VehicleNumberFocusListener runs the plate check; returning false lets the touch continue
        // to other handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                return false;
            }
        });
        vehicleNumberView.setOnFocusChangeListener(new VehicleNumberFocusListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        capacityWeightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                VehicleTonSelectActivity.start(ExternallyHiredActivity.this);
            }
        });
        // setOnClickListener makes the view clickable, so this must come after it; the tonnage
        // picker stays disabled until showCheckResult enables it from canModifyVehicleTon.
        capacityWeightView.setClickable(false);
        effectLoadCapacityView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                final String contents = s.toString();
                // Keeps at most two decimals: for "12.345", posDot is 2 and 6-2-1=3 > 2, so
                // delete(5,6) leaves "12.34". Each deletion fires this watcher again, so a longer
                // paste is trimmed one digit per pass. A leading dot (posDot 0) is not trimmed.
                int posDot = contents.indexOf(".");
                if (posDot > 0) {
                    if (contents.length() - posDot - 1 > 2) { //如果小数点后位数大于两位
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }

    private void initViews() {
        rootView = findViewById(R.id.rl_root_view);
        vehicleNumberView = (EditText) findViewById(R.id.vehicle_number_value);
        // The transformation only changes how the plate is displayed; readVehicleNumber
        // upper-cases the value actually saved on the confirm path.
        vehicleNumberView.setTransformationMethod(new UpperCaseTransformation());
        capacityWeightView = (TextView) findViewById(R.id.capacity_weight_view);
        effectLoadCapacityView = (EditText) findViewById(R.id.et_effect_load_capacity);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        EditTextLimiter.limit(vehicleNumberView);
    }

    /**
     * Success handler of the plate check; it closes the wait dialog opened in submitVehicleNumber
     * before filling the fields from the parsed body.
     */
    private void showCheckResult(final ApiResponse checkResult) {
        dismissWaitDialog();
        Logger2.info(TAG, " CheckResult success ");
        final TypeToken<ExternallyHiredCheck> type = TypeToken
                .get(ExternallyHiredCheck.class);
        final ExternallyHiredCheck result
                = (ExternallyHiredCheck) JsonUtils.fromJson(checkResult.body, type);
        // The server decides whether the tonnage may be changed; the view was made non-clickable
        // at setup and again by resetVehicleInfo.
        capacityWeightView.setClickable(result.canModifyVehicleTon());
        // Moving focus to the tonnage view keeps the plate field unfocused, so the plate check is
        // not sent again by a later focus change.
        capacityWeightView.setFocusable(true);
        capacityWeightView.setFocusableInTouchMode(true);
        capacityWeightView.requestFocus();
        outVehicleSource = result.getOutVehicleSource();

        final String tons = result.getVehicleTon();
        // A null, unparseable or zero tonnage falls to the else branch; otherwise intValue drops
        // the fraction and the value is divided by 1000. For example, "15500.8" becomes 15500 and
        // then 15.5 before it is placed in weight_format_without_blank.
        if (tons != null && NumberUtil.parseDoubleOrDefault(tons, 0d) != 0) {
            final int tonFloatPart = BigDecimal.valueOf(NumberUtil.parseDoubleOrDefault(tons, 0d)).intValue();
            capacityWeightView.setText(String.format(getString(R.string.weight_format_without_blank),
                    StringUtils.toTrimmedDecimal(tonFloatPart / 1000.0)));
        } else {
            // Without a usable tonnage the field is cleared and the picker opens at once; its
            // answer arrives in onActivityResult under request code 16.
            capacityWeightView.setText("");
            VehicleTonSelectActivity.start(ExternallyHiredActivity.this);
        }

        final double effectLoadCapacity = result.getEffectLoadCapacity();
        // A capacity above 1 is shown formatted and locked. A value of 1 or less stays editable: a
        // non-zero value is shown as the raw double text and zero leaves the field empty.
        // parseCapacity accepts only values above 1 and below 1000, so a prefilled value of 1 or
        // less must be corrected before confirming.
        if (effectLoadCapacity > 1) {
            effectLoadCapacityView.setText(
                    NumberUtil.formatDecimal(effectLoadCapacity));
            effectLoadCapacityView.setEnabled(false);
        } else {
            if (effectLoadCapacity != 0d) {
                effectLoadCapacityView.setText("" + effectLoadCapacity);
            } else {
                effectLoadCapacityView.setText("");
            }
            effectLoadCapacityView.setEnabled(true);
        }
    }

    /**
     * Shared end point of every request callback: logs the message, closes any wait dialog and
     * shows the message as a long toast.
     */
    private void showMessage(final String message) {
        Logger2.info(TAG, message);
        dismissWaitDialog();
        ToastUtil.showLongToast(message);
    }

    /**
     * Used when the plate check fails, so values from an earlier plate are not kept: tonnage and
     * capacity are cleared and both inputs are locked.
     */
    private void resetVehicleInfo() {
        capacityWeightView.setText("");
        capacityWeightView.setClickable(false);
        effectLoadCapacityView.setText("");
        effectLoadCapacityView.setEnabled(false);
    }

    /**
     * Returns the trimmed text, or null after showing warnMessage when it is blank. Callers treat
     * null as "stop here", and the toast has already told the user why.
     */
    private String getTrimmedText(final TextView view,
                                  final int warnMessage) {
        final String text = view.getText().toString().trim();
        if (StringUtils.isBlank(text)) {
            ToastUtil.showLongToastRes(warnMessage);
            return null;
        }
        return text;
    }

    private void finishWithVehicle(final Vehicle vehicle) {
        final Intent data = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("vehicle", vehicle);
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Accepts only the open range (1, 1000); text that does not parse becomes 0 and is rejected.
     * For example, "1" and "1000" are refused, while " 05.50 " gives "5.5", because the parsed
     * double is turned back into text.
     */
    private static String parseCapacity(final ExternallyHiredActivity activity,
                                        final String capacity) {
        final double effectLoadCapacity = NumberUtil.parseDoubleOrDefault(capacity.trim(), 0d);
        if (!(effectLoadCapacity > 1 && effectLoadCapacity < 1000)) {
            ToastUtil.showLongToast(activity.getString(R.string.input_correct_effect_load_capacity_pls));
            return null;
        }
        return "" + effectLoadCapacity;
    }

    /**
     * Confirm handler; it holds the activity weakly, so a click arriving after the activity is
     * gone only logs and returns.
     */
    private static class ConfirmClickListener implements View.OnClickListener {
        private final WeakReference<ExternallyHiredActivity> activityRef;

        private ConfirmClickListener(final ExternallyHiredActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(final View v) {
            final ExternallyHiredActivity activity = activityRef.get();
            if (activity == null) {
                Logger2.error(TAG, "ExternallyHiredActivity is Lost !");
                return;
            }
            // If the plate field still has focus, the first tap only clears it. That fires the
            // plate check through VehicleNumberFocusListener, and the user must tap again to
            // confirm.
            if (clearFocusedVehicleNumber(activity)) {
                return;
            }
            final ExternallyHiredParam param = activity.param;
            // The three steps run in order and short-circuit on the first failure, which has
            // already shown its toast. Steps that ran before the failure have already written into
            // param.
            if (saveVehicleNumber(activity, param)
                    || saveCapacityWeight(activity, param)
                    || saveEffectLoadCapacity(activity, param)) {
                return;
            }
            showConfirmDialog(activity, param);
        }

        private boolean clearFocusedVehicleNumber(final ExternallyHiredActivity activity) {
            if (activity.vehicleNumberView.isFocused()) {
                activity.capacityWeightView.setText("");
                activity.vehicleNumberView.clearFocus();
                return true;
            }
            return false;
        }

        private boolean saveCapacityWeight(final ExternallyHiredActivity activity,
                                           final ExternallyHiredParam param) {
            final String capacityWeight = activity.getTrimmedText(
                    activity.capacityWeightView,
                    R.string.not_empty_capacity_weight);
            if (capacityWeight == null) {
                return true;
            }
            // When the text contains the unit string, the last character is dropped before
            // parsing, e.g. "15.5" followed by the unit gives 15.5. Text without the unit, or that
            // fails to parse, stores 0.
            if (capacityWeight.contains(activity.getString(R.string.capacity_weight_unit))) {
                param.setVehicleTon(
                        NumberUtil.parseDoubleOrDefault(
                                capacityWeight.substring(0, capacityWeight.length() - 1), 0d));
            } else {
                param.setVehicleTon(0d);
            }
            return false;
        }

        private boolean saveVehicleNumber(final ExternallyHiredActivity activity,
                                          final ExternallyHiredParam param) {
            final String vehicleNumber = readVehicleNumber(activity);
            if (vehicleNumber == null) {
                return true;
            }
            param.setVehicleNumber(vehicleNumber);
            return false;
        }

        private boolean saveEffectLoadCapacity(final ExternallyHiredActivity activity,
                                               final ExternallyHiredParam param) {
            final String effectLoadCapacity = readEffectLoadCapacity(activity);
            if (effectLoadCapacity == null) {
                return true;
            }
            // The string comes from parseCapacity, which formats a double, so parsing it back
            // cannot fail here.
            param.setEffectLoadCapacity(Double.parseDouble(effectLoadCapacity));
            return false;
        }

        private void showConfirmDialog(final ExternallyHiredActivity activity,
                                       final ExternallyHiredParam param) {
            // The dialog shows only the plate; nothing is sent until its positive button is
            // pressed, and param is read at that moment.
            final ExternallyConfirmDialog dialog = new ExternallyConfirmDialog();
            dialog.setLabelText(activity.getString(R.string.externally_vehicle_label_text));
            dialog.setValueText(param.getVehicleNumber());
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final QueryExternalVehicleRequest request
                            = new QueryExternalVehicleRequest(TransitApplication.getInstance());
                    // No setVehicleByCodeUrl call here, unlike the plate check, so this request
                    // uses the request's default endpoint for the hire itself.
                    request.setHiredParam(param).dismissDialog()
                            .setSuccessListener(new SuccessCallback() {
                                @Override
                                public void onSuccess(final ApiResponse result) {
                                    Logger2.info("external hire vehicle success: "
                                            + "taskId=" + param.getDriverTaskId()
                                            + ", deptCode=" + param.getDeptCode()
                                            + ", vehicleNumber=" + param.getVehicleNumber()
                                            + ", vehicleTon=" + param.getVehicleTon()
                                    );
                                    // handleHireResult finishes the activity before the success
                                    // toast is shown; the toast is still displayed through
                                    // ToastUtil.
                                    handleHireResult(result, activity);
                                    activity.showMessage(activity.getString(R.string.externally_operate_success));
                                }
                            }).setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(final String responseCode,
                                              final String localizedMessage) {
                            activity.showMessage(localizedMessage);
                        }
                    }).setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(final String errorCode,
                                                   final String localizedMessage) {
                            activity.showMessage(localizedMessage);
                        }
                    }).execute();
                }
            });
            dialog.show(activity.getFragmentManager());
        }

        /**
         * Upper-cases the trimmed plate so the value sent and shown in the dialog matches the
         * upper-case display; returns null when blank.
         */
        private String readVehicleNumber(final ExternallyHiredActivity activity) {
            final String vehicleNumber = activity.getTrimmedText(
                    activity.vehicleNumberView,
                    R.string.not_empty_vehicle_number);
            return vehicleNumber == null ? null : vehicleNumber.toUpperCase();
        }

        /**
         * Returns null when the field is blank or parseCapacity rejects it; in both cases a toast
         * has already been shown.
         */
        private String readEffectLoadCapacity(final ExternallyHiredActivity activity) {
            final String capacity
                    = activity.getTrimmedText(activity.effectLoadCapacityView,
                    R.string.externally_effect_load_capacity_not_empty_tips);
            String effectLoadCapacity = null;
            if (capacity != null) {
                effectLoadCapacity = parseCapacity(activity, capacity);
            }
            return effectLoadCapacity;
        }

        /**
         * Builds the returned Vehicle from the hire response. Carrier id is the stored user id and
         * weight is the parsed vehicleTon, or 0 when it does not parse. outVehicleSource comes
         * from the earlier plate check, not from this response.
         */
        private void handleHireResult(final ApiResponse result,
                                      final ExternallyHiredActivity activity) {
            final TypeToken<ExternallyHiredCheck> type = TypeToken
                    .get(ExternallyHiredCheck.class);
            final ExternallyHiredCheck check
                    = (ExternallyHiredCheck) JsonUtils.fromJson(result.body, type);
            final Vehicle vehicle = new Vehicle();
            vehicle.setCarrierId(getCarrierId());
            vehicle.setNumber(check.getVehicleCode());
            vehicle.setType(check.getVehicleType());
            vehicle.setEffectLoadCapacity(check.getEffectLoadCapacity());
            vehicle.setWeight(NumberUtil
                    .parseDoubleOrDefault(check.getVehicleTon(), 0d));
            vehicle.setVehicleSource("2");
            vehicle.setOutVehicleSource(activity.outVehicleSource);
            vehicle.setNeedCheck(check.isNeedCheck());
            activity.finishWithVehicle(vehicle);
        }

        private static long getCarrierId() {
            return AppPreferences.getUserId(TransitApplication.getInstance());
        }
    }

    /**
     * Runs the plate check only when the plate field loses focus; gaining focus is ignored.
     */
    private static class VehicleNumberFocusListener implements View.OnFocusChangeListener {
        private final WeakReference<ExternallyHiredActivity> activityRef;

        private VehicleNumberFocusListener(final ExternallyHiredActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFocusChange(final View v,
                                  final boolean hasFocus) {
            final ExternallyHiredActivity activity = activityRef.get();
            if (activity == null) {
                Logger2.error(TAG, "ExternallyHiredActivity is Lost !");
                return;
            }
            if (!hasFocus) {
                validateVehicleNumber(v, activity);
            }
        }

        private void validateVehicleNumber(final View view,
                                           final ExternallyHiredActivity activity) {
            final EditText vehicleNumberView = (EditText) view;
            final String vehicleNumber = activity.getTrimmedText(vehicleNumberView,
                    R.string.not_empty_vehicle_number);
            // A blank plate stops here; getTrimmedText has already shown the empty-plate toast.
            if (clearFocusIfEmpty(vehicleNumberView, vehicleNumber)) {
                return;
            }
            submitVehicleNumber(vehicleNumber, activity);
        }

        private boolean clearFocusIfEmpty(final EditText vehicleNumberView,
                                          final String vehicleNumber) {
            if (vehicleNumber == null) {
                vehicleNumberView.clearFocus();
                return true;
            }
            return false;
        }

        /**
         * Opens the wait dialog that showCheckResult or showMessage later closes, and stores the
         * plate in param so the confirm path starts from it.
         */
        private void submitVehicleNumber(final String vehicleNumber,
                                         final ExternallyHiredActivity activity) {
            activity.showWaitDialog();
            final ExternallyHiredParam param = activity.param;
            param.setVehicleNumber(vehicleNumber);
            final QueryExternalVehicleRequest request
                    = new QueryExternalVehicleRequest(TransitApplication.getInstance());
            // setVehicleByCodeUrl points this request at the plate check instead of the hire
            // action used in showConfirmDialog.
            request.setHiredParam(param).setVehicleByCodeUrl()
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(final ApiResponse result) {
                            activity.showCheckResult(result);
                        }
                    })
                    .setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(final String responseCode,
                                              final String localizedMessage) {
                            // A failed or unreachable check clears and locks the dependent fields
                            // before the message is shown.
                            activity.resetVehicleInfo();
                            activity.showMessage(localizedMessage);
                        }
                    })
                    .setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(final String errorCode,
                                                   final String localizedMessage) {
                            activity.resetVehicleInfo();
                            activity.showMessage(localizedMessage);
                        }
                    })
                    .execute();
        }
    }
}
