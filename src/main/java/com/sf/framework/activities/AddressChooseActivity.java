/*
 * Abstract base screen for picking a province and then a city from two lists, returning the pick
 * to the caller. The province list lives in a static field shared across instances and subclasses,
 * so it is requested from the server only while that list is empty, and later screens reuse it.
 * Tapping a province loads its cities into the second list. Choosing a city sets the result with
 * the subclass's result code, carrying the city and province, and closes the screen. Subclasses
 * supply only getResultCode.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.adapter.CityAdapter;
import com.sf.framework.adapter.ProvinceAdapter;
import com.sf.framework.domain.CityModel;
import com.sf.framework.request.CityListRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * 地址选择Activity.
 */
public abstract class AddressChooseActivity extends NavigationActivity {
    /**
     * Static, so it outlives any one screen. setCityList replaces it, including from the request's
     * success callback.
     */
    private static List<CityExtResult> cityList = Lists.newArrayList();
    private ProvinceAdapter provinceAdapter;
    private CityResult selectedCity;//选中的城市
    private CityExtResult selectedProvince;

    public static void setCityList(List<CityExtResult> cityList) {
        AddressChooseActivity.cityList = cityList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCityLists must run first. It creates provinceAdapter, which the request's success
        // callback fills.
        initCityLists();
        readCityExtra();
        // The request is made only while the shared list is empty. On success the parsed list is
        // stored statically for later screens and shown. Failure and network errors show a toast
        // and close the screen with no result set.
        if (cityList.isEmpty()) {
            new CityListRequest(getApplicationContext())
                    .withLoading(getString(R.string.requesting_address_data), this)
                    .setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            List<CityExtResult> cityResults = JsonUtils.fromJsonList(response.body,
                                    TypeToken.get(CityExtResult[].class));
                            setCityList(cityResults);
                            provinceAdapter.setItems(cityResults);
                        }
                    }).setErrorListener(new FailureCallback() {
                @Override
                public void onFailure(String code, String desc) {
                    ToastUtil.showLongToast(getString(R.string.request_dept_code_fail_retry));
                    finish();
                }
            }).setNetworkErrorListener(new NetworkErrorCallback() {
                @Override
                public void onNetworkError(String code, String reason) {
                    ToastUtil.showLongToast(getString(R.string.network_not_available));
                    finish();
                }
            }).execute();
        }
    }

    /** 读取传入的城市 */
    private void readCityExtra() {
        Intent intent = getIntent();
        if (null == intent.getExtras()) {
            return;
        }
        CityModel cityCodeModel = (CityModel) intent.getExtras().getSerializable("city_code");
        if (null == cityCodeModel) {
            return;
        } else {

        }
    }

    private CityAdapter cityAdapter;

    /** 初始化省市列表 */
    private void initCityLists() {
        ListView cityListView = (ListView) findViewById(R.id.city_list);
        ListView provinceListView = (ListView) findViewById(R.id.province_list);

        cityAdapter = new CityAdapter(getApplicationContext());
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is not returned here. It is returned through the
                // OnCitySelectedListener registered below.
                cityAdapter.select(position);
            }
        });

        provinceAdapter = new ProvinceAdapter(this.getApplicationContext());
        provinceListView.setAdapter(provinceAdapter);
        provinceAdapter.setItems(cityList);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceAdapter.selectItem(position);
                // The province is recorded when tapped, so the result pairs the chosen city with
                // the province whose cities are currently listed.
                selectedProvince = (CityExtResult) provinceAdapter.getItem(position);
                cityAdapter.setItems(selectedProvince.getCityList());
            }
        });

        cityAdapter.setListener(new CityAdapter.OnCitySelectedListener() {
            @Override
            public void onCitySelected(CityResult city) {
                selectedCity = city;
                // The result code comes from the subclass, which lets each caller tell its own
                // pick apart in its result handling.
                setResult(
                        getResultCode(),
                        buildResultIntent()
                );
                finish();
            }

            private Intent buildResultIntent() {
                Bundle bundle = new Bundle();
                // The city_code key holds the whole CityResult object, not only a code. The
                // province is stored next to it under province.
                bundle.putSerializable("city_code", selectedCity);
                bundle.putSerializable("province", selectedProvince);
                Intent data = new Intent();
                data.putExtras(bundle);
                return data;
            }
        });
    }

    /** 返回选择结果时使用的结果码 */
    public abstract int getResultCode();

    @Override
    protected int getTitleRes() {
        return R.string.choose_address;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.address_choose_activity;
    }

}
