/*
 * Shows the first form for adding a temporary vehicle, checks the input and passes a filled
 * NewTempVehicleInfo to TempVehicleNewSecondActivity. onCreate binds the views, sets the
 * listeners, and starts filling the four spinners behind a wait dialog. Brands, types and weights
 * come from server requests, and the vehicle states come from fixed strings. A shared counter in
 * populateSpinner closes the dialog once all four are done. The vehicle number comes back from
 * TempVehicleNewInputActivity through onActivityResult. On next step, validateInput stops at the
 * first failing check, and only if every check passes does collectVehicleInfo copy the form into
 * the shared vehicleInfo object.
 */
package com.sf.framework.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.RequestBuilder;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ActivityStackManager;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.LoadingDialog;
import com.sf.itsp.util.NumberUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.NewTempVehicleInfo;
import com.sf.trtmstask.task.domain.VehicleDicBean;
import com.sf.trtmstask.task.domain.WeightDicBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TempVehicleNewFirstActivity extends ProgressActivity {

    private TempVehicleNewFirstActivity context;
    private EditText providerNameEdit;
    private TextView vehicleNumberText;
    private EditText vehicleVolumeEdit;
    private EditText vehicleLengthEdit;
    private TextView vehicleAgeText;
    private EditText noteEdit;
    private TextView registerDateText;
    private TextView nextStepButton;
    private ImageView dateSelectButton;
    private Spinner brandSpinner;
    private Spinner weightSpinner;
    private Spinner typeSpinner;
    private Spinner stateSpinner;
    private RadioButton sealValidRadio;
    private RadioButton extinguisherValidRadio;
    private RadioButton tireValidRadio;
    private TextView limitText;
    /**
     * Working object that collectVehicleInfo fills and onSaveInstanceState stores. showVehicleInfo
     * replaces it with a restored or incoming instance, and the date picker writes the vehicle age
     * into it directly.
     */
    private NewTempVehicleInfo vehicleInfo = new NewTempVehicleInfo();
    /**
     * Registration date as formatted text. It is set by the date picker or by showVehicleInfo, and
     * collectVehicleInfo copies it into vehicleInfo as given.
     */
    private String registerDate;

    /**
     * Brand dictionary entries in the same order as the brand spinner items, so a spinner position
     * indexes this list. It stays null if the request fails or returns an empty array.
     */
    private List<VehicleDicBean> vehicleBrandList;

    private List<VehicleDicBean> vehicleTypeList;

    /**
     * Number of spinners given an adapter since the last reset. Each of the four loaders calls
     * populateSpinner exactly once on every path, whether success, failure or network error, so
     * the count reaches 4.
     */
    private int loadedSpinnerCount = 0;

    @Override
    protected int getTitleRes() {
        return R.string.add_temp_car;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_temp_vehicle_new_first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        ActivityStackManager.getInstance().addActivity(this);
        context = this;

        initViews();
        setListeners();
        loadSpinnerData();
        // Restored info is shown after loadSpinnerData starts. showVehicleInfo does not set any
        // spinner, so spinner selections are not restored.
        if (savedInstanceState != null && readVehicleInfo(savedInstanceState) != null) {
            showVehicleInfo(readVehicleInfo(savedInstanceState));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            showVehicleInfo((NewTempVehicleInfo) intent.getSerializableExtra("NewTempVehicleInfo"));
        }
    }

    private NewTempVehicleInfo readVehicleInfo(Bundle savedInstanceState) {
        return (NewTempVehicleInfo) savedInstanceState.getSerializable("NewTempVehicleInfo");
    }

    private void showVehicleInfo(NewTempVehicleInfo vehicle) {
        // Replaces the working object, so collectVehicleInfo later writes into the instance passed
        // here. Blank input fields stay empty so their hints show; only the vehicle number shows
        // placeholder text.
        this.vehicleInfo = vehicle;
        providerNameEdit.setText(StringUtils.isNotBlank(vehicle.getSupplierName()) ?
                vehicle.getSupplierName() : "");
        vehicleNumberText.setText(StringUtils.isNotBlank(vehicle.getVehicleNumber()) ? vehicle.getVehicleNumber() : String.valueOf(getString(R.string.please_enter)));
        vehicleVolumeEdit.setText(vehicle.getVehicleCapacity() != 0.0 ? "" + vehicle.getVehicleCapacity() : "");
        vehicleAgeText.setText(StringUtils.isNotBlank(vehicle.getVehicleAge()) ? vehicle.getVehicleAge() : "");
        vehicleLengthEdit.setText(StringUtils.isNotBlank(vehicle.getVehicleLength()) ? vehicle.getVehicleLength() : "");
        registerDateText.setText(StringUtils.isNotBlank(vehicle.getDlRegDt()) ? vehicle.getDlRegDt() : "");
        registerDate = vehicle.getDlRegDt();
        sealValidRadio.setChecked(vehicle.getIsVehicleSeal() == 1);
        extinguisherValidRadio.setChecked(vehicle.getIsEffectExtinguisher() == 1);
        tireValidRadio.setChecked(vehicle.getIsTireStatus() == 1);
        noteEdit.setText(StringUtils.isNotBlank(vehicle.getVehicleSpecialRemark()) ?
                vehicle.getVehicleSpecialRemark() : "");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("NewTempVehicleInfo", vehicleInfo);
        bundle.putString("VehicleAge", vehicleAgeText.getText().toString());
    }

    private void loadSpinnerData() {
        // The callback given to the wait dialog finishes this activity when the dialog reports
        // completion. It is not tied to the spinner loads, which dismiss the dialog through
        // populateSpinner.
        showWaitDialog(new LoadingDialog.LoadingCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        });
        loadVehicleBrands();
        loadVehicleTypes();
        loadVehicleWeights();
        loadVehicleStates();
    }

    private void loadVehicleBrands() {
        new RequestBuilder(context)
                .setStopFlg(1)
                .setUrl("/resource/allVehicle/queryDicList")
                .setDataType("001")
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        List<String> brandNames = new ArrayList<>();
                        // An empty JSON array still leads to populateSpinner with no names, so the
                        // dialog counter advances and the spinner gets an empty adapter.
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data));
                        } else {
                            // vehicleBrandList is replaced only on this path. On failure it keeps
                            // its earlier value, which may be null.
                            vehicleBrandList = JsonUtils.fromJsonList(response.body, TypeToken.get(VehicleDicBean[].class));
                            if (vehicleBrandList != null && !vehicleBrandList.isEmpty()) {
                                for (VehicleDicBean bean : vehicleBrandList) {
                                    brandNames.add(bean.getDataName());
                                }
                            }
                        }
                        populateSpinner(brandNames, brandSpinner);
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String failureCode, String message) {
                Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data) + message);
                // Even on failure an empty adapter is set, so the counter still advances and the
                // wait dialog can close.
                populateSpinner(new ArrayList<String>(), brandSpinner);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String message) {
                Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data) + message);
                populateSpinner(new ArrayList<String>(), brandSpinner);
            }
        }).execute();
    }

    private void loadVehicleTypes() {
        new RequestBuilder(context)
                .setStopFlg(1)
                .setUrl("/resource/allVehicle/queryDicList")
                .setDataType("002")
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        List<String> typeNames = new ArrayList<>();
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data));
                        } else {
                            // Kept in spinner order, so collectVehicleInfo can turn the selected
                            // position into a data code.
                            vehicleTypeList = JsonUtils.fromJsonList(response.body, TypeToken.get(VehicleDicBean[].class));
                            if (vehicleTypeList != null && !vehicleTypeList.isEmpty()) {
                                for (VehicleDicBean bean : vehicleTypeList) {
                                    typeNames.add(bean.getDataName());
                                }
                            }
                        }
                        populateSpinner(typeNames, typeSpinner);
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String failureCode, String message) {
                Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data) + message);
                populateSpinner(new ArrayList<String>(), typeSpinner);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String message) {
                Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data) + message);
                populateSpinner(new ArrayList<String>(), typeSpinner);
            }
        }).execute();
    }

    private void loadVehicleWeights() {
        new RequestBuilder(context)
                .setUrl("/resource/allVehicle/queryWeightList")
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        List<String> levels = new ArrayList<>();
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data));
                        } else {
                            // Only the levels are kept as text; collectVehicleInfo stores the
                            // selected text itself as the vehicle tonnage.
                            List<WeightDicBean> weightDics = JsonUtils.fromJsonList(response.body, TypeToken.get(WeightDicBean[].class));
                            if (weightDics != null && !weightDics.isEmpty()) {
                                for (WeightDicBean weightDic : weightDics) {
                                    levels.add(weightDic.getLevels() + "");
                                }
                            }
                        }
                        populateSpinner(levels, weightSpinner);
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String failureCode, String message) {
                Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data) + message);
                populateSpinner(new ArrayList<String>(), weightSpinner);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String message) {
                Logger2.error("TempVehicleNewFirstActivity", getResources().getString(R.string.null_list_data) + message);
                populateSpinner(new ArrayList<String>(), weightSpinner);
            }
        }).execute();
    }

    private void loadVehicleStates() {
        // Filled at once with two fixed entries. collectVehicleInfo stores position + 1 as the
        // status, so the first entry gives "1" and the second "2".
        List<String> states = new ArrayList<>();
        states.add(getResources().getString(R.string.valid_vehicle));
        states.add(getResources().getString(R.string.invalid_vehicle));
        populateSpinner(states, stateSpinner);
    }

    /**
     * Builds a fresh adapter from items, so an empty list leaves the spinner with no selectable
     * item, and checkBrandTypeWeightState then rejects it. The counter is reset after the fourth
     * call so a later round of loads can count again.
     */
    private void populateSpinner(List<String> items, Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item, R.id.vehicle_item);
        adapter.addAll(items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spinner.setAdapter(adapter);
        loadedSpinnerCount++;

        // all four spinners are filled: hide the wait dialog
        if (loadedSpinnerCount == 4) {
            dismissWaitDialog();
            loadedSpinnerCount = 0;
        }
    }

    private void initViews() {
        bindSpinners();
        bindDateViews();
        bindRadioButtons();
        bindTextViews();
        bindNoteInput();
        bindNextStepButton();
    }

    private void bindNextStepButton() {
        nextStepButton = (TextView) findViewById(R.id.tv_next_step_btn);
    }

    private void bindNoteInput() {
        noteEdit = (EditText) findViewById(R.id.et_putin_note);
        // Filters run in order: the length filter caps the note at 100 characters, then the second
        // filter checks the inserted text.
        noteEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            if (!StringValidator.isChineseChar(source.charAt(i))) {
                                ToastUtil.showLongToast(getString(R.string.chinese_only));
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
        limitText = (TextView) findViewById(R.id.tv_limit);
    }

    private void bindDateViews() {
        registerDateText = (TextView) findViewById(R.id.tv_register_date);
        dateSelectButton = (ImageView) findViewById(R.id.date_select_button);
    }

    private void bindRadioButtons() {
        sealValidRadio = (RadioButton) findViewById(R.id.vehicle_seal_valid);
        extinguisherValidRadio = (RadioButton) findViewById(R.id.extinguisher_valid);
        tireValidRadio = (RadioButton) findViewById(R.id.tire_valid);
    }

    private void bindTextViews() {
        providerNameEdit = (EditText) findViewById(R.id.et_provider_name);
        vehicleNumberText = (TextView) findViewById(R.id.tv_vehicle_number);
        vehicleVolumeEdit = (EditText) findViewById(R.id.et_vehicle_volume);
        vehicleLengthEdit = (EditText) findViewById(R.id.et_vehicle_length);
        vehicleAgeText = (TextView) findViewById(R.id.et_vehicle_age);
    }

    private void bindSpinners() {
        brandSpinner = (Spinner) findViewById(R.id.sp_vehicle_brand);
        weightSpinner = (Spinner) findViewById(R.id.sp_vehicle_weight);
        typeSpinner = (Spinner) findViewById(R.id.sp_vehicle_type);
        stateSpinner = (Spinner) findViewById(R.id.sp_vehicle_state);
    }

    private void setListeners() {
        dateSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextStep();
            }
        });
        // Request code 100 is matched again in onActivityResult to take back the entered number.
        vehicleNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TempVehicleNewInputActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        vehicleVolumeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rules below run in order on the current text. Each setText call fires this
                // watcher again with the corrected text.
                String temp = s.toString();

                //小数点后s只能有两位
                if (temp.contains(".") && s.length() - 1 - temp.indexOf(".") > 2) {
                    temp = temp.substring(0, temp.indexOf(".") + 3);
                    vehicleVolumeEdit.setText(temp);
                    vehicleVolumeEdit.setSelection(temp.length());
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (".".equals(temp.trim())) {
                    temp = "0" + temp;
                    vehicleVolumeEdit.setText(temp);
                    vehicleVolumeEdit.setSelection(2);
                }
                //判断0开头的输入
                if (temp.startsWith("0") && temp.trim().length() > 1) {
                    if (!temp.substring(1, 2).equals(".")) {
                        vehicleVolumeEdit.setText(temp.subSequence(0, 1));
                        vehicleVolumeEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so the toast shows whenever the
                // note already holds 100 characters, even when the edit is a deletion.
                if (s.toString().length() >= 100) {
                    ToastUtil.showLongToast(getString(R.string.max_length_100_character));
                }
                updateLimitCount(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counting again after the change keeps the counter in step with the final length.
                updateLimitCount(s);
            }
        });
    }

    private void updateLimitCount(CharSequence s) {
        int length = s.toString().length();
        // The resource string is a format pattern that takes the current length as its single
        // argument.
        String count = String.format(getResources().getString(R.string.new_vehicle_input_limit), length);
        limitText.setText(count);
    }

    private void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker month is zero-based, so 1 is added before parsing with the
                        // "yyyy-M-d" pattern.
                        Date date = DateTimeUtil.parseDate(new StringBuffer().append(year).append("-").append(month + 1)
                                .append("-").append(day).toString(), "yyyy-M-d");
                        registerDateText.setText(DateTimeUtil.formatDate(date));
                        registerDate = DateTimeUtil.formatDate(date);
                        // vehicle age in 30-day months (2.592E9 ms = 30 days)
                        double vehicleAge = Math.ceil((DateTimeUtil.getServerTimeMillis() - date.getTime()) /
                                2.592E09);
                        vehicleInfo.setVehicleAge(String.valueOf(vehicleAge));
                        vehicleAgeText.setText(String.valueOf(vehicleAge));
                    }
                }, 1, 2, 5);
        String[] datas = DateTimeUtil.formatDate(new Date(DateTimeUtil.getServerTimeMillis())).split("-");
        // Dates after the server's current time cannot be picked, so the age is not negative.
        dialog.getDatePicker().setMaxDate(DateTimeUtil.getServerTimeMillis());
        dialog.getDatePicker().updateDate(Integer.valueOf(datas[0]), Integer.valueOf(datas[1]), Integer.valueOf(datas[2]));
        dialog.show();
    }

    private void onNextStep() {
        // validateInput returns true on an error, so the second step opens only when every check
        // passes.
        if (!validateInput()) {
            Intent intent = new Intent(this, TempVehicleNewSecondActivity.class);
            intent.putExtra("NewTempVehicleInfo", collectVehicleInfo());
            startActivity(intent);
        }
    }

    /**
     * Returns true when any input is invalid.
     */
    private boolean validateInput() {
        // Checks run in this order and stop at the first failure, so only one toast shows at a
        // time. The note is checked last and only when all earlier checks pass.
        return !checkSupplierName() &&
                !checkVehicleNumber() &&
                !checkVolumeLengthAge() &&
                !checkBrandTypeWeightState() &&
                !checkRegisterDate() ?
                checkNote() : true;
    }

    private boolean checkNote() {
        boolean check = false;
        if (StringUtils.isBlank(noteEdit.getText().toString())) {
            ToastUtil.showLongToast(getResources().getString(R.string.note_null));
            check = true;
        }
        return check;
    }

    private boolean checkSupplierName() {
        boolean check = false;
        // A name made only of spaces counts as blank and is rejected.
        if (StringUtils.isBlank(providerNameEdit.getText().toString())) {
            ToastUtil.showLongToast(getResources().getString(R.string.supplier_name_null));
            check = true;
        }
        return check;
    }

    private boolean checkVehicleNumber() {
        boolean check = false;
        String vehicleNumber = vehicleNumberText.getText().toString();
        // The number is checked as shown, so placeholder text from showVehicleInfo, or an unset
        // field, fails here unless the validator accepts it.
        if (!StringValidator.isVehicleNumberValid(vehicleNumber)) {
            check = true;
            ToastUtil.showLongToast(getResources().getString(R.string.please_input_correct_vehicle_number));
        }
        return check;
    }

    private boolean checkVolumeLengthAge() {
        boolean check = false;
        if (StringUtils.isBlank(vehicleVolumeEdit.getText().toString())
                || StringUtils.isBlank(vehicleLengthEdit.getText().toString())
                || StringUtils.isBlank(vehicleAgeText.getText().toString())) {
            check = true;
            ToastUtil.showLongToast(getResources().getString(R.string.vehicle_volume_length_age_null));
        } else {
            // Text that cannot be parsed counts as 0.0 and passes the limit. A value over the
            // limit is replaced by the limit and still reported invalid, so a volume of 130000
            // becomes "125000.0" and the user must press next step again.
            if (NumberUtil.parseDoubleOrDefault(vehicleVolumeEdit.getText().toString(), 0.0) > 125000.0) {
                check = true;
                vehicleVolumeEdit.setText(String.valueOf(125000.0));
                ToastUtil.showLongToast(getResources().getString(R.string.volume_long));
            } else if (NumberUtil.parseDoubleOrDefault(vehicleLengthEdit.getText().toString(), 0.0) > 50000.0) {
                check = true;
                vehicleLengthEdit.setText(String.valueOf(50000));
                ToastUtil.showLongToast(getResources().getString(R.string.length_long));
            }
        }
        return check;
    }

    private boolean checkRegisterDate() {
        boolean check = false;
        String date = registerDateText.getText().toString();
        // The date counts as missing only when both the label and the stored date are blank.
        if (StringUtils.isBlank(date) && StringUtils.isBlank(registerDate)) {
            ToastUtil.showLongToast(getResources().getString(R.string.wrong_date));
            check = true;
        }
        return check;
    }

    private boolean checkBrandTypeWeightState() {
        boolean check = false;
        try {
            // A spinner with an empty adapter returns null from getSelectedItem, and the
            // NullPointerException from toString is caught below and treated as invalid.
            if (StringUtils.isBlank(brandSpinner.getSelectedItem().toString())
                    || StringUtils.isBlank(weightSpinner.getSelectedItem().toString())
                    || StringUtils.isBlank(typeSpinner.getSelectedItem().toString())
                    || StringUtils.isBlank(stateSpinner.getSelectedItem().toString())) {
                ToastUtil.showLongToast(getResources().getString(R.string.vehicle_brand_type_weight_state_null));
                check = true;
            }
        } catch (Exception e) {
            check = true;
            ToastUtil.showLongToast(getResources().getString(R.string.vehicle_brand_type_weight_state_null));
            Logger2.error(e);
        }

        return check;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the vehicle number screen with data replaces the number.
        // Cancelling leaves the current text.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            vehicleNumberText.setText(data.getStringExtra("VehicleNumber"));
        }
    }

    private NewTempVehicleInfo collectVehicleInfo() {
        vehicleInfo.setSupplierName(providerNameEdit.getText().toString());
        vehicleInfo.setVehicleNumber(vehicleNumberText.getText().toString());
        // Reads the selected item directly. This relies on checkBrandTypeWeightState having
        // ensured the spinner has a selection.
        vehicleInfo.setVehicleTon(weightSpinner.getSelectedItem().toString());
        // The volume text has passed the blank check and the watcher's format rules before it is
        // parsed here.
        vehicleInfo.setVehicleCapacity(Double.valueOf(vehicleVolumeEdit.getText().toString()));
        vehicleInfo.setVehicleLength(vehicleLengthEdit.getText().toString());
        // If the list is missing, empty, or shorter than the selected position, the brand is
        // stored as an empty code rather than being indexed out of range.
        if (vehicleBrandList == null || vehicleBrandList.isEmpty() || brandSpinner.getSelectedItemPosition() >= vehicleBrandList.size()) {
            vehicleInfo.setVehicleBrand("");
        } else {
            VehicleDicBean vehicleDicBean = vehicleBrandList.get(brandSpinner.getSelectedItemPosition());
            vehicleInfo.setVehicleBrand(vehicleDicBean.getDataCode());
        }
        if (vehicleTypeList == null || vehicleTypeList.isEmpty() ||
                typeSpinner.getSelectedItemPosition() >= vehicleTypeList.size()) {
            vehicleInfo.setVehicleType("");
        } else {
            VehicleDicBean vehicleDicBean = vehicleTypeList.get(typeSpinner.getSelectedItemPosition());
            vehicleInfo.setVehicleType(vehicleDicBean.getDataCode());
        }

        // registerDate is set from the date picker or from the restored vehicle.
        vehicleInfo.setDlRegDt(registerDate);
        vehicleInfo.setVehicleStatus(stateSpinner.getSelectedItemPosition() + 1 + "");
        // A checked radio button is stored as 1 and an unchecked one as 2. showVehicleInfo checks
        // the button only for 1.
        vehicleInfo.setIsVehicleSeal(sealValidRadio.isChecked() ? 1 : 2);
        vehicleInfo.setIsEffectExtinguisher(extinguisherValidRadio.isChecked() ? 1 : 2);
        vehicleInfo.setIsTireStatus(tireValidRadio.isChecked() ? 1 : 2);
        vehicleInfo.setVehicleSpecialRemark(noteEdit.getText().toString());

        return vehicleInfo;
    }

}
