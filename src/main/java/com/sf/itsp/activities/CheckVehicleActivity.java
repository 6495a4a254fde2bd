/*
 * Runs the screen for one vehicle check. On creation it reads the vehicle code, relative id and
 * vehicle type from the Intent. It then loads the check item tree from a raw JSON resource on a
 * background task and shows it through CheckVehicleAdapter. Tapping an item opens
 * ThreeCheckPopupWindow, whose confirm callback records the chosen details per list position in
 * itemDetails and checkedStates. Except for on/end checks, two waybill barcodes are scanned
 * through ScanThreeCheckActivity, and weekly checks may also need a cooling-machine work time. On
 * confirm the input is validated and the user confirms in a dialog; a ThreeCheck built from the
 * screen state is then sent with ThreeCheckSaveRequest, and success returns RESULT_OK and closes
 * the screen.
 */
package com.sf.itsp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.carrier.views.CheckVehicleItemView;
import com.sf.contacts.domain.ThreeCheck;
import com.sf.contacts.domain.ThreeCheckResultItem;
import com.sf.contacts.domain.ThreeCheckType;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.ThreeCheckSaveRequest;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.adapter.CheckVehicleAdapter;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.CheckUtils;
import com.sf.itsp.domain.ThreeCheckItem;
import com.sf.itsp.domain.ThreeCheckItemDetail;
import com.sf.itsp.views.ThreeCheckPopupWindow;
import com.sf.trtms.enterprise.R;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen for one vehicle check. Subclasses supply three strings: getCheckTitle()
 * becomes the title, getCheckDataSuffix() is appended to the raw check-data file name, and
 * getCheckType() is the check type code compared with ThreeCheckType and sent with the result.
 * getCheckType() must not return null, since equals is called on it.
 */
public abstract class CheckVehicleActivity extends NavigationActivity {

    /**
     * Shown in vehicleCodeView, and read back from that view when the check is submitted.
     */
    private String vehicleCode;
    /**
     * refreshViews shows the not-set text while this is 0.
     */
    private double mileage;
    /**
     * Sent as the check's relative id only when the check type is "02"; other types get a fresh
     * random UUID instead.
     */
    private String relativeId;
    private Button confirmButton;
    private ListView abnormalListView;
    /**
     * Created in readIntentExtras, before initViews attaches it to the list view, because both
     * loadCheckData and initViews use it.
     */
    private CheckVehicleAdapter itemAdapter;
    /**
     * Replaced by the parsed list on the loader's background thread; positions in this list are
     * the keys of itemDetails and checkedStates.
     */
    private List<ThreeCheckItem> items = Lists.newArrayList();
    /**
     * Details chosen in the popup, keyed by list position; buildCheckItems turns every entry into
     * result items.
     */
    private Map<Integer, List<ThreeCheckItemDetail>> itemDetails = Maps.newHashMap();
    /**
     * Checked flag from the popup per list position; validateInput requires a non-empty adapter
     * remark for every position whose flag is true.
     */
    private Map<Integer, Boolean> checkedStates = Maps.newHashMap();
    private TextView scanButtonOne;
    private TextView scanButtonTwo;
    private TextView barCodeOne;
    private TextView barCodeTwo;
    private TextView vehicleCodeView;
    private TextView mileageView;
    private TextView employeeNumberView;
    private ProgressDialog progressDialog;
    /**
     * Elapsed-realtime mark taken in initViews; startSubmitCheck subtracts it to get the time
     * spent on the screen.
     */
    private long startTime;
    private ThreeCheckPopupWindow remarkPopup;
    private View firstContainer;
    private View secondContainer;
    private View coolMachineContainer;
    private EditText hourInput;
    private EditText minuteInput;
    /**
     * Vehicle type code from the Intent, matched against the listed codes in isCoolMachineType.
     */
    private String vehicleType;

    private static final Logger logger = Logger.getLogger(CheckVehicleActivity.class);

