/*
 * Dialog where the driver enters a mileage and picks a weather type. When it is built it asks the
 * server for the vehicle's last recorded mileage and pre-fills the field with it. Confirm needs a
 * non-blank mileage; it passes the trimmed text and the chosen weather position to the listener
 * and then closes. setVehicleCode and setDriverCode must be called before initViews runs, because
 * the request reads those fields at that moment. The dialog cannot be cancelled, so only its two
 * buttons close it.
 */
package com.sf.itsp.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.network.http.ApiResponse;
import com.google.common.collect.Lists;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.DriveVehicleDetail;
import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.domain.WeatherType;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.LastReceiverMilesRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.adapter.WeatherGridAdapter;
import com.sf.trtms.enterprise.R;

public class DriveVehicleDetailDialog extends ItspBaseDialog {

    private EditText mileageEdit;

    private GridView weatherGridView;

    private Button cancelButton;

    private Button confirmButton;

    private WeatherGridAdapter weatherAdapter;

    private String vehicleCode;

    private String driverCode;

    /**
     * Position in WeatherType.values() of the chosen weather, 0 (the first value) until the driver
     * taps another cell.
     */
    private int selectedWeatherIndex = 0;

    private MileageConfirmListener mileageListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.drive_vehicle_detail_dialog, container);
    }

    @Override
    public void initViews(View contentView) {
        mileageEdit = (EditText) contentView.findViewById(R.id.drive_mileage_edit_text);
        weatherGridView = (GridView) contentView.findViewById(R.id.weather_grid_view);
        weatherAdapter = new WeatherGridAdapter(TransitApplication.getInstance());
        // The grid lists every WeatherType in declaration order, so a grid position maps directly
        // to an index in WeatherType.values().
        weatherAdapter.setItems(Lists.newArrayList(WeatherType.values()));
        weatherGridView.setAdapter(weatherAdapter);
        weatherGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Gives the adapter the starting selection so the cell at selectedWeatherIndex is marked
        // when the grid first draws.
        weatherAdapter.setColumnCount(selectedWeatherIndex);
        cancelButton = (Button) contentView.findViewById(R.id.cancel_button);
        confirmButton = (Button) contentView.findViewById(R.id.positive_button);
        bindListeners();
        // Back presses and outside taps do not close the dialog; only cancel or a valid confirm
        // does.
        setCancelable(false);
        // Runs after the views exist because the success callback writes into mileageEdit.
        requestLastMileage(vehicleCode, driverCode);
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    @Override
    public void bindData() {

    }

    /**
     * The driver code is passed through setDeptCode. On success the body is parsed into a
     * DriveVehicleDetail, and if that is non-null its end mileage fills the field. Network errors
     * and server failures only show a toast and leave the field as it was.
     */
    private void requestLastMileage(String vehicleCode, String driverCode) {
        new LastReceiverMilesRequest(TransitApplication.getInstance().getApplicationContext()).setVehicleCode(vehicleCode).setDeptCode(driverCode).withLoading(getString(R.string.requesting_last_collect_mile), getActivity())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        DriveVehicleDetail collectMileDetail = (DriveVehicleDetail) JsonUtils.fromJson(response.body,
                                com.google.gson.reflect.TypeToken.get(DriveVehicleDetail.class));
                        if (collectMileDetail != null) {
                            mileageEdit.setText(String.valueOf(collectMileDetail.getEndMileage()));
                            // Puts the cursor after the pre-filled number so typing continues from
                            // its end.
                            mileageEdit.setSelection(mileageEdit.length());
                        }
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String networkState, String exception) {
                ToastUtil.showLongToast(getString(R.string.collect_mile_request_fail));
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showLongToast(getString(R.string.collect_mile_request_fail));
            }
        }).execute();

    }

    private void bindListeners() {
        weatherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates both the adapter's marked position and the field read on confirm.
                // notifyDataSetChanged then redraws the grid so the old cell loses its check.
                weatherAdapter.setColumnCount(position);
                selectedWeatherIndex = position;
                weatherAdapter.notifyDataSetChanged();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input such as "   " counts as blank; it shows the prompt toast
                // and the dialog stays open.
                String mileage = mileageEdit.getText().toString().trim();
                if (StringUtils.isBlank(mileage)) {
                    ToastUtil.showLongToastRes(R.string.pls_input_drive_mileage);
                } else {
                    // With no listener set, the dialog still closes and the entered mileage is
                    // dropped.
                    if (mileageListener != null) {
                        mileageListener.onMileageConfirmed(mileage, selectedWeatherIndex);
                    }
                    dismiss();
                }
            }
        });
    }

    public void setMileageListener(MileageConfirmListener mileageListener) {
        this.mileageListener = mileageListener;
    }

    /**
     * the interface tells the caller that the driver has filled the mileage.
     */
    public interface MileageConfirmListener {
        /**
         * selectedIndex is the tapped grid position, which is also the index in
         * WeatherType.values().
         */
        void onMileageConfirmed(String mileage, int selectedIndex);
    }
}
