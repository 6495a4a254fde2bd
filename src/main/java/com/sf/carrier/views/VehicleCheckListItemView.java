/*
 * List row for one vehicle check entry, showing its vehicle code, check type name and last check
 * time. Tapping the cancel icon drops down a small popup menu, and tapping that menu sends an
 * updateState request with the entry's user name and vehicle code. On success it shows a toast,
 * tells the cancel listener and closes the menu; failures and network errors only show their
 * message. setModel must be called before the menu is used, and setOnCancelListener before a
 * request can succeed.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.carrier.adapters.VehicleCheckCancelListener;
import com.sf.contacts.domain.VehicleCheckExt;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VehicleCheckListItemView extends RelativeLayout {
    private TextView vehicleCodeText;
    private TextView checkTypeText;
    private TextView lastCheckTimeText;
    private ImageView cancelShowIcon;
    /**
     * Entry from the last setModel; cancelVehicleCheck reads its user name and vehicle code when
     * building the request, and again in the success toast.
     */
    private VehicleCheckExt vehicleCheckExt;
    private PopupWindow deleteMenu;
    private VehicleCheckCancelListener cancelListener;

    public VehicleCheckListItemView(Context context) {
        super(context);
        init();
    }

    public VehicleCheckListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VehicleCheckListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vehicle_check_item_view_layout, this, true);

        vehicleCodeText = (TextView) findViewById(R.id.vehicle_code);
        checkTypeText = (TextView) findViewById(R.id.check_type);
        lastCheckTimeText = (TextView) findViewById(R.id.last_check_time_value);

        // The popup is built once per row view and reused for each model bound to it.
        initDeleteMenu();
        cancelShowIcon = (ImageView) findViewById(R.id.cancel_show);
        cancelShowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteMenu == null) {
                    return;
                }
                // Showing only when the menu is closed avoids calling showAsDropDown on a window
                // that is already open.
                if (!deleteMenu.isShowing()) {
                    deleteMenu.showAsDropDown(cancelShowIcon);
                }
            }
        });
    }

    private void initDeleteMenu() {
        deleteMenu = new PopupWindow();
        deleteMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.delete_menu_layout, null);
        deleteMenu.setContentView(view);
        deleteMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteMenu.setOutsideTouchable(false);
        deleteMenu.setFocusable(true);
        // The whole menu view is one click target that sends the cancel request.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelVehicleCheck();
            }
        });
    }

    /**
     * Each tap on the menu sends a new request; the menu stays open until a request succeeds, and
     * errors only show a toast.
     */
    private void cancelVehicleCheck() {
        new UpdateVehicleStateTask(getContext(), vehicleCheckExt.getUsername(), vehicleCheckExt.getVehicleCode())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        ToastUtil.showLongToast(vehicleCheckExt.getVehicleCode() + getContext().getString(R.string.un_stared));
                        // Passes null, so the listener is told only that a cancel happened, not
                        // which entry.
                        cancelListener.onVehicleCheckCancelled(null);
                        deleteMenu.dismiss();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String refresh, String msg) {
                        ToastUtil.showLongToast(msg);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String refresh, String msg) {
                        ToastUtil.showLongToast(msg);
                    }
                })
                .execute();
    }

    public void setModel(VehicleCheckExt model) {
        vehicleCheckExt = model;
        vehicleCodeText.setText(model.getVehicleCode());
        checkTypeText.setText(model.typeName());
        Date checkTime = model.getCheckTime();
        // A missing check time shows as empty text.
        lastCheckTimeText.setText(checkTime == null ? "" : DateTimeUtil.formatDateTime(checkTime));
    }

    public void setOnCancelListener(VehicleCheckCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * Request for the updateState path, carrying the user name and vehicle code as the parameters
     * userName and vehicleCode.
     */
    private class UpdateVehicleStateTask extends ServiceUrlRequest {

        private final String userName;
        private String vehicleCode;

        public UpdateVehicleStateTask(Context context, String userName, String vehicleCode) {
            super(context);
            this.userName = userName;
            this.vehicleCode = vehicleCode;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/checkVehicle/updateState";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("userName", userName);
            params.put("vehicleCode", vehicleCode);
            return params;
        }
    }
}
