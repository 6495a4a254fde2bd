/*
 * Lets the user add a new route preference or edit an existing one by picking origin and
 * destination cities and toggling an enabled flag and a message flag before submitting.
 * readIntent, run from getTitleRes, sets operationType, the RouteSettingBean being edited and,
 * when adding, the list of existing preferences. initViews then fills the screen from that state.
 * Checkbox clicks and city picks write straight into routeSetting, so that bean is exactly what
 * saveLine sends. When adding, a route whose origin and destination codes both match an existing
 * entry is rejected before any request is made.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SaveLineRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.AddressPickerWindow;
import com.sf.itsp.domain.RouteSettingBean;
import com.sf.log.StringUtils;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class AddLinePreferenceActivity extends NavigationActivity {

    /**
     * Both flags default to true and are overwritten only in update mode, from the passed bean's
     * flags, where 1 means on. The click listeners flip them and keep the checkbox, its label and
     * the bean in step.
     */
    private boolean usingEnabled = true;
    private boolean  msgEnabled= true;

    /** 获取控件引用 */
    private CheckBox usingCheckBox;
    private CheckBox msgCheckBox;
    private TextView originCityView;
    private TextView destinationCityView;
    private View originContainer;
    private View destinationContainer;
    private Button saveButton;
    /** 省市选择列表 */
    private AddressPickerWindow cityPicker;
    // 操作类型， 0- 添加，1-更新
    private int operationType;
    // 当前编辑的线路
    private RouteSettingBean routeSetting;
    // 路线偏好列表
    private List<RouteSettingBean> preferenceLineList;

    @Override
    protected int getTitleRes() {
        // This is the only place the intent is read. operationType and routeSetting keep their
        // defaults until it runs, and initViews and every listener dereference routeSetting.
        readIntent();
        return operationType == 0 ? R.string.add_line_preference :
                R.string.update_line_preference;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_line_preference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupListeners();
    }

    /** 初始化控件 */
    private void initViews() {

        usingCheckBox = (CheckBox) findViewById(R.id.using_checkbox);
        msgCheckBox = (CheckBox) findViewById(R.id.msg_checkbox);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        // In add mode both boxes always start checked. In update mode each box mirrors the flag
        // read from the bean.
        if (operationType == 0) {
            usingCheckBox.setChecked(true);
            usingCheckBox.setText(getString(R.string.using));
            msgCheckBox.setChecked(true);
            msgCheckBox.setText(getString(R.string.using));
        } else {
            if (usingEnabled) {
                usingCheckBox.setChecked(true);
                usingCheckBox.setText(getString(R.string.using));
            } else {
                usingCheckBox.setChecked(false);
                usingCheckBox.setText(getString(R.string.close));
            }

            if (msgEnabled) {
                msgCheckBox.setChecked(true);
                msgCheckBox.setText(getString(R.string.using));
            } else {
                msgCheckBox.setChecked(false);
                msgCheckBox.setText(getString(R.string.close));
            }
        }

        // 获取控件引用
        originCityView = (TextView) findViewById(R.id.origin_city);
        destinationCityView = (TextView) findViewById(R.id.destination_city);
        originContainer = findViewById(R.id.origin_container);
        destinationContainer = findViewById(R.id.destination_container);
        saveButton = (Button) findViewById(R.id.btn_save);
        cityPicker = new AddressPickerWindow(this, getFragmentManager());
        // In update mode these show the cities carried by the passed bean. In add mode they show
        // whatever a fresh bean returns.
        originCityView.setText(routeSetting.getOriginCity());
        destinationCityView.setText(routeSetting.getDestinationCity());
    }

    /** 设置监听 */
    private void setupListeners() {

        // 是否启用 是/否
        usingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener decides the new state from the field rather than from the checkbox,
                // then sets the checkbox explicitly. Example: editing a route with enableFlag 1
                // gives usingEnabled true, so a click sets it false, shows the close label and
                // writes 0 to the bean.
                if (usingEnabled) {
                    usingEnabled = false;
                    usingCheckBox.setChecked(false);
                    usingCheckBox.setText(getString(R.string.close));
                    routeSetting.setEnableFlag(0);
                } else {
                    usingEnabled = true;
                    usingCheckBox.setChecked(true);
                    usingCheckBox.setText(getString(R.string.using));
                    routeSetting.setEnableFlag(1);
                }
            }
        });

        msgCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (msgEnabled) {
                    msgEnabled = false;
                    msgCheckBox.setChecked(false);
                    msgCheckBox.setText(getString(R.string.close));
                    routeSetting.setEnableMsgFlag(0);
                } else {
                    msgEnabled = true;
                    msgCheckBox.setChecked(true);
                    msgCheckBox.setText(getString(R.string.using));
                    routeSetting.setEnableMsgFlag(1);
                }
            }
        });

        // 始发地编辑
        originContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 设置选择省市结果的回调
                cityPicker.setOnAddressSelectListener(new AddressPickerWindow.OnAddressSelectListener() {
                    @Override
                    public void onAddressSelected(CityExtResult province, CityResult city) {
                        originCityView.setText(city.getName());
                        routeSetting.setOriginCity(city.getName());
                        routeSetting.setOriginCityCode(city.getCode());
                    }
                });

                // 显示弹出框
                cityPicker.showAtLocation(AddLinePreferenceActivity.this.getWindow().getDecorView(),
                        Gravity.FILL, 0, 0);
            }
        });

        // 目的地编辑
        destinationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 设置选择省市结果的回调
                cityPicker.setOnAddressSelectListener(new AddressPickerWindow.OnAddressSelectListener() {
                    @Override
                    public void onAddressSelected(CityExtResult province, CityResult city) {
                        destinationCityView.setText(city.getName());
                        routeSetting.setDestinationCity(city.getName());
                        routeSetting.setDestinationCityCode(city.getCode());
                    }
                });

                // 显示弹出框
                cityPicker.showAtLocation(AddLinePreferenceActivity.this.getWindow().getDecorView(),
                        Gravity.FILL, 0, 0);
            }
        });

        // 监听保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the names are checked here. The codes are set together with the names by
                // the picker callbacks.
                if (StringUtils.isEmpty(routeSetting.getOriginCity())) {
                    ToastUtil.showLongToastRes(R.string.origin_city_can_not_empty);
                    return;
                }

                if (StringUtils.isEmpty(routeSetting.getDestinationCity())) {
                    ToastUtil.showLongToastRes(R.string.dest_city_can_not_empty);
                    return;
                }

                // The duplicate check runs only when adding. Codes are compared without regard to
                // case, and both ends must match. Example: with A→B already saved, a new A→B is
                // rejected while B→A is accepted.
                if (operationType == 0) {

                    if (preferenceLineList != null) {

                        for (int i=0; i<preferenceLineList.size(); i++) {

                            if (routeSetting.getOriginCityCode()
                                    .equalsIgnoreCase(preferenceLineList.get(i).getOriginCityCode()) &&
                                    routeSetting.getDestinationCityCode()
                                            .equalsIgnoreCase(preferenceLineList.get(i).getDestinationCityCode())) {
                                ToastUtil.showLongToastRes(R.string.already_has_the_same_line);
                                return;
                            }
                        }
                    }
                }

                saveLine();
            }
        });

    }

    /** 读取传入的操作类型和线路 */
    public void readIntent() {

        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra gives operation type 0, which means add.
            operationType = intent.getIntExtra("operationType", 0);
            routeSetting = (RouteSettingBean) intent.getSerializableExtra("routeInfo");
        }

        // Any case other than type 1 with a bean present falls back to add mode. That forces the
        // type to 0, reads the existing list for the duplicate check and starts a new bean with
        // enable flag 1 and id -1L.
        if (operationType == 1 && null != routeSetting) {
            usingEnabled = routeSetting.getEnableFlag() == 1;
            msgEnabled = routeSetting.getEnableMsgFlag() == 1;
        } else {
            preferenceLineList = (List<RouteSettingBean>) intent.getSerializableExtra("preferenceLineList");
            operationType = 0;
            routeSetting = new RouteSettingBean();
            routeSetting.setEnableFlag(1);
            routeSetting.setId(-1L);
        }
    }

    /** 保存线路 */
    public void saveLine() {

        // The request shows a loading dialog while it runs. All three outcomes show a toast and
        // then close the screen: the success text, the server's message, or the network error
        // description.
        new SaveLineRequest(this)
                .setRouteSetting(routeSetting)
                .withLoading(getString(R.string.uploading), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        ToastUtil.showLongToastRes(R.string.upload_success);
                        AddLinePreferenceActivity.this.finish();
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String message) {
                ToastUtil.showLongToast(message);
                AddLinePreferenceActivity.this.finish();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String desc) {
                ToastUtil.showLongToast(desc);
                AddLinePreferenceActivity.this.finish();
            }
        }).execute();
    }
}
