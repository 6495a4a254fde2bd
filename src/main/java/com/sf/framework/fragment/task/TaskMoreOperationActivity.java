/*
 * Shows a task's vehicle operations as a time-ordered timeline list, and opens a check detail
 * screen when a check row is tapped. On creation the list and its adapter are set up, then drive
 * details are fetched from the subclass's URL. Each record becomes an OperateItemModel built by
 * the OperationType matched to its numeric type, and the result replaces operateItems before
 * onDriveDataSynced is called. syncChangeShifts then appends shift change items to that same list,
 * sorts it by time and hands it to the adapter; on failure the list is handed over as it is.
 * OperationItemView draws each row, hiding the timeline connector lines at the two ends of the
 * list.
 */
package com.sf.framework.fragment.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.DriveVehicleDetail;
import com.sf.contacts.domain.ThreeCheck;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.ChangeShifts;
import com.sf.framework.domain.WeatherType;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.log.StringUtils;
import com.sf.trtms.enterprise.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the request URLs, the shared parameter map and the task key, and decide what
 * happens once drive details arrive, typically starting the shift change sync.
 */
public abstract class TaskMoreOperationActivity extends NavigationActivity {
  private OperationItemAdapter operationAdapter;
  /**
   * Shared by both sync callbacks: the drive detail success replaces it, and the shift change
   * success appends to it and sorts it in place.
   */
  private List<OperateItemModel> operateItems = Lists.newArrayList();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before the sync, because the network callbacks call refreshAdapter, which needs
    // operationAdapter to exist.
    setupOperationList();
    String taskKey = getTaskKey();
    // The returned list is always a new empty one; the real items reach operateItems
    // asynchronously in the success callback.
    syncDriveDetails(taskKey);


  }

  private void setupOperationList() {
    operationAdapter = new OperationItemAdapter(getApplicationContext());
    ListView listView = (ListView) findViewById(R.id.more_operation_list_view);
    listView.setAdapter(operationAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        OperateItemModel operateItemModel = (OperateItemModel) operationAdapter.getItem(i);
        // Only the two check types open a screen; taps on every other row are ignored.
        if (operateItemModel.type == OperationType.CHECK_FOR_ENDING || operateItemModel.type == OperationType.CHECK_FOR_STARTING) {
          Intent intent = new Intent(getApplicationContext(), operateItemModel.type.activityClass);
          ThreeCheck checkRecord = (ThreeCheck) operateItemModel.payload;
          // A starting check with an empty barcode opens nothing, which matches the list arrow
          // that hasMore hides when the barcode is blank.
          if (operateItemModel.type == OperationType.CHECK_FOR_STARTING && StringUtils.isEmpty(checkRecord.getBarcode())) {
            return;
          }
          intent.putExtra("checkRecord", checkRecord);
          TaskMoreOperationActivity.this.startActivity(intent);
        }
      }
    });
    setTitleText(resolveTitle());

  }

  /**
   * The adapter receives the same list object as operateItems, not a copy.
   */
  private void refreshAdapter(List<OperateItemModel> items) {
    operationAdapter.setItems(items);
  }

  /**
   * Keeps the order of the server's list; sorting happens only when shift changes are appended.
   */
  private List<OperateItemModel> toOperateItems(List<DriveVehicleDetail> vehicleDetails) {
    List<OperateItemModel> demandList = Lists.newArrayList();
    for (DriveVehicleDetail eachDetail : vehicleDetails) {
      // Unknown type codes map to NONE, so each such record adds the shared EMPTY model to the
      // list.
      OperationType operationType = OperationType.matchedOperateType(eachDetail.getOperationType());
      demandList.add(operationType.buildOperateItemModel(eachDetail));
    }
    return demandList;
  }

  private List<OperateItemModel> syncDriveDetails(final String serialNo) {
    DriveDetailSyncTask header = new DriveDetailSyncTask(getApplicationContext());
    // The URL comes from getDriveDetailUrl(). The parameter map from getSyncParams() is the same one
    // the shift change request sends.
    header.setRequest(getDriveDetailUrl(), getSyncParams()).withLoading(getString(R.string.synchronizing_start_collect_refuel), this).setSuccessListener(new SuccessCallback() {
      @Override
      public void onSuccess(ApiResponse response) {
        // The response body is parsed as a JSON array of DriveVehicleDetail.
        List<DriveVehicleDetail> details = JsonUtils.fromJsonList(response.body, TypeToken.get(DriveVehicleDetail[].class));
        // Replaces the whole list, so any items appended before this response arrives are dropped;
        // the shift change sync has to run after this point to keep both sets.
        operateItems = toOperateItems(details);
        // The list is not pushed to the adapter here; the subclass's hook decides when the rows
        // appear.
        onDriveDataSynced(serialNo);
      }
    }).setErrorListener(new FailureCallback() {
      @Override
      public void onFailure(String code, String message) {
        // Failures are only logged, and the list shown stays as it was.
        Logger2.log(message);
      }
    }).setNetworkErrorListener(new NetworkErrorCallback() {
      @Override
      public void onNetworkError(String code, String message) {
        Logger2.log(message);
      }
    }).execute();
    return Lists.newArrayList();
  }

  /**
   * Takes the same parameter map as the drive detail request, and its URL comes from
   * getChangeShiftsUrl() through ChangeShiftSyncTask.
   */
  protected void syncChangeShifts(String currentSerial) {
    ChangeShiftSyncTask request = new ChangeShiftSyncTask(getApplicationContext());
    request.setParams(getSyncParams()).withLoading(getString(R.string.synchronizing_change_shift), this).setSuccessListener(new SuccessCallback() {
      @Override
      public void onSuccess(ApiResponse response) {
        List<ChangeShifts> changeShifts = JsonUtils.fromJsonList(response.body, TypeToken.get(ChangeShifts[].class));
        // Sorting happens inside appendShiftChanges, so the adapter always gets the merged list in
        // time order.
        appendShiftChanges(changeShifts);
        refreshAdapter(operateItems);
      }
    }).setErrorListener(new FailureCallback() {
      // On failure the drive details loaded so far are shown, and no shift change items are
      // appended.
      @Override
      public void onFailure(String code, String message) {
        refreshAdapter(operateItems);
      }
    }).setNetworkErrorListener(new NetworkErrorCallback() {
      @Override
      public void onNetworkError(String code, String message) {
        refreshAdapter(operateItems);
      }
    }).execute();
  }

  /**
   * Each shift change becomes a SHIFT_CHANGE item added to operateItems, which already holds the
   * drive detail items.
   */
  private void appendShiftChanges(List<ChangeShifts> changeShiftsList) {
    for (ChangeShifts changeShifts : changeShiftsList) {
      OperateItemModel operateItemModel = OperationType.SHIFT_CHANGE.buildOperateItemModel(changeShifts);
      operateItems.add(operateItemModel);
    }
    // Sorts by time in place with ascending order, so the timeline shows the earliest operation
    // first. Items built for NONE share the EMPTY model, whose time is never set; items without a
    // time sort first.
    Collections.sort(operateItems, new Comparator() {
      @Override
      public int compare(Object lhs, Object rhs) {
        return compareByTime((OperateItemModel) lhs, (OperateItemModel) rhs);
      }

      public int compareByTime(OperateItemModel cal1, OperateItemModel cal2) {
        if (cal1.time == null || cal2.time == null) {
          // Example: times [null, 10:00, 09:00] sort to [null, 09:00, 10:00]; two null times count
          // as equal.
          return cal1.time == null ? (cal2.time == null ? 0 : -1) : 1;
        }
        return cal1.time.compareTo(cal2.time);
      }
    });
  }

  @Override
  protected int getTitleRes() {
    return R.string.more_information;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.more_information_layout;
  }

  /**
   * Uses the vehicleSerial intent extra as the title when it is not blank, and otherwise the
   * generic detail text.
   */
  private String resolveTitle() {
    String vehicleSerial = getIntent().getStringExtra("vehicleSerial");
    return com.sf.app.library.json.StringUtils.isBlank(vehicleSerial) ? TransitApplication.getInstance().getString(R.string.more_detail_text) : vehicleSerial;
  }


  // Parameters of both sync requests
  protected abstract Map<String, Object> getSyncParams();

  // URL of the drive detail request
  protected abstract String getDriveDetailUrl();

  // Called once the drive details have been loaded
  protected abstract void onDriveDataSynced(String currentSerial);

  // Value handed to the drive detail sync on creation
  protected abstract String getTaskKey();

  // URL of the shift change request
  protected abstract String getChangeShiftsUrl();


  /**
   * One timeline row. The views are looked up once in onViewInflated, and bindItem fills them for
   * each position.
   */
  private class OperationItemView extends BaseCustomizeView {
    private TextView typeTitleView;
    private TextView operateTimeView;
    private TextView yearMonthView;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    private TextView fourthTextView;
    private View topLineView;
    private View bottomLineView;
    private View listImageView;

    public OperationItemView(Context context) {
      super(context);
    }

    @Override
    public int getLayoutId() {
      return R.layout.more_operation_item_view;
    }

    @Override
    public void onViewInflated(View rootView) {
      typeTitleView = (TextView) rootView.findViewById(R.id.type_title_view);
      operateTimeView = (TextView) rootView.findViewById(R.id.operate_operate_time_view);
      yearMonthView = (TextView) rootView.findViewById(R.id.operate_operate_year_and_month_view);
      firstTextView = (TextView) rootView.findViewById(R.id.first_text_view);
      secondTextView = (TextView) rootView.findViewById(R.id.second_text_view);
      thirdTextView = (TextView) rootView.findViewById(R.id.third_text_view);
      fourthTextView = (TextView) rootView.findViewById(R.id.fourth_text_view);
      topLineView = rootView.findViewById(R.id.top_line_view);
      bottomLineView = rootView.findViewById(R.id.bottom_line_view);
      listImageView = rootView.findViewById(R.id.list_image_view);
    }

    /**
     * itemIsFirst and itemIsLast come from the adapter position; a list of one item gets both set,
     * so neither connector line is drawn.
     */
    public void bindItem(OperateItemModel operateItemModel, boolean itemIsFirst, boolean itemIsLast) {
      typeTitleView.setText(operateItemModel.getTitle());
      // Time and month-day come from the same Date, which is null for EMPTY items; the null
      // handling is left to DateTimeUtil.
      operateTimeView.setText(DateTimeUtil.formatTimeSecond(operateItemModel.time));
      yearMonthView.setText(DateTimeUtil.formatMonthDay(operateItemModel.time));
      firstTextView.setText(operateItemModel.text1);
      secondTextView.setText(operateItemModel.text2);
      thirdTextView.setText(operateItemModel.text3);
      topLineView.setVisibility(itemIsFirst ? View.INVISIBLE : View.VISIBLE);
      bottomLineView.setVisibility(itemIsLast ? View.INVISIBLE : View.VISIBLE);
      // The arrow shows only where the type's hasMore says a detail screen has something to show.
      listImageView.setVisibility(operateItemModel.type.hasMore(operateItemModel.payload) ? View.VISIBLE : View.INVISIBLE);

      // The fourth line is laid out only for shift change and refuel rows; for other types it is
      // GONE and takes no space.
      fourthTextView.setVisibility(operateItemModel.type == OperationType.SHIFT_CHANGE || operateItemModel.type == OperationType.GAS ? View.VISIBLE : View.GONE);
      // A blank text4 shows as an empty string rather than its raw value.
      fourthTextView.setText(com.sf.app.library.json.StringUtils.isBlank(operateItemModel.text4) ? "" : operateItemModel.text4);
    }
  }

  /**
   * Creates an OperationItemView for each row and tells it whether the row is first or last, so
   * the timeline lines can be trimmed.
   */
  private class OperationItemAdapter extends ItemListAdapter {
    public OperationItemAdapter(Context context) {
      super(context);
    }

    @Override
    protected View createView(ViewGroup parent) {
      return this.createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
      bindItem((OperationItemView) view, position);
    }

    protected void bindItem(OperationItemView view, int position) {
      // position == getCount() - 1 marks the last row; getCount() is read at bind time, so it
      // follows the latest setItems.
      view.bindItem((OperateItemModel) getItem(position), position == 0, position == getCount() - 1);
    }

    protected OperationItemView createItemView(ViewGroup parent) {
      return new OperationItemView(context);
    }
  }

  /**
   * Holds the texts, the time, the typed source object (payload) and the type for one row.
   * Builders fill only the fields their type uses, and the rest stay null.
   */
  private static class OperateItemModel {
    /**
     * A single shared instance, so every NONE row is this same object with no time and no texts.
     */
    private static final OperateItemModel EMPTY = new OperateItemModel(OperationType.NONE);
    private String text2;
    private String text1;
    private String text3;
    private String text4;
    private Date time;
    private Object payload;
    private OperationType type;

    public OperateItemModel(OperationType operationType) {
      type = operationType;
    }

    /**
     * A resource id of -1, used only by NONE, gives an empty title.
     */
    public String getTitle() {
      return type.operateTypeResId == -1 ? "" : TransitApplication.getInstance().getString(type.operateTypeResId);
    }
  }


  /**
   * Each constant builds its row model from one payload type, and the cast in each builder throws
   * if it is given another type. activityClass is set only for the two check types, which are the
   * only rows the click handler opens.
   */
  private enum OperationType {

    /**
     * Returns the shared EMPTY model and ignores the payload entirely.
     */
    NONE(-1, null) {
      @Override
      public OperateItemModel buildOperateItemModel(Object payload) {
        return OperateItemModel.EMPTY;
      }
    },
    START(R.string.activate_vehicle, null) {
      @Override
      public OperateItemModel buildOperateItemModel(Object payload) {
        DriveVehicleDetail vehicleDetail = (DriveVehicleDetail) payload;
        OperateItemModel operateItemModel = defaultOperateItemModel(vehicleDetail);
        operateItemModel.text1 = String.format(TransitApplication.getInstance().getString(R.string.total_miles_with_string_format), vehicleDetail.getStartMileage() + "");
        // The weather value is used directly as an index into WeatherType.values(), so it must lie
        // between 0 and the number of constants minus one.
        operateItemModel.text2 = TransitApplication.getInstance().getString(WeatherType.values()[vehicleDetail.getWeather()].typeValue);
        return operateItemModel;
      }
    },
    END(R.string.collect_vehicle, null) {
      @Override
      public OperateItemModel buildOperateItemModel(Object payload) {
        DriveVehicleDetail vehicleDetail = (DriveVehicleDetail) payload;
        OperateItemModel operateItemModel = defaultOperateItemModel(vehicleDetail);
        operateItemModel.text1 = String.format(TransitApplication.getInstance().getString(R.string.total_miles_with_string_format), vehicleDetail.getEndMileage() + "");
        // Mileage and toll are appended to an empty string before formatting, so the format
        // resources receive them as text.
        operateItemModel.text2 = String.format(TransitApplication.getInstance().getString(R.string.yuan_unit), vehicleDetail.getRoadToll() + "");
        return operateItemModel;
      }
    },
    CHECK_FOR_STARTING(R.string.do_three_check, StartCheckInfoActivity.class) {
      @Override
      public OperateItemModel buildOperateItemModel(Object payload) {
        ThreeCheck threeCheck = (ThreeCheck) payload;
        OperateItemModel operateItemModel = new OperateItemModel(this);
        operateItemModel.time = threeCheck.getCheckTime();
        // Check type "0101" selects the day check text, and any other value selects the week check
        // text.
        String checkTypeDescription = "0101".equals(threeCheck.getCheckType()) ? TransitApplication.getInstance().getString(R.string.check_type_day) : TransitApplication.getInstance().getString(R.string.check_type_week);
        // An empty barcode overrides the check type and shows the none text instead.
        operateItemModel.text1 = StringUtils.isEmpty(threeCheck.getBarcode()) ? TransitApplication.getInstance().getString(R.string.check_type_none) : checkTypeDescription;
        return operateItemModel;
      }

      @Override
      public boolean hasMore(Object payload) {
        ThreeCheck threeCheck = (ThreeCheck) payload;
        return com.sf.app.library.json.StringUtils.isNotBlank(threeCheck.getBarcode());
      }
    },
    CHECK_FOR_ENDING(R.string.car_end_check, EndCheckInfoActivity.class) {
      @Override
      public OperateItemModel buildOperateItemModel(Object payload) {
        ThreeCheck threeCheck = (ThreeCheck) payload;
        OperateItemModel operateItemModel = new OperateItemModel(this);
        operateItemModel.time = threeCheck.getCheckTime();
        return operateItemModel;
      }

      @Override
      public boolean hasMore(Object payload) {
        return true;
      }
    },
    /**
     * Used only for records from the shift change request, never through matchedOperateType.
     */
    SHIFT_CHANGE(R.string.change_shifts_text, null) {
      @Override
      public OperateItemModel buildOperateItemModel(Object payload) {
        ChangeShifts changeShift = (ChangeShifts) payload;
        OperateItemModel operateItemModel = new OperateItemModel(this);
        operateItemModel.time = changeShift.getOperateTime();
        operateItemModel.text4 = String.format(TransitApplication.getInstance().getString(R.string.change_shift_format), changeShift.getChangeMiles());
        operateItemModel.text1 = String.format("原驾驶%s", changeShift.getOldEmpCode());
        operateItemModel.text3 = String.format("当前驾驶员%s", changeShift.getNewEmpCode());
        return operateItemModel;
      }
    },
    GAS(R.string.add_fuel, null) {
      @Override
      public OperateItemModel buildOperateItemModel(Object payload) {
        DriveVehicleDetail vehicleDetail = (DriveVehicleDetail) payload;
        OperateItemModel operateItemModel = defaultOperateItemModel(vehicleDetail);
        // Unlike START and END, these values are passed to the format resources as they are,
        // without string conversion.
        operateItemModel.text1 = String.format(TransitApplication.getInstance().getString(R.string.miles_unit), vehicleDetail.getFuelChargingMileage());
        operateItemModel.text2 = String.format(TransitApplication.getInstance().getString(R.string.total_price_unit), vehicleDetail.getTotalAmount());
        operateItemModel.text3 = String.format(TransitApplication.getInstance().getString(R.string.volume_price_unit), vehicleDetail.getUnitPrice());
        operateItemModel.text4 = String.format(TransitApplication.getInstance().getString(R.string.sheng_unit), vehicleDetail.getLitersNumber());
        return operateItemModel;
      }
    };

    /**
     * String resource id for the row title, or -1 for no title.
     */
    public final int operateTypeResId;
    public final Class activityClass;

    /**
     * Shared by the drive detail types: it sets the type and takes the time from the record's
     * operation time.
     */
    public OperateItemModel defaultOperateItemModel(DriveVehicleDetail vehicleDetail) {
      OperateItemModel operateItemModel = new OperateItemModel(this);
      operateItemModel.time = vehicleDetail.getOperationTime();
      return operateItemModel;
    }

    OperationType(int operationType, Class activityClass) {
      this.operateTypeResId = operationType;
      this.activityClass = activityClass;
    }

    // 0 = start, 1 = refuel, 2 = end; anything else maps to NONE
    public static OperationType matchedOperateType(int operateType) {
      return operateType == 0 ? START : (operateType == 1 ? GAS : (operateType == 2 ? END : NONE));
    }

    /**
     * Default for types without a detail screen; only the two check types override it.
     */
    public boolean hasMore(Object payload) {
      return false;
    }

    public abstract OperateItemModel buildOperateItemModel(Object payload);
  }

  /**
   * Holds the URL and parameters given to setRequest, which must be called before execute so
   * getUrlPath and getParams do not return null.
   */
  private static class DriveDetailSyncTask extends ServiceUrlRequest {
    private String url;
    private Map<String, Object> params;

    public DriveDetailSyncTask(Context context) {
      super(context);
    }

    /**
     * Returns this so the request can be chained with withLoading and the listeners.
     */
    public DriveDetailSyncTask setRequest(String url, Map<String, Object> params) {
      this.url = url;
      this.params = params;
      return this;
    }

    @Override
    protected String getUrlPath() {
      return this.url;
    }

    @Override
    protected Map<String, Object> getParams() {
      return this.params;
    }
  }

  /**
   * Non-static so that getUrlPath can ask the enclosing activity for the shift change URL.
   * DriveDetailSyncTask is static and gets its URL passed in through setRequest.
   */
  private class ChangeShiftSyncTask extends ServiceUrlRequest {
    /**
     * Set through setParams before execute; getParams returns it as given.
     */
    private Map<String, Object> params;

    public ChangeShiftSyncTask(Context context) {
      super(context);
    }

    public ChangeShiftSyncTask setParams(Map<String, Object> params) {
      this.params = params;
      return this;
    }

    @Override
    protected String getUrlPath() {
      return getChangeShiftsUrl();
    }

    @Override
    protected Map<String, Object> getParams() {
      return params;
    }
  }
}
