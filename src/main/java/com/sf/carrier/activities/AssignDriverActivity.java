/*
 * Lets the user pick a driver, either from a paged, searchable server list or by registering an
 * externally hired driver. The choice goes back to the caller as a serializable Driver in a
 * RESULT_OK intent, and the activity then finishes. Names already chosen for the task come in as
 * intent extras and feed filterDrivers, which subclasses override. The page and search keyword are
 * shared state: the search box, pull-to-refresh and load-more change them and call loadDrivers,
 * and DriverListRequest reads them for its parameters.
 */
package com.sf.carrier.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.adapters.AssignDriverAdapter;
import com.sf.carrier.views.ExternallyHiredDriverPopup;
import com.sf.contacts.domain.Driver;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.PhonePrefixPopup;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 选择主驾/副驾
 * 
 */
public class AssignDriverActivity extends NavigationActivity implements RefreshLoadMoreLayout.OnRefreshLoadMoreListener {
    private TransitApplication app = TransitApplication.getInstance();
    private RefreshLoadMoreLayout refreshLayout;
    private AssignDriverAdapter driverAdapter;
    private int page = 1;// 当前页码
    /**
     * Holds the rows of all loaded pages. It is cleared when page 1 arrives and passed to the
     * adapter after every append.
     */
    private List<Driver> drivers = new ArrayList<Driver>();
    /**
     * The search text. onTextChanged sets it to null when the box is blank, so DriverListRequest
     * then sends a null driverName.
     */
    private String searchKeyword = "";
    private EditText searchEdit;
    private Button clearSearchButton;
    /**
     * Set when the search text changes and cleared after the next accepted response. It makes an
     * empty result clear the list instead of keeping the old rows.
     */
    private boolean searchChanged;
    /**
     * The names already chosen for the task, read from the intent. filterDrivers uses them to hide
     * the driver in the other seat.
     */
    protected String mainDriverName, copilotName;
    /**
     * Sent as motorcadeCode for SF users, both in the driver list query and when adding an
     * external driver.
     */
    private String carrierCode;
    private ExternallyHiredDriverPopup externalDialog;
    /**
     * The first entry of the phone_prefix_list array, preselected whenever the prefix picker
     * opens.
     */
    private final String phonePrefix = Arrays.asList(TransitApplication.getInstance().getResources().getStringArray(R.array.phone_prefix_list)).get(0);
    private Button externalDriverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mainDriverName = intent.getStringExtra("mainDriverName");
            copilotName = intent.getStringExtra("copilotName");
            carrierCode = intent.getStringExtra("carrierCode");
        }
        // Views and listeners must exist before loadDrivers, whose callbacks use refreshLayout and
        // driverAdapter.
        initViews();
        loadDrivers();
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_main_driver_navigation;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.assign_driver_activity;
    }

    private void initViews() {
        ListView driverList = (ListView) findViewById(R.id.driver_list);

        searchEdit = (EditText) findViewById(R.id.search);
        clearSearchButton = (Button) findViewById(R.id.clear_search_box);
        driverAdapter = new AssignDriverAdapter(getApplicationContext());
        driverList.setAdapter(driverAdapter);
        // 列表刷新
        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.refresh_load_more_layout);
        refreshLayout.init(new RefreshLoadMoreLayout.LayoutBuilder(this).setTargetClass(AssignVehicleActivity.class).build());

        externalDriverButton = (Button) findViewById(R.id.externally_driver_button);
        externalDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh popup is built on each click and kept in externalDialog, so the prefix
                // picker's callback can hand the chosen country code to it.
                externalDialog = new ExternallyHiredDriverPopup(AssignDriverActivity.this, getFragmentManager(), app.getUserType());
                externalDialog.setListener(new ExternallyHiredDriverPopup.ExternallyHiredDriverListener() {
                    @Override
                    public void onConfirm(long phoneNumber, String name) {
                        // The listener is removed before the request is sent, so this popup no
                        // longer routes confirms to this handler.
                        externalDialog.setListener(null);
                        submitExternalDriver(externalDialog, phoneNumber, name);
                    }

                    @Override
                    public void onSelectCountry() {
                        showPhonePrefixPicker();
                    }
                });
                externalDialog.showAtLocation(externalDriverButton, Gravity.FILL, 0, 0);
            }
        });

        driverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showChecked(view);
                selectDriver(parent, position);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A blank or whitespace-only search becomes null. Any change restarts from page 1
                // and marks searchChanged, so an empty answer clears the list. Each keystroke
                // sends its own request.
                searchKeyword = StringUtils.isBlank(charSequence.toString()) ? null : charSequence.toString();
                page = 1;
                searchChanged = true;
                loadDrivers();
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearSearchButton.setVisibility(TextUtils.isEmpty(searchEdit.getText()) ? View.GONE : View.VISIBLE);
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers onTextChanged, which resets the keyword and reloads
                // the full list.
                searchEdit.setText("");
                clearSearchButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {// 刷新
        page = 1;
        loadDrivers();
    }

    @Override
    public void onLoadMore() {// 加载更多
        // For example, from page 2 this asks for page 3. If page 3 comes back empty, decrementPage
        // brings page back to 2, so the next load-more tries 3 again.
        page++;
        loadDrivers();
    }

    /**
     * Registers an externally hired driver. The path and the parameter set depend on the user
     * type.
     */
    private class ExternalDriverRequest extends ServiceUrlRequest {
        public String name;

        public String phoneNumber;

        public String motorcadeCode;

        public ExternalDriverRequest(Context context) {
            super(context);
        }

        public ExternalDriverRequest setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public ExternalDriverRequest setName(String name) {
            this.name = name;
            return this;
        }

        public ExternalDriverRequest setMotorcadeCode(String motorcadeCode) {
            this.motorcadeCode = motorcadeCode;
            return this;
        }

        @Override
        protected String getUrlPath() {
            // SF and Enterprise users post to different paths, and any other user type gets an
            // empty path.
            return TransitApplication.getInstance().getUserType() == User.UserType.SF ? "/resource/extranllyInfo/motorcade/driver"
                    : TransitApplication.getInstance().getUserType() == User.UserType.Enterprise ? "/resource/extranllyInfo/my/driver" : "";
        }

        /**
         * Writes into the inherited params map. SF users send the name under empCode plus the
         * motorcade code, Enterprise users send the name and their login account, and all send the
         * phone number.
         */
        @Override
        protected Map<String, Object> getParams() {
            if (TransitApplication.getInstance().getUserType() == User.UserType.SF) {
                params.put("empCode", name);
                params.put("motorcadeCode", motorcadeCode);
            } else if (TransitApplication.getInstance().getUserType() == User.UserType.Enterprise) {
                params.put("name", name);
                params.put("userName", AppPreferences.getLoginAccountId(AssignDriverActivity.this.getApplicationContext()));
            }
            params.put("phoneNumber", phoneNumber);
            return params;
        }
    }

    private void submitExternalDriver(final ExternallyHiredDriverPopup dialog, long phoneNumber, String name) {
        // The phone number arrives as a long and is sent as its decimal string. carrierCode goes
        // in as the motorcade code, which only SF users send.
        new ExternalDriverRequest(getApplicationContext()).setPhoneNumber(String.valueOf(phoneNumber)).setName(name).setMotorcadeCode(carrierCode)
                .withLoading(getString(R.string.please_wait), AssignDriverActivity.this).setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        String successMessage = getString(R.string.externally_operate_success);
                        // The response body is read as a flat string map. id and type are parsed
                        // as numbers, so a missing or non-numeric value throws a
                        // NumberFormatException here.
                        Map<String, String> driverInfo = JsonUtils.fromJson(response.body, new TypeToken<Map<String, String>>() {
                        });

                        Driver driver = new Driver();
                        driver.setId(Long.parseLong(driverInfo.get("id")));
                        driver.setName(driverInfo.get("name"));
                        driver.setUserName(driverInfo.get("userName"));
                        driver.setTelephone(driverInfo.get("phoneNumber"));
                        driver.setType(Integer.parseInt(driverInfo.get("type")));
                        // Source "2" is set on this path, while selectDriver sets "1", so the two
                        // ways of choosing a driver give distinct values.
                        driver.setDriverSource("2");
                        returnDriver(driver);
                        dialog.dismiss();
                        Log.e(TaskRouteDetailActivity.class.getName(), successMessage);
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String statusCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String statusCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                }).execute();

    }

    private void selectDriver(AdapterView<?> parent, int position) {
        // The row object is the Driver held by the adapter, tagged with source "1" before it is
        // returned.
        Driver driver = (Driver) parent.getItemAtPosition(position);
        driver.setDriverSource("1");
        returnDriver(driver);
    }

    private void returnDriver(Driver driver) {
        // The result intent carries the driver under the key "driver". RESULT_OK plus finish hands
        // it back to the activity that started this one for a result.
        Intent intent = new Intent(getApplicationContext(), TaskAssignmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("driver", driver);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showChecked(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.is_checked_driver);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * 查询司机列表
     */
    protected void loadDrivers() {
        // These snapshots are compared in onSuccess against the live fields. For example, typing
        // "a" then "ab" fires two requests, and only the one for "ab" updates the list.
        final int requestPage = page;
        final String requestKeyword = searchKeyword;
        new DriverListRequest(getApplicationContext()).setSuccessListener(new SuccessCallback() {

            @Override
            public void onSuccess(ApiResponse response) {
                // A late answer for an older page or keyword is dropped.
                if (requestPage != page || !TextUtils.equals(requestKeyword, searchKeyword)) {
                    return;
                }
                // An empty array ends paging: no-more-data is flagged and the page raise from
                // load-more is undone. The list is emptied only when the search changed, so a
                // plain empty load-more keeps the existing rows.
                if (StringUtils.isEmptyJsonArray(response.body)) {
                    refreshLayout.setNoMoreData(true);
                    decrementPage();
                    stopRefreshing();
                    if (searchChanged) {
                        driverAdapter.setItems(new ArrayList<Driver>());
                    }
                } else {
                    List<Driver> driverList = JsonUtils.fromJsonList(response.body, TypeToken.get(Driver[].class));
                    List<Driver> driver = filterDrivers(driverList);
                    // The raw server count, not the filtered count, decides whether more data
                    // exists. Fewer than 10 raw rows marks the last page, even if filtering
                    // removed some.
                    refreshLayout.setNoMoreData(driverList.size() < 10);
                    if (page == 1) {
                        drivers.clear();
                    }
                    drivers.addAll(driver);
                    driverAdapter.setItems(drivers);
                    stopRefreshing();
                }
                searchChanged = false;
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String statusCode, String message) {
                ToastUtil.showLongToast(message);
                // On failure the page raise is undone, so a retry asks for the same page again.
                decrementPage();
                stopRefreshing();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String statusCode, String message) {
                ToastUtil.showLongToast(message);
                decrementPage();
                stopRefreshing();
            }
        }).execute();
    }

    /**
     * When either name is set, drivers whose name equals the copilot's are removed, so the same
     * person can't also be main driver. With both names empty the same list object is returned
     * untouched.
     */
    protected List<Driver> filterDrivers(List<Driver> list) {
        List<Driver> drivers = new ArrayList<Driver>();
        if (!mainDriverName.isEmpty() || !copilotName.isEmpty()) {

            for (Driver driver : list) {
                if (!driver.getName().equals(copilotName)) {
                    drivers.add(driver);
                }
            }
            return drivers;
        }
        return list;
    }

    private void stopRefreshing() {
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
    }

    /**
     * Undoes one load-more raise without going below 1. For example, page 3 becomes 2, while page
     * 1 stays 1 because the drop to 0 is reversed.
     */
    private void decrementPage() {
        page--;
        if (page < 1) {
            page++;
        }
    }

    private void showPhonePrefixPicker() {
        PhonePrefixPopup phonePrefixPopup = new PhonePrefixPopup(this, getFragmentManager());
        // The picker always opens on the default prefix, not on the one chosen last time.
        phonePrefixPopup.setSelectedPrefix(phonePrefix);
        phonePrefixPopup.setConfirmListener(new PhonePrefixPopup.ConfirmListener() {
            @Override
            public void onConfirm(String selected) {
                // The chosen prefix goes to the external driver popup, which exists only after its
                // button has been clicked.
                if (externalDialog != null) {
                    externalDialog.setCountryCode(selected);
                }
            }
        });
        phonePrefixPopup.showAtLocation(externalDriverButton, Gravity.FILL, 0, 0);

    }

    /**
     * Reads page, searchKeyword and carrierCode straight from the activity instead of holding
     * copies, so its parameters reflect those fields at the moment getParams runs.
     */
    protected class DriverListRequest extends ServiceUrlRequest {

        public DriverListRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrlPath() {
            return TransitApplication.getInstance().getUserType() == User.UserType.SF ? "/resource/allDriver/motorcade"
                    : TransitApplication.getInstance().getUserType() == User.UserType.Enterprise ? "/resource/allDriver/myDriver" : "";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userName", AppPreferences.getLoginAccountId(AssignDriverActivity.this.getApplicationContext()));
            params.put("driverName", searchKeyword);
            params.put("page", page);
            // Must match the 10 used for the no-more-data check in loadDrivers.
            params.put("pageSize", 10);
            if (TransitApplication.getInstance().getUserType() == User.UserType.SF) {
                params.put("motorcadeCode", carrierCode);
            }
            return params;
        }
    }
}
