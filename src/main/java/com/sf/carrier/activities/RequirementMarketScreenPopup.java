/*
 * Shows a screen-wide, full-height filter panel where the user picks origin and destination
 * cities, a date, and any number of vehicle types and tonnages. Building it starts two requests
 * for the vehicle and tonnage dictionaries, and each success builds an adapter that keeps its
 * checked state on the dictionary beans themselves. City and date picking is handed out to the
 * host, which sets launchers and a date listener and then feeds results back through the city and
 * date setters into the shared CarrierFormData. Confirm copies checked codes and tonnages into
 * that form data, passes it to the confirm listener and closes the popup.
 */
package com.sf.carrier.activities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.domain.CarrierFormData;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.activities.DestinationChooseActivity;
import com.sf.framework.activities.OriginChooseActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.RequestBuilder;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.view.ActivityLauncher;
import com.sf.framework.view.CarTypeButton;
import com.sf.framework.view.CarWeightButton;
import com.sf.framework.view.CustomGridView;
import com.sf.itsp.util.ScreenUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.VehicleDicBean;
import com.sf.trtmstask.task.domain.WeightDicBean;

import java.util.Iterator;
import java.util.List;

public class RequirementMarketScreenPopup extends PopupWindow {

    /**
     * Used for inflating, screen width, building adapters and requests, and reading log strings.
     */
    private Context context;
    private OnConfirmListener confirmListener;
    private OnDateClickListener dateListener;

    // 对应布局中的View
    private View headerView;

    private TextView resetButton;
    private TextView confirmButton;

    private View originItemView;
    private TextView originValueText;

    private TextView destinationValueText;
    private View destinationItemView;

    private View dateLayout;
    private TextView dateValueText;

    private View carTypeLayout;
    private CustomGridView carTypeGridView;
    private CustomGridView carWeightGridView;

    /**
     * City setters write into this object and confirm passes it on. Reset swaps in a new instance,
     * so after a reset the object given to the constructor no longer receives changes.
     */
    private CarrierFormData formData;
    /**
     * Both adapters stay null until their dictionary request returns a non-empty list, which is
     * why confirm, reset and refreshLists check them for null.
     */
    private VehicleAdapter vehicleAdapter;
    private WeightAdapter weightAdapter;

    private ActivityLauncher originChooser;
    private ActivityLauncher destinationChooser;
    //车辆类型列表
    private List<VehicleDicBean> vehicleDicList;
    //车辆吨位列表
    private List<WeightDicBean> weightDicList;

    /**
     * 构造方法
     * @param context
     * @param formData
     */
    @SuppressWarnings("deprecation")
    public RequirementMarketScreenPopup(Context context, CarrierFormData formData) {
        this.context = context;
        this.formData = formData;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = layoutInflater.inflate(R.layout.popup_requirement_market_screen, null);
        setContentView(localView);

        setWidth(getPopupWidth());
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // On older Android releases a PopupWindow closes on an outside touch only when it has a
        // background, so an empty BitmapDrawable is set. That constructor is deprecated, which is
        // what the annotation on the constructor suppresses.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popup_in_anim_style);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        headerView = localView.findViewById(R.id.header_title_layout);

        resetButton = (TextView) localView.findViewById(R.id.reset_button);
        confirmButton = (TextView) localView.findViewById(R.id.confirm_button);

        originItemView = localView.findViewById(R.id.origin_address_item_view);
        originValueText = (TextView) localView.findViewById(R.id.origin_address_value_view);

        destinationValueText = (TextView) localView.findViewById(R.id.destination_address_value_view);
        destinationItemView = localView.findViewById(R.id.destination_address_item_view);

        dateLayout = localView.findViewById(R.id.line_take_effect_date_layout);
        dateValueText = (TextView) localView.findViewById(R.id.line_take_effect_date_value_text);

        carTypeLayout = localView.findViewById(R.id.car_type_select_layout);
        carTypeGridView = (CustomGridView) localView.findViewById(R.id.car_type_grid_view);
        carWeightGridView = (CustomGridView) localView.findViewById(R.id.car_weight_grid_view);

        //加载数据字典
        loadDictionaries();

        bindClickListeners();
    }

