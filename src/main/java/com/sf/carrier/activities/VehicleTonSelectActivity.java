/*
 * Lets the user pick a vehicle tonnage from a list loaded from the server and returns it to the
 * caller. onCreate sets up an empty list and its tap handler, then loadTonnages shows the wait
 * dialog and requests the weight list. On success the entries become labels in the adapter. On
 * failure, network error or empty data the dialog is closed and a long toast shows the message. A
 * tap returns the item's label under "selectVehicleTonnage" with RESULT_OK and finishes.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.GeneralSelectAdapter;
import com.sf.carrier.adapters.pageitem.GeneralSelectItem;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.RequestBuilder;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.recycler.touch.ItemTouchAdapter;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.WeightDicBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for vehicle tonnage selection.
 */
public class VehicleTonSelectActivity extends ProgressActivity {

  private static final String TAG = VehicleTonSelectActivity.class.getSimpleName();
  private RecyclerView recyclerView;
  private GeneralSelectAdapter adapter;

  /**
   * Uses request code 16, which the calling activity receives in onActivityResult with this
   * screen's result.
   */
  public static void start(Activity activity){
    Intent intent = new Intent(activity, VehicleTonSelectActivity.class);
    activity.startActivityForResult(intent, 16);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initList();
    setupItemClick();
    loadTonnages();
  }

  private void loadTonnages(){
    showWaitDialog();
    new RequestBuilder(TransitApplication.getInstance())
        .setUrl("/resource/allVehicle/queryWeightList")
        .setSuccessListener(new SuccessCallback() {
          @Override
          public void onSuccess(ApiResponse response) {

            String result = response.body;
            List<WeightDicBean> list = JsonUtils.fromJsonList(result,
                TypeToken.get(WeightDicBean[].class));
            // An empty JSON array body, a null parse result and an empty list all show the
            // null_list_data message instead of an empty list.
            if (StringUtils.isEmptyJsonArray(result) || list == null || list.isEmpty()) {
              showError(getString(R.string.null_list_data));
              return;
            }
            showVehicleTonList(list);
          }
        }).setErrorListener(new FailureCallback() {
          @Override
          public void onFailure(String code, String msg) {
            showError(msg);
          }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
          @Override
          public void onNetworkError(String code, String msg) {
            showError(msg);
          }
        }).execute();
  }

  private void showError(String msg) {
    dismissWaitDialog();
    // The log line always starts with the null_list_data text, including for server and network
    // failures.
    Logger2.logWithTag(TAG, getString(R.string.null_list_data) + msg);
    ToastUtil.showLongToast(msg);
  }

  private void showVehicleTonList(List<WeightDicBean> list) {
    dismissWaitDialog();
    List<GeneralSelectItem> items = new ArrayList<>();
    int weightDicWeight;
    // Each item's id is its index in the server list, as a string. levels goes through BigDecimal
    // to a whole number, dropping any fraction, and is then divided by 1000.0; for example, 7500
    // becomes 7.5 before trimming and formatting into the label.
    for (int i = 0; i < list.size(); i++) {
      weightDicWeight = BigDecimal.valueOf(list.get(i).getLevels()).intValue();
      String weightName = String.format(getString(R.string.weight_format_without_blank),
          StringUtils.toTrimmedDecimal(weightDicWeight / 1000.0));
      items.add(new GeneralSelectItem(String.valueOf(i), weightName));
    }
    adapter.setItems(items);
  }

  private void setupItemClick() {
    recyclerView.addOnItemTouchListener(new ItemTouchAdapter(){
      @Override
      public void onItemClick(View view, int position) {
        GeneralSelectItem selectedItem = (GeneralSelectItem) adapter.getItem(position);
        Intent data = new Intent();
        // The result carries the displayed label, not the item's id.
        data.putExtra("selectVehicleTonnage", selectedItem.getItemName());
        setResult(RESULT_OK, data);
        adapter.notifyIfEmpty(position);
        finish();
      }
    });
  }

  private void initList(){
    recyclerView = (RecyclerView) findViewById(R.id.car_team_select_recycler_view);
    // The third argument reverses the layout, so the first item sits at the bottom of the list.
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
        true));
    adapter = new GeneralSelectAdapter();
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected int getTitleRes() {
    return R.string.vehicle_tonnage_select;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.single_select_activity;
  }
}