    /**
     * Order matters: readIntentExtras creates the adapter and starts loading, initViews then
     * attaches that adapter and creates the popup, and bindListeners needs both the popup and the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        refreshViews();
        bindListeners();
        addTimeInputWatchers();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_check_vehicle;
    }

    @Override
    protected int getTitleRes() {
        return R.string.do_three_check;
    }

    private void initViews() {
        startTime = SystemClock.elapsedRealtime();
        scanButtonOne = (TextView) findViewById(R.id.scan_button_one);
        scanButtonTwo = (TextView) findViewById(R.id.scan_button_two);
        confirmButton = (Button) this.findViewById(R.id.confirm_button);
        abnormalListView = (ListView) this.findViewById(R.id.abnormal_list_view);
        barCodeOne = (TextView) findViewById(R.id.bar_code_one);
        barCodeTwo = (TextView) findViewById(R.id.bar_code_two);
        employeeNumberView = (TextView) findViewById(R.id.employee_number_value);
        vehicleCodeView = (TextView) findViewById(R.id.vehicle_code);
        mileageView = (TextView) findViewById(R.id.mileage_value);
        firstContainer = findViewById(R.id.three_check_container_first);
        secondContainer = findViewById(R.id.three_check_container_second);
        hourInput = ((EditText) findViewById(R.id.work_time_hour));
        minuteInput = ((EditText) findViewById(R.id.work_time_minute));
        coolMachineContainer = findViewById(R.id.cool_machine_work_time_container);

        abnormalListView.setAdapter(itemAdapter);
        remarkPopup = new ThreeCheckPopupWindow(this);

    }

    /**
     * True only when vehicleType equals one of the six listed codes; a null vehicleType matches
     * none of them.
     */
    private boolean isCoolMachineType() {
        return Arrays.asList("002004", "002005", "002006", "002013", "002018", "002019")
                .contains(vehicleType);
    }

    private void refreshViews() {

        // The cooling-machine inputs appear only on a weekly check, on a day CheckUtils treats as
        // Saturday, for a listed vehicle type; otherwise they keep the layout's visibility.
        if (isWeeklyCheck() && CheckUtils.isSaturday() && isCoolMachineType()) {
            coolMachineContainer.setVisibility(View.VISIBLE);
        }

        // On/end checks hide both containers, and validateInput skips the barcode and cooling-time
        // rules for them as well.
        if (isOnOrEndCheck()) {
            firstContainer.setVisibility(View.GONE);
            secondContainer.setVisibility(View.GONE);
        }

        setTitleText(getCheckTitle());
        employeeNumberView.setText(AppPreferences.getLoginAccountId(this));
        vehicleCodeView.setText(vehicleCode);
        // A mileage of 0 shows the not-set text instead of "0.0".
        mileageView.setText((mileage == 0 ? getString(R.string.un_setting_miles) : String.valueOf(mileage)));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        vehicleCode = intent.getStringExtra("vehicle_code");
        relativeId = intent.getStringExtra("relative_id");
        vehicleType = intent.getStringExtra("vehicle_type");
        itemAdapter = new CheckVehicleAdapter(getApplicationContext());

        // Starts an asynchronous load; the adapter has no items until the task's onPostExecute
        // runs.
        loadCheckData();
    }

