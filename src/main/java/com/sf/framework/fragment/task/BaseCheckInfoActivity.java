/*
 * Shows a finished vehicle check record passed in through the intent and lets the driver launch
 * the opposite check for the same vehicle. onCreate runs initViews, initData and bindCheckItems in
 * that order, because each later step uses the views or the record set up by an earlier one. The
 * list starts with the rows from createCheckItems and then has one row per check category, holding
 * the recorded sub-options whose item codes match. The launched check activity reports back under
 * request code 123, and a RESULT_OK result shows the upload-success toast and closes this screen.
 */
package com.sf.framework.fragment.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.ThreeCheck;
import com.sf.contacts.domain.ThreeCheckResultItem;
import com.sf.contacts.domain.ThreeCheckType;
import com.sf.contacts.domain.VehicleCheckOption;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.activities.EndCheckVehicleActivity;
import com.sf.itsp.activities.StartCheckVehicleActivity;
import com.sf.itsp.util.CheckUtils;
import com.sf.trtms.enterprise.R;

import java.util.List;

public abstract class BaseCheckInfoActivity extends NavigationActivity {

    /**
     * Read from the "checkRecord" intent extra in initData, and every later step dereferences it,
     * so that extra must be present when the activity starts.
     */
    protected ThreeCheck checkRecord;
    private ImageView stampView;
    private CheckItemAdapter adapter;
    /**
     * Not used here except to be passed through unchanged to the launched check activity.
     */
    private String vehicleType;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        bindCheckItems();
        // setTitleText must come after initData, because the title is the record's vehicle code.
        setTitleText(checkRecord.getVehicleCode());
    }

    @Override
    protected int getTitleRes() {
        return R.string.do_three_check;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.start_vehicle_information_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //success, finish
            if (requestCode == 123) {
                ToastUtil.showLongToast(getString(R.string.three_check_data_upload_success));
                finish();
            }
        }
    }

    public void initViews() {
        stampView = (ImageView) findViewById(R.id.stamp_for_check);
        ListView listView = (ListView) findViewById(R.id.item_list_view);
        adapter = new CheckItemAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        startButton = (Button) findViewById(R.id.start_check);
    }

    private void launchStartCheck() {
        boolean isSaturday = CheckUtils.isSaturday();
        // On a Saturday the start check is the weekly type; on every other day it is the daily
        // type.
        launchCheckActivity(isSaturday ? ThreeCheckType.WEEKLY : ThreeCheckType.DAILY, StartCheckVehicleActivity.class);
    }

    private void launchEndCheck() {
        launchCheckActivity(ThreeCheckType.ON_OR_END, EndCheckVehicleActivity.class);
    }

    private void launchCheckActivity(ThreeCheckType checkType, Class clazz) {
        final Intent intent = new Intent(getApplicationContext(), clazz);
        // The receiving activity reads the check type, vehicle code, relative id and vehicle type
        // from these extras.
        intent.putExtra("check_type", checkType.type);
        intent.putExtra("vehicle_code", checkRecord.getVehicleCode());
        intent.putExtra("relative_id", checkRecord.getRelativeId());
        intent.putExtra("vehicle_type", vehicleType);
        startActivityForResult(intent, 123);
    }

    private boolean isEndCheck() {
        return checkRecord.getCheckType().equals(ThreeCheckType.ON_OR_END.type);
    }

    private void initData() {
        checkRecord = (ThreeCheck) getIntent().getSerializableExtra("checkRecord");
        vehicleType = getIntent().getStringExtra("vehicle_type");
        stampView.setImageResource(R.drawable.checked_stamp);
        // Only a record whose check type is "02" gets the do_three_check label. Every other type
        // gets car_end_check.
        startButton.setText(checkRecord.getCheckType().equals("02") ? getString(R.string.do_three_check) : getString(R.string.car_end_check));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always starts the check opposite to the shown record: an end-check
                // record leads to a start check, and anything else leads to an end check.
                if (isEndCheck()) {
                    launchStartCheck();
                } else {
                    launchEndCheck();
                }
            }
        });
    }

    /**
     * The base version returns one row showing the record's formatted check time. Its hasOptions
     * override returns true, so bindItem shows the time instead of the not_abnormal text.
     * Subclasses can override this method to add rows, and bindCheckItems appends the category
     * rows after whatever it returns.
     */
    protected List<CheckItem> createCheckItems(final ThreeCheck check) {
        List<CheckItem> items = Lists.newArrayList();
        final CheckItem timeItem = new CheckItem() {
            @Override
            public boolean hasOptions() {
                return true;
            }

            @Override
            public String getValueText() {
                return DateTimeUtil.formatDateTime(check.getCheckTime());
            }
        };
        timeItem.setTitle(getString(R.string.check_time));
        items.add(timeItem);
        return items;
    }

    private void bindCheckItems() {
        List<ThreeCheckResultItem> checkedItems = checkRecord.getItems();
        // The category list depends on the record's check type, so a start check and an end check
        // can show different categories.
        List<VehicleCheckOption> options = CheckUtils.parseVehicleCheckOptions(getApplicationContext(), checkRecord.getCheckType());
        List<CheckItem> list = createCheckItems(checkRecord);
        for (VehicleCheckOption option : options) {
            CheckItem item = new CheckItem();
            item.setTitle(option.getItemname());
            List<VehicleCheckOption> subOptions = option.getItems();
            // Recorded results are matched by item code against this category's sub-options.
            // Matches are added in the order the record lists them, and the remark is overwritten
            // on each match, so the last matching remark wins. Example: sub-options A and B with
            // recorded items B (remark "x") then A (remark "y") give options [B, A] and remark
            // "y".
            for (ThreeCheckResultItem checkedItem : checkedItems) {
                for (VehicleCheckOption subOption : subOptions) {
                    Logger2.debug("Code Compare :" + subOption.getItemcode() + " -- " + checkedItem.getItemCode());
                    if (subOption.getItemcode().equals(checkedItem.getItemCode())) {
                        item.options.add(subOption);
                        item.setRemark(checkedItem.getRemark());
                    }
                }
            }
            // Categories with no matching result are still added; their row has no options and
            // shows the not_abnormal text.
            list.add(item);
        }
        adapter.addItems(list);
    }

    /**
     * One list row. The title is the category name, and the value is built from the options that
     * were found.
     */
    public class CheckItem {
        private List<VehicleCheckOption> options = Lists.newArrayList();
        private String title;
        private String remark;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * When this is false, bindItem shows the not_abnormal string instead of getValueText.
         */
        public boolean hasOptions() {
            return options != null && !options.isEmpty();
        }

        public String getValueText() {
            List<String> texts = Lists.newArrayList();
            for (VehicleCheckOption option : options) {
                texts.add(option.getItemname());
            }
            // Joins the option names with commas and no spaces, so options A and B give "A,B".
            return Joiner.on(",").join(texts);
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    private class CheckItemAdapter extends ItemListAdapter<CheckItemView, CheckItem> {

        public CheckItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(CheckItemView view, int position) {
            view.bindItem(getItem(position));
        }

        @Override
        protected CheckItemView createView(ViewGroup parent) {
            return new CheckItemView(context);
        }
    }

    private class CheckItemView extends BaseCustomizeView {
        private TextView titleView, valueView;
        private TextView remarkView;
        private View remarkLayout;

        public CheckItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.check_item_view;
        }

        @Override
        public void onViewInflated(View view) {
            titleView = (TextView) view.findViewById(R.id.item_title_view);
            valueView = (TextView) view.findViewById(R.id.item_value_view);
            remarkLayout = view.findViewById(R.id.remark_layout);
            remarkView = (TextView) view.findViewById(R.id.remark_text_view);
        }

        public void bindItem(CheckItem item) {
            titleView.setText(item.getTitle());
            if (item.hasOptions()) {
                valueView.setText(item.getValueText());
            } else {
                valueView.setText(BaseCheckInfoActivity.this.getString(R.string.not_abnormal));
            }
            // A blank remark hides the whole remark area and also clears its text, so a reused row
            // never shows an old remark.
            remarkLayout.setVisibility(StringUtils.isBlank(item.getRemark()) ? View.GONE : View.VISIBLE);
            remarkView.setText(StringUtils.isBlank(item.getRemark()) ? "" : String.format(BaseCheckInfoActivity.this.getString(R.string.remark_format), item.getRemark()));
        }
    }

}