    private void bindClickListeners() {
        originItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOriginChooser must be called before the user can tap here, since the launcher
                // is used without a null check.
                originChooser.openActivity(OriginChooseActivity.class);
            }
        });

        destinationItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same precondition as the origin row: setDestinationChooser must have been called
                // first.
                destinationChooser.openActivity(DestinationChooseActivity.class);
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDateListener must have been called first. The popup only reports the tap, and
                // the chosen date appears only when setDateText is called.
                dateListener.onDateClick();
            }
        });

        // An empty listener makes the layout clickable, so a tap on it is handled here and does
        // nothing else; the header below works the same way.
        carTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不做任何处理
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no confirm listener the tap does nothing and the popup stays open. A grid
                // whose adapter was never built leaves the tags or weights already in formData
                // untouched.
                if (confirmListener != null) {
                    if (vehicleAdapter != null) {
                        formData.setTags(vehicleAdapter.getCheckedCodes());
                    }
                    if (weightAdapter != null) {
                        formData.setWeights(weightAdapter.getCheckedWeights());
                    }
                    confirmListener.onConfirm(formData);
                    RequirementMarketScreenPopup.this.dismiss();
                }
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不做任何的处理
            }
        });
    }

    /**
     * 加载数据字典
     */
    private void loadDictionaries() {
        //加载车辆列表
        loadVehicleList();
        //加载吨位列表
        loadWeightList();
    }

    private int getPopupWidth() {
        return ScreenUtil.getScreenWidth(context);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDateListener(OnDateClickListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * 清空当前条件
     */
    public void reset() {
        // Unchecking writes false onto the shared beans and redraws the grids. formData is
        // replaced rather than cleared, so earlier city choices are dropped along with their
        // labels.
        if (vehicleAdapter != null) {
            vehicleAdapter.clearChecked();
        }
        if (weightAdapter != null) {
            weightAdapter.clearChecked();
        }
        formData = new CarrierFormData();
        clearTexts();
    }

    /**
     * 文本框清空
     */
    private void clearTexts() {
        originValueText.setText("");
        destinationValueText.setText("");
        dateValueText.setText("");
    }

    /**
     * 日期选择点击时触发的Listener
     */
    @FunctionalInterface
    public static interface OnDateClickListener {
        void onDateClick();
    }

    /**
     * 点击确定按钮时触发
     */
    @FunctionalInterface
    public static interface OnConfirmListener {
        /**
         * Receives the same formData object the popup holds, not a copy.
         */
        void onConfirm(CarrierFormData formData);
    }

    public void setOriginChooser(ActivityLauncher originChooser) {
        this.originChooser = originChooser;
    }

    public void setDestinationChooser(ActivityLauncher destinationChooser) {
        this.destinationChooser = destinationChooser;
    }

    /**
     * Both arguments must be non-null because both are dereferenced. The label puts the ext name
     * first, so an ext named X and a city named Y show as X-Y.
     */
    public void setOriginCity(CityResult city, CityExtResult cityExt) {
        formData.setOrigin(city);
        formData.setOriginExt(cityExt);
        originValueText.setText(cityExt.getName() + '-' + city.getName());
    }

    public void setDestinationCity(CityResult city, CityExtResult cityExt) {
        formData.setDestination(city);
        formData.setDestinationExt(cityExt);
        destinationValueText.setText(cityExt.getName() + '-' + city.getName());
    }

    /**
     * Only updates the label; no date is written into formData here.
     */
    public void setDateText(String dateText) {
        dateValueText.setText(dateText);
    }

    /**
     * Reads vehicleDicList in its constructor, so it must be built only after that list is
     * assigned, as loadVehicleList does.
     */
    private class VehicleAdapter extends ItemListAdapter {
        public VehicleAdapter(Context context) {
            super(context);
            setItems(vehicleDicList);
        }

        @Override
        protected View createView(ViewGroup parentView) {
            return createButton(parentView);
        }

        @Override
        protected void bindView(View view, final int position) {
            bindButton((CarTypeButton) view, position);
        }

        /**
         * 绑定车辆类型数据与界面
         * @param button
         * @param position
         */
        protected void bindButton(final CarTypeButton button, final int position) {
            // The check state is written back onto the bean at that position, so the state lives
            // with the data. getCheckedCodes and clearChecked read it from there.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VehicleDicBean model = (VehicleDicBean) getItem(position);
                    model.setChecked(isChecked);//设置状态
                    button.setModel(model);
                }
            });
            button.setModel((VehicleDicBean) getItem(position));
        }

        protected CarTypeButton createButton(ViewGroup parentView) {
            return new CarTypeButton(parentView.getContext());
        }

        public void clearChecked() {
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                VehicleDicBean model = (VehicleDicBean) iterator.next();
                model.setChecked(false);
            }
            notifyDataSetChanged();//通知数据发生改变
        }

        /**
         * Walks every item in list order and returns the data codes of the checked ones. The list
         * is empty when nothing is checked.
         */
        public List<String> getCheckedCodes() {
            List<String> codes = Lists.newArrayList();
            for (Object item : items) {
                VehicleDicBean wdb = (VehicleDicBean) item;
                if (wdb.isChecked()) {
                    //得到选中的车辆数据字典
                    codes.add(wdb.getDataCode());
                }
            }
            //返回车辆数据字典列表
            return codes;
        }
    }

    /**
     * Mirrors VehicleAdapter for tonnages and reads weightDicList when constructed, so it is built
     * only after that list is assigned.
     */
    private class WeightAdapter extends ItemListAdapter {

        public WeightAdapter(Context context) {
            super(context);
            setItems(weightDicList);
        }

        @Override
        protected View createView(ViewGroup parentView) {
            return createButton(parentView);
        }

        @Override
        protected void bindView(View view, final int position) {
            bindButton((CarWeightButton) view, position);
        }

        protected void bindButton(final CarWeightButton button, final int position) {
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    WeightDicBean model = (WeightDicBean) getItem(position);
                    model.setChecked(isChecked);
                    button.setModel(model);
                }
            });
            button.setModel((WeightDicBean) getItem(position));
        }

        protected CarWeightButton createButton(ViewGroup parentView) {
            return new CarWeightButton(parentView.getContext());
        }

        public void clearChecked() {
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                WeightDicBean model = (WeightDicBean) iterator.next();
                model.setChecked(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Converts each checked level with floating division. A level of 1500 gives 1.5, where
         * integer division by 1000 would give 1.
         */
        public List<Double> getCheckedWeights() {
            List<Double> weights = Lists.newArrayList();
            for (Object item : items) {
                WeightDicBean wdb = (WeightDicBean) item;
                if (wdb.isChecked()) {
                    //以吨为单位
                    weights.add(wdb.getLevels()/1000.0);
                }
            }
            return weights;
        }
    }

    /**
     * Builds the vehicle adapter only when the body is a non-empty JSON array that also parses to
     * a non-empty list. An empty body, an error or a network failure only logs, leaving
     * vehicleAdapter null so refreshLists can try again.
     */
    private void loadVehicleList(){
        //请求车辆数据字典
        new RequestBuilder(this.context)
                .setStopFlg(1)
                .setUrl("/resource/allVehicle/queryDicList")
                .setDataType("002")
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if(StringUtils.isEmptyJsonArray(apiResponse.body)) {
                            Logger2.d("MarketScreenPopup",context.getString(R.string.null_list_data));
                        }else {
                            vehicleDicList = JsonUtils.fromJsonList(apiResponse.body, TypeToken.get(VehicleDicBean[].class));
                            if(vehicleDicList != null && !vehicleDicList.isEmpty()) {
                                vehicleAdapter = new VehicleAdapter(context);
                                carTypeGridView.setAdapter(vehicleAdapter);//绑定数据和界面
                            }
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String methodName, String message) {
                        Logger2.d("MarketScreenPopup",context.getString(R.string.null_list_data) + message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMessage) {
                        Logger2.d("MarketScreenPopup",context.getString(R.string.null_list_data) + errorMessage);
                    }
                }).execute();
    }

    /**
     * Same flow as loadVehicleList for tonnages, without the stop flag or data type; any failure
     * leaves weightAdapter null for a later retry.
     */
    private void loadWeightList(){
        //请求吨位数据字典
        new RequestBuilder(this.context)
                .setUrl("/resource/allVehicle/queryWeightList")
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if(StringUtils.isEmptyJsonArray(apiResponse.body)) {
                            Logger2.d("MarketScreenPopup",context.getString(R.string.null_list_data));
                        }else {
                            weightDicList = JsonUtils.fromJsonList(apiResponse.body, TypeToken.get(WeightDicBean[].class));
                            if(weightDicList != null && !weightDicList.isEmpty()) {
                                weightAdapter = new WeightAdapter(context);
                                carWeightGridView.setAdapter(weightAdapter);//绑定数据和界面
                            }
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String methodName, String message) {
                        Logger2.d("MarketScreenPopup",context.getString(R.string.null_list_data) + message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String errorMessage) {
                Logger2.d("MarketScreenPopup",context.getString(R.string.null_list_data) + errorMessage);
            }
        }).execute();
    }

    /**
     * Re-requests only dictionaries whose adapter is still null, because the earlier load failed,
     * came back empty or has not yet returned. Lists already loaded are not fetched again.
     */
    public void refreshLists(){
        if(vehicleAdapter == null){
            loadVehicleList();
        }
        if(weightAdapter == null){
            loadWeightList();
        }
    }

}