    private void bindListeners() {
        itemAdapter.setCheckListener(new CheckVehicleItemView.OnCheckClickListener() {
            @Override
            public void onCheckClick(View v, int index) {
                showDetailPopup(index);
            }
        });

        remarkPopup.setConfirmListener(new ThreeCheckPopupWindow.ConfirmListener() {
            @Override
            public void onConfirm(List<ThreeCheckItemDetail> details, int currentPosition, boolean isChecked) {
                // Stored before the details are examined, so validateInput sees the latest flag
                // even when no details were chosen.
                checkedStates.put(currentPosition, isChecked);
                StringBuilder sb = new StringBuilder();
                if (details != null && !details.isEmpty()) {
                    for (ThreeCheckItemDetail detail : details) {
                        sb.append(detail.itemName).append(";");
                    }
                    String content = sb.toString();
                    // Drops the trailing separator, so details named A and B give the item text
                    // "A;B".
                    content = content.substring(0, content.length() - 1);
                    items.get(currentPosition).setItemContent(content);
                } else {
                    // Null or empty details clear the item's text.
                    items.get(currentPosition).setItemContent("");
                }

                // Stored even when null or empty, so a later confirm for the same position
                // replaces the earlier choice.
                itemDetails.put(currentPosition, details);
                itemAdapter.notifyDataSetChanged();
            }
        });

        scanButtonOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Request code 1 routes the scanned value to barCodeOne in onActivityResult; the
                // second button uses code 2 for barCodeTwo.
                final Intent intent = new Intent(getApplicationContext(), ScanThreeCheckActivity.class);
                intent.putExtra("scan_type", 333);
                startActivityForResult(intent, 1);
            }
        });

        scanButtonTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                final Intent intent = new Intent(getApplicationContext(), ScanThreeCheckActivity.class);
                intent.putExtra("scan_type", 333);
                startActivityForResult(intent, 2);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            // Held in a field so the confirm callback below can dismiss the dialog it belongs to.
            private AlertMessageDialog dialog;

            public void onClick(View view) {
                if (validateInput()) {
                    dialog = DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title)
                            , getString(R.string.whether_commit_three_check_data)
                            , new DialogUtil.OnConfirmListener() {
                                public void onConfirm() {
                                    dialog.dismiss();
                                    // Submission runs only after validateInput passed and the user
                                    // confirmed the dialog.
                                    startSubmitCheck();
                                }
                    });
                    dialog.showDialog(getFragmentManager());
                }
            }
        });
    }

    private void addTimeInputWatchers() {
        hourInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = String.valueOf(s);
                // Clamps the hour to 10000 and puts the cursor after its five digits; setText
                // fires this watcher again, but the new value no longer exceeds the limit, so it
                // stops there.
                if (!"".equals(input) && Integer.parseInt(input) > 10000) {
                    hourInput.setText(String.valueOf(10000));
                    hourInput.setSelection(5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        minuteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = String.valueOf(s);
                // Same clamp for minutes, with a limit of 59 and the cursor after its two digits.
                if (!"".equals(input) && Integer.parseInt(input) > 59) {
                    minuteInput.setText(String.valueOf(59));
                    minuteInput.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 校验用户输入是否合法
     *
     * @return 若用户输入合法，返回true；否则false
     */
    private boolean validateInput() {
        String waybillOne = barCodeOne.getText().toString().trim();
        String waybillTwo = barCodeTwo.getText().toString().trim();
        // Barcode and cooling-time rules apply to every check type except on/end; the remark rule
        // below applies to all types.
        if (!isOnOrEndCheck()) {

            // Checks run in the order blank, format, then sameness, so each barcode gets the first
            // message that fits.
            if (CheckUtils.isBlank(waybillOne)) {
                ToastUtil.showLongToastRes(R.string.car_check_number_one_error);
                return false;
            }
            if (CheckUtils.isBlank(waybillTwo)) {
                ToastUtil.showLongToastRes(R.string.car_check_number_two_error);
                return false;
            }
            if (!isValidBarcode(waybillOne)) {
                ToastUtil.showLongToastRes(R.string.three_check_barcode_one_invalid);
                return false;
            }
            if (!isValidBarcode(waybillTwo)) {
                ToastUtil.showLongToastRes(R.string.three_check_barcode_two_invalid);
                return false;
            }
            if (CheckUtils.isEqual(waybillOne, waybillTwo)) {
                ToastUtil.showLongToastRes(R.string.three_check_barcode_same);
                return false;
            }
            // Only weekly checks validate the cooling-machine time.
            if (isWeeklyCheck() && !validateCoolMachineTime()) {
                return false;
            }
        }

        // Each position marked checked in the popup needs a remark typed in the adapter's row, or
        // the submission is refused.
        Iterator<Integer> itor = checkedStates.keySet().iterator();
        while (itor.hasNext()) {
            int key = itor.next();
            Boolean isChecked = checkedStates.get(key);
            if (isChecked) {
                String remark = itemAdapter.getRemark(key);
                if (remark.isEmpty() || "".equals(remark)) {
                    ToastUtil.showLongToastRes(R.string.other_remark_error);
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isOnOrEndCheck() {
        return getCheckType().equals(ThreeCheckType.ON_OR_END.type);
    }

    private boolean isWeeklyCheck() {
        return getCheckType().equals(ThreeCheckType.WEEKLY.type);
    }

    private void startSubmitCheck() {
        ThreeCheck check = new ThreeCheck();
        // Check time comes from DateTimeUtil's server time rather than the device clock.
        check.setCheckTime(new Date(DateTimeUtil.getServerTimeMillis()));
        // elapsedRealtime is not affected by wall-clock changes; integer division drops the
        // fraction, so 95,700 ms gives 95 seconds.
        check.setTimeSpan((Math.abs(SystemClock.elapsedRealtime() - startTime) / 1000));
        check.setBarcode(buildBarcode());
        check.setUserCode(AppPreferences.getLoginAccountId(getApplicationContext()));
        // The vehicle code is read from its view, which refreshViews filled from the Intent.
        check.setVehicleCode(vehicleCodeView.getText().toString());
        check.setCheckType(getCheckType());
        check.setCoolMachineWorkTime(buildCoolMachineWorkTime());
        check.setItems(buildCheckItems());
        // Type "02" links to the relative id passed in the Intent; every other type gets a new
        // random UUID.
        check.setRelativeId(("02".equals(getCheckType()) ? relativeId : UUID.randomUUID().toString()));

        new ThreeCheckSaveRequest(getApplicationContext(), check)
                .withLoading(getString(R.string.now_uploading_data), this)
                .setSuccessListener(new SuccessCallback() {
                    public void onSuccess(ApiResponse response) {
                        Intent returnIntent = new Intent();
                        // The empty result Intent only tells the caller that the save succeeded.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    public void onNetworkError(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                }).execute();
    }

    private ArrayList<ThreeCheckResultItem> buildCheckItems() {
        ArrayList<ThreeCheckResultItem> list = Lists.newArrayList();
        // Walks every confirmed position; a detail whose name equals the localized "other" string
        // carries that row's remark, and every other detail carries an empty remark.
        for (int iditemId : itemDetails.keySet()) {
            for (ThreeCheckItemDetail detail : itemDetails.get(iditemId)) {
                list.add(detail.itemName.equals(getString(R.string.other)) ?
                        new ThreeCheckResultItem(detail.itemCode, itemAdapter.getRemark(iditemId)) :
                        new ThreeCheckResultItem(detail.itemCode, ""));
            }
        }
        return list;
    }

    /**
     * 四舍五入
     *
     * @return 冷链车工作时间。
     *
     */
    private String buildCoolMachineWorkTime() {
        // Rounds to whole hours: 30 minutes or more adds one hour, so 3 h 45 min gives "4" and 3 h
        // 20 min gives "3".
        if (isWeeklyCheck()) {
            String hours = hourInput.getText().toString().trim();
            String minutes = minuteInput.getText().toString().trim();
            // Non-weekly checks, and weekly checks with both inputs blank, send an empty string.
            if (StringUtils.isNotBlank(hours) || StringUtils.isNotBlank(minutes)) {
                int h = StringUtils.isNotBlank(hours) ? Integer.parseInt(hours) : 0;
                int m = 0;
                if (StringUtils.isNotBlank(minutes) && Integer.parseInt(minutes) >= 30) {
                    m = 60;
                }
                // m is either 0 or 60, so m / 60 adds 0 or 1 hour.
                int total = h + m / 60;
                return String.valueOf(total);
            }
            return "";
        }
        return "";
    }

    private void loadCheckData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Created and shown on the main thread before the file is read, and dismissed in
                // onPostExecute.
                progressDialog = new ProgressDialog(CheckVehicleActivity.this);
                progressDialog.setMessage(getString(R.string.loading_three_check_data));
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    // The resource name is "checkdata_" plus the subclass suffix, with "hk"
                    // appended when DeviceUtil.isChineseRegion() is true.
                    String fileName = "checkdata_" + getCheckDataSuffix();
                    fileName = DeviceUtil.isChineseRegion() ? fileName + "hk" : fileName;

                    final Resources res = getResources();
                    InputStream in = res.openRawResource(res.getIdentifier(
                            fileName, "raw", getPackageName()));

                    StringBuilder builder = new StringBuilder();
                    Scanner scanner = new Scanner(in);
                    // Lines are joined with no separator, so the content must not depend on line
                    // breaks.
                    while (scanner.hasNextLine()) {
                        String data = scanner.nextLine();
                        builder.append(data);
                    }
                    scanner.close();

                    String checkData = builder.toString();

                    // Assigns the field from the background thread; onPostExecute runs afterwards
                    // and passes it to the adapter.
                    items = parseCheckItems(checkData);
                } catch (Exception e) {
                    logger.error(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                itemAdapter.setItems(items);
            }

        }.execute();
    }

    private ArrayList<ThreeCheckItem> parseCheckItems(String checkData) throws JSONException {
        ArrayList<ThreeCheckItem> items = Lists.newArrayList();
        if (StringUtils.isNotBlank(checkData)) {
            // The whole text is URL-decoded first, then read as a JSON object whose "data" member
            // is itself a JSON string holding the item tree.
            JSONObject jSonObj = new JSONObject(URLDecoder.decode(checkData));
            JsonObject obj = (JsonObject) new JsonParser().parse(jSonObj.getString("data"));
            JsonArray of = obj.get("items").getAsJsonArray();
            for (int i = 0; i < of.size(); i++) {
                JsonObject previousFather = of.get(i).getAsJsonObject();
                // Only top-level entries with a nested "items" array become list items; other
                // entries are skipped.
                if (previousFather.has("items")) {
                    // A missing itemcode or itemname makes get return null and getAsString throw,
                    // which the loader's catch logs, leaving items unchanged.
                    ThreeCheckItem father = new ThreeCheckItem(previousFather.get("itemcode").getAsString(), previousFather.get("itemname").getAsString());
                    JsonArray childItems = previousFather.get("items").getAsJsonArray();
                    ArrayList<ThreeCheckItemDetail> detail = Lists.newArrayList();
                    // Children are read from last to first, so [a, b, c] in the file becomes
                    // details [c, b, a].
                    for (int j = childItems.size() - 1; j >= 0; j--) {
                        JsonObject item = childItems.get(j).getAsJsonObject();
                        detail.add(new ThreeCheckItemDetail(item.get("itemcode").getAsString(), item.get("itemname").getAsString()));
                    }
                    father.setDetails(detail);
                    items.add(father);
                }
            }
        }
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored and never reach super.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        final Bundle bundle = data.getExtras();
                        // A result_type of 2 leaves the barcode unchanged.
                        if (bundle.getInt("result_type") != 2) {
                            String code = bundle.getString("result_string");
                            if (!TextUtils.isEmpty(code)) {
                                code = code.trim();
                            }

                            // An invalid scan shows the first barcode's error and keeps the
                            // previous value.
                            if (!isValidBarcode(code)) {
                                ToastUtil.showLongToastRes(R.string.three_check_barcode_one_invalid);
                                return;
                            }

                            barCodeOne.setText(code);
                        } else {
                            return;
                        }
                    }
                    break;
                case 2:
                    if (resultCode == RESULT_OK) {
                        final Bundle bundle = data.getExtras();
                        if (bundle.getInt("result_type") != 2) {
                            String code = bundle.getString("result_string");
                            if (!TextUtils.isEmpty(code)) {
                                code = code.trim();
                            }

                            // An invalid scan shows the second barcode's error and keeps the
                            // previous value.
                            if (!isValidBarcode(code)) {
                                ToastUtil.showLongToastRes(R.string.three_check_barcode_two_invalid);
                                return;
                            }

                            barCodeTwo.setText(code);
                        } else {
                            return;
                        }
                    }
                    break;
            }
            // Reached only when the result was not rejected or ignored above.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isValidBarcode(String code) {
        // Both scanned results and submitted barcodes are checked with CheckUtils.isWaybillNumber.
        return CheckUtils.isWaybillNumber(code);
    }

    private void showDetailPopup(int currentPosition) {
        // The popup receives the position so that its confirm callback can report it back.
        remarkPopup.setItems(items.get(currentPosition).getDetails(), currentPosition);
        remarkPopup.showAtLocation(abnormalListView, Gravity.BOTTOM, 0, 0);
    }

    private String buildBarcode() {
        String barcodeOne = barCodeOne.getText().toString();
        String barcodeTwo = barCodeTwo.getText().toString();
        // For example, SF123 and sf456 become "123;456".
        return stripLetters(barcodeOne) + ";" + stripLetters(barcodeTwo);
    }

    private String stripLetters(String firstBarcode) {
        // Removes every s, S, f and F anywhere in the string, not only a leading prefix.
        return firstBarcode.replaceAll("[sS]", "").replaceAll("[fF]", "");
    }

    private boolean validateCoolMachineTime() {
        String minutes = minuteInput.getText().toString();
        String hours = hourInput.getText().toString();

        // A listed cooling type must have hours or minutes entered when the inputs are shown.
        if (coolMachineContainer.getVisibility() == View.VISIBLE && isCoolMachineType()
                && StringUtils.isBlank(minutes) && StringUtils.isBlank(hours)) {
            ToastUtil.showLongToastRes(R.string.cool_machine_work_time_empty);
            return false;
        }

        // Hours and minutes are summed only to reject a time that is entered but zero, such as 0 h
        // 0 min; a blank part counts as 0.
        if ((StringUtils.isNotBlank(hours) || StringUtils.isNotBlank(minutes)) && (parseIntOrZero(minutes) + parseIntOrZero(hours)) <= 0) {
            ToastUtil.showLongToastRes(R.string.cool_machine_work_time_too_short);
            return false;
        }

        // An hour value at the 10000 cap plus any minutes is too long, while 10000 h 0 min passes.
        if (StringUtils.isNotBlank(hours) && StringUtils.isNotBlank(minutes)
                && Integer.parseInt(hours) >= 10000
                && Integer.parseInt(minutes) > 0) {

            ToastUtil.showLongToastRes(R.string.cool_machine_work_time_too_long);
            return false;
        }

        return true;
    }

    /**
     * Blank or non-numeric input yields 0 after the NumberFormatException is logged.
     */
    private int parseIntOrZero(String input) {
        int result = 0;
        try {
            result = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            Logger2.logError(e);
        }
        return result;
    }

    protected abstract String getCheckTitle();

    protected abstract String getCheckDataSuffix();

    protected abstract String getCheckType();

}
