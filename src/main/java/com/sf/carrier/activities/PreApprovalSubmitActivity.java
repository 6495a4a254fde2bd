/*
 * Collects a vehicle pre-approval request and sends it to the server. The user picks vehicles, a
 * date range and an approval address in child screens started for result, and each screen has its
 * own request code. onActivityResult stores the values they return in fields, while the city comes
 * from a popup filled by a city-list request. The address row stays hidden until a city is picked,
 * and opening it needs both a city and a vehicle selection. On submit the fields are checked in a
 * fixed order, packed into one request object and sent; success shows a dialog that closes this
 * screen with RESULT_OK.
 */
package com.sf.carrier.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.domain.PreApprovalSubmitData;
import com.sf.carrier.domain.ProvinceInfo;
import com.sf.carrier.domain.VehicleCodeBean;
import com.sf.carrier.views.CityPickerPopup;
import com.sf.framework.NavigationBarNew;
import com.sf.framework.activities.DatePickerActivity;
import com.sf.framework.activities.SelectApprovalAddressActivity;
import com.sf.framework.dialog.SubmitSuccessDialog;
import com.sf.framework.domain.BookAddressDetails;
import com.sf.framework.request.CityListRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SaveVehicleBookInfoRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class PreApprovalSubmitActivity extends TrtmsBaseActivity {

    /**
     * The three request codes only need to differ from each other; onActivityResult compares
     * against them to tell which picker returned.
     */
    private final int vehicleRequestCode = 5100;
    private final int dateRequestCode = 5101;
    private final int addressRequestCode = 5102;

    private RelativeLayout vehicleNumberSelectLayout;
    private RelativeLayout dateSelectLayout;
    private RelativeLayout citySelectLayout;
    private RelativeLayout addressDetailSelectLayout;

    private TextView dateIntervalText;
    private TextView vehicleNumbersText;
    private TextView cityValueText;
    private TextView addressDetailValueText;

    private EditText phoneInput;
    private Button submitButton;
    private View divider;

    /**
     * Selection state filled by onActivityResult and the city popup. Each field stays null until
     * its picker returns OK, which is what the isXxxSelected checks test.
     */
    private String cityCode;
    private BookAddressDetails addressDetails;
    private String startDate;
    private String endDate;
    /**
     * Holds one book id per selected vehicle, in the same order as selectedVehicles.
     */
    private ArrayList<Long> bookIds;
    private ArrayList<VehicleCodeBean> selectedVehicles;

    /**
     * Holds this activity so the anonymous listeners can pass it as a Context.
     */
    private Activity activity;

    private SubmitSuccessDialog submitSuccessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_approval_submit);

        activity = this;

        // Views must be bound before setupListeners runs, since it attaches listeners to them.
        findViews();
        setupListeners();
    }

    private void findViews() {
        NavigationBarNew titleBar = (NavigationBarNew) this.findViewById(R.id.navigation_bar);
        titleBar.setTitle(R.string.appointment_submit);

        vehicleNumberSelectLayout = (RelativeLayout) findViewById(R.id.vehicle_number_select_rl);
        vehicleNumbersText = (TextView) findViewById(R.id.result_vehicle_numbers_tv);
        vehicleNumbersText.setVisibility(View.GONE);

        dateSelectLayout = (RelativeLayout) findViewById(R.id.date_select_rl);
        dateIntervalText = (TextView) findViewById(R.id.date_interval_tv);

        citySelectLayout = (RelativeLayout) findViewById(R.id.city_select_rl);
        cityValueText = (TextView) findViewById(R.id.city_value_tv);

        divider = findViewById(R.id.line);

        addressDetailSelectLayout = (RelativeLayout) findViewById(R.id.address_detail_select_rl);
        // The address row and its divider stay hidden until a city is chosen in the popup.
        setAddressVisibility(View.GONE);
        addressDetailValueText = (TextView) findViewById(R.id.address_detail_value_tv);
        addressDetailValueText.setVisibility(View.GONE);

        phoneInput = (EditText) findViewById(R.id.phone_input_et);

        submitButton = (Button) findViewById(R.id.submit_button);
    }


    private void setupListeners() {
        vehicleNumberSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SelectVehiclesActivity.class);
                startActivityForResult(intent, vehicleRequestCode);
            }
        });

        dateSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DatePickerActivity.class);
                // The picker type extra is fixed at 2. A previous range is sent back only when
                // both ends are set, so the picker can open on it.
                intent.putExtra("skip_date_picker_activity_type", 2);
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                }
                startActivityForResult(intent, dateRequestCode);
            }
        });

        citySelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap fetches the city list again before the popup opens.
                loadCities();
            }
        });

        addressDetailSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCitySelected runs first and shows a toast when no city is set. With a city but
                // no vehicles the tap does nothing. The vehicle property of the first selected
                // vehicle is sent along with the city code.
                if (isCitySelected() && selectedVehicles != null) {
                    Intent intent = new Intent(activity, SelectApprovalAddressActivity.class);
                    intent.putExtra("key_for_city_code", cityCode);
                    intent.putExtra("key_for_vehicle_property", selectedVehicles.get(0).getVehicleProperty());
                    startActivityForResult(intent, addressRequestCode);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInputValid())
                    submit();
            }
        });
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of a picker keeps the previous
        // selection.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == dateRequestCode) {
                startDate = data.getStringExtra("startDate");
                endDate = data.getStringExtra("endDate");
                // Both ends are shown in compact form, joined with " - ".
                dateIntervalText.setText(DateTimeUtil.formatCompactDate(startDate) + " - " + DateTimeUtil.formatCompactDate(endDate));
            } else if (requestCode == vehicleRequestCode) {
                selectedVehicles = (ArrayList<VehicleCodeBean>) data.getSerializableExtra("selected_vehicles");
                StringBuilder sb = new StringBuilder();
                // bookIds is rebuilt on each vehicle result, so a new pick replaces the old list
                // rather than adding to it. Each code is followed by a space, so vehicles A and B
                // show as "A B ".
                bookIds = new ArrayList<>();
                for (VehicleCodeBean vehicleCodeBean : selectedVehicles) {
                    sb.append(vehicleCodeBean.getVehicleCode()).append(" ");
                    bookIds.add(vehicleCodeBean.getBookId());
                }
                vehicleNumbersText.setVisibility(View.VISIBLE);
                vehicleNumbersText.setText(sb);
            } else if (requestCode == addressRequestCode) {
                addressDetails = (BookAddressDetails) data.getSerializableExtra("key_for_detail_address_info");
                addressDetailValueText.setVisibility(View.VISIBLE);
                addressDetailValueText.setText(addressDetails.getAddress());
            }
        }
    }

    private void loadCities() {
        new CityListRequest(this).withLoading(getString(R.string.load_progress_tip), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The response body is a JSON array of provinces, which showCityPicker
                        // parses.
                        showCityPicker(response.body);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        // Server and network errors both show the message they carry as a short
                        // toast.
                        Toast.makeText(PreApprovalSubmitActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String message) {
                        Toast.makeText(PreApprovalSubmitActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                })
                .execute();
    }

    private void submit() {
        SaveVehicleBookInfoRequest request = new SaveVehicleBookInfoRequest(activity);
        request.setPreApprovalData(buildSubmitData())
                .withLoading(getString(R.string.committing_message), activity)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The success dialog is created once and reused if the screen submits
                        // again.
                        if (submitSuccessDialog == null) {
                            submitSuccessDialog = new SubmitSuccessDialog();
                        }
                        submitSuccessDialog.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitSuccessDialog.dismissAllowingStateLoss();
                                // Confirming the dialog returns RESULT_OK to the screen that
                                // started this one, then closes this screen.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }).show(getFragmentManager(), "PreApprovalSubmitActivi");
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        // On failure the screen stays open with its inputs intact, so the user can
                        // submit again.
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    private void showCityPicker(String provinceInfoListString) {
        // The body is parsed as an array of ProvinceInfo and handed to the popup.
        List<ProvinceInfo> provinceInfoList = JsonUtils.fromJsonList(provinceInfoListString, TypeToken.get(ProvinceInfo[].class));
        CityPickerPopup cityPicker = new CityPickerPopup(activity);
        cityPicker.setCityData(provinceInfoList);// set provinceInfo list
        cityPicker.setOnCityPickListener(new CityPickerPopup.OnCitySelectListener() {
            @Override
            public void onCitySelected(String cityCode, String selectedProvinceName, String selectedCityName) {
                // Storing the code is what lets isCitySelected pass. The row shows the province
                // and city names joined with no separator, and the address row becomes visible.
                PreApprovalSubmitActivity.this.cityCode = cityCode;
                cityValueText.setText(selectedProvinceName + selectedCityName);
                addressDetailSelectLayout.setVisibility(View.VISIBLE);
                setAddressVisibility(View.VISIBLE);
            }
        });
        cityPicker.showAtLocation(submitButton, Gravity.CENTER, 0, 0);
    }

    private void setAddressVisibility(int visibility) {
        // The divider is shown and hidden together with the address row.
        divider.setVisibility(visibility);
        addressDetailSelectLayout.setVisibility(visibility);
    }

    /**
     * Runs only after isInputValid has passed, so addressDetails is non-null here.
     */
    private PreApprovalSubmitData buildSubmitData() {
        PreApprovalSubmitData data = new PreApprovalSubmitData();
        data.setAddressId(addressDetails.getId());
        data.setBookDateStart(startDate);
        data.setBookDateEnd(endDate);
        // The phone is trimmed the same way as in isPhoneValid, so the value sent is the one that
        // passed the length check.
        data.setPhone(phoneInput.getText().toString().trim());
        data.setBookIds(bookIds);
        return data;
    }

    private boolean isInputValid() {
        // The && chain stops at the first failure, so only that check's toast shows. No separate
        // city check is needed here, because an address can only be picked after a city.
        return isVehicleSelected()
                && isDateSelected() && isAddressSelected() && isPhoneValid();
    }

    private boolean isPhoneValid() {
        String phone = phoneInput.getText().toString().trim();
        // After trimming, the number must be exactly 11 characters, so 10 or 12 fail. The
        // characters themselves are not checked.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showLongToastRes(R.string.please_input_current_phone);
            return false;
        }
        return true;
    }

    private boolean isCitySelected() {
        if (TextUtils.isEmpty(cityCode)) {
            ToastUtil.showLongToastRes(R.string.pls_select_area);
            return false;
        }
        return true;
    }

    private boolean isAddressSelected() {
        if (addressDetails == null) {
            ToastUtil.showLongToastRes(R.string.pls_select_approval_address);
            return false;
        }
        return true;
    }

    private boolean isDateSelected() {
        if (startDate == null || endDate == null) {
            ToastUtil.showLongToastRes(R.string.pls_select_dating_date);
            return false;
        }
        return true;
    }

    private boolean isVehicleSelected() {
        // Only null is tested; bookIds is set whenever a vehicle result returns OK.
        if (bookIds == null) {
            ToastUtil.showLongToastRes(R.string.pls_select_vehicle);
            return false;
        }
        return true;
    }
}
