/*
 * Shows the signed-in user's customized task templates in a swipe-to-refresh list that can load
 * more pages, and lets each row start or edit a task. Server pages of templates are written into
 * the local database, and the list is always redrawn from that database. The redraw is triggered
 * by the "broadcast_for_refresh_customize_task_list" intent, which this fragment sends and also
 * receives while resumed. Starting a task runs a chain of checks before the scan screen opens:
 * task type, an optional copilot code checked by a server query, GPS, the template's server state,
 * and the user's executing tasks. The page counter and the copilot code are fragment fields shared
 * by these asynchronous callbacks.
 */
package com.sf.framework.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.AlertTipsDialog;
import com.sf.carrier.views.fragments.SettingListener;
import com.sf.contacts.domain.CustomizeTaskTemplate;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.Action;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.request.CustomizeTaskStateRequest;
import com.sf.framework.request.ExecutingTaskRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.UserExistQueryRequest;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.SwipeLoadRefreshLayout;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.activities.CustomizeTaskGenerateActivity;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.domain.QueryResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.CustomTaskUtil;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageFragment extends Fragment implements SettingListener {

    /**
     * Row adapter; showTaskTemplates replaces all of its items at once.
     */
    private TaskTemplateAdapter adapter;
    private SwipeLoadRefreshLayout refreshLayout;
    /**
     * One-based page number sent by QueryTemplatesRequest. Pull-to-refresh resets it to 1 and
     * load-more increments it before the request. decrementPage rolls it back when a response is
     * empty or fails.
     */
    private int page = 1;
    /**
     * A new receiver is created in each onResume and unregistered in onPause, so broadcast-driven
     * reloads only happen while the fragment is resumed.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Last list read from the database; each reload replaces it rather than merging into it.
     */
    private List<CustomizeTaskTemplateResult> taskTemplates = new ArrayList<>();
    /**
     * Copilot code passed to the scan screen. It is cleared on every start click and set only
     * after the copilot dialog accepts a code, so a template without a copilot sends an empty
     * string.
     */
    private String copilotEmployeeCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the support library's saved fragment entry from the restored bundle before the
        // view is built.
        if (null != savedInstanceState) savedInstanceState.remove("android:support:fragments");

        View rootView = inflater.inflate(R.layout.driver_manage_view, container, false);
        initViews(rootView);
        // Starts the asynchronous server fetch first, then shows whatever the database already
        // holds, so the list is filled while the request runs; the fetched data reaches the list
        // later through the refresh broadcast.
        loadTaskTemplates();
        loadCustomizeTasks();
        Log.i(ManageFragment.class.getName(), getResources().getString(R.string.select_manage_data) + "," + "init");
        return rootView;
    }

    private void initViews(View rootView) {
        final ListView customTaskListView = (ListView) rootView.findViewById(R.id.custom_task_list_view);
        refreshLayout = (SwipeLoadRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        View upload = rootView.findViewById(R.id.right_button);
        View generate = rootView.findViewById(R.id.tool_view);

        // The adapter gets the application context, which is also the context used for activities
        // started from rows.
        adapter = new TaskTemplateAdapter(getActivity().getApplicationContext());
        customTaskListView.setAdapter(adapter);
        refreshLayout.setLoadMoreListView(customTaskListView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from the first page.
                page = 1;
                loadTaskTemplates();
            }
        });
        refreshLayout.setOnLoadMoreListener(new SwipeLoadRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request so QueryTemplatesRequest sends the new page number;
                // decrementPage undoes this if the page comes back empty or the request fails.
                page++;
                loadTaskTemplates();
            }
        });
        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tool button opens the screen for generating a new template.
                Intent generateTemplateIntent = new Intent(TransitApplication.getInstance(), CustomizeTaskGenerateActivity.class);
                startActivity(generateTemplateIntent);
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens the customized task list screen.
                Intent taskListIntent = new Intent(TransitApplication.getInstance(), CustomizeTaskListActivity.class);
                startActivity(taskListIntent);
            }
        });
    }

    /**
     * A null list is ignored and the current rows stay. An exception from the adapter is logged
     * rather than thrown into the caller, which may be the broadcast receiver.
     */
    private void showTaskTemplates(List<CustomizeTaskTemplateResult> taskTemplates) {
        if (null == taskTemplates) return;
        try {
            this.taskTemplates = taskTemplates;
            adapter.setItems(taskTemplates);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Reads every stored template from the database and shows it; this is the only path that puts
     * rows into the list.
     */
    private void loadCustomizeTasks() {
        taskTemplates = DatabaseHelper.getInstance().getCustomizeTaskTemplates();
        showTaskTemplates(taskTemplates);
    }

    @Override
    public void onSettingSelected(int index) {
        Log.i(ManageFragment.class.getName(), getResources().getString(R.string.select_manage_data) + ", on switch");
        loadTaskTemplates();
    }

    /**
     * Runs action only when the user has no executing task left. It fetches the account's
     * executing tasks, stores them and passes them to CustomTaskUtil.finishStaleLocalTasks. If the
     * database still reports any task, a warning dialog is shown and action is dropped. Request
     * errors only show a toast.
     */
    private void fetchCustomizeTaskList(final Action action) {
        TransitApplication instance = TransitApplication.getInstance();
        new ExecutingTaskRequest(instance, AppPreferences.getLoginAccountId(instance))
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        List<CustomizeTaskResult> customizeTasks = JsonUtils.fromJsonList(response.body,
                                TypeToken.get(CustomizeTaskResult[].class));
                        DatabaseHelper.getInstance().saveCustomizeTasks(customizeTasks);
                        CustomTaskUtil.finishStaleLocalTasks(customizeTasks);
                        // Checked after the save and the CustomTaskUtil call, so the answer
                        // reflects the server's current list together with whatever remains
                        // locally.
                        if (DatabaseHelper.getInstance().hasCustomizeTasks()) {
                            // This dialog only informs the user: confirming closes it, and action
                            // is not run on this path.
                            final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getActivity().getApplicationContext(),
                                    R.string.dialog_title, R.string.do_not_operate_mutiple_task);
                            dialog.setPositiveButton(getResources().getString(R.string.positive_text), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.showDialog(getActivity().getFragmentManager());
                        } else {
                            action.perform();
                        }

                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showLongToast(message);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String message) {
                ToastUtil.showLongToast(message);
            }
        }).execute();
    }

    private void resetCopilotCode() {
        setCopilotEmployeeCode("");
    }

    private void setCopilotEmployeeCode(String copilotEmployeeCode) {
        this.copilotEmployeeCode = copilotEmployeeCode;
    }

    /**
     * Asks the user to confirm. On confirm with requestCode 1, the template with this serial is
     * deleted from the database. Any confirm sends the refresh broadcast so the list is reread,
     * and cancel only closes the dialog. verifyAndClearCache is the caller here and passes 1.
     */
    public void showConfirmDialog(final String customizeTemplateSerial, String content, final int requestCode) {
        final AlertMessageDialog messageDialog = new AlertMessageDialog();
        messageDialog.setTitle(getResources().getString(R.string.dialog_title));
        messageDialog.setMessage(content);
        messageDialog.setCancelButton(getResources().getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setPositiveButton(getResources().getString(R.string.positive_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestCode == 1) {
                    DatabaseHelper.getInstance().deleteCustomizeTaskTemplate(customizeTemplateSerial);
                }
                messageDialog.dismiss();
                TransitApplication.getInstance().sendBroadcast(new Intent("broadcast_for_refresh_customize_task_list"));
            }
        });
        messageDialog.showDialog(getActivity().getFragmentManager());
    }

    /**
     * Requests the current page of templates for the logged-in account. An empty array means there
     * are no more pages: the page number is rolled back and the spinners stop. Otherwise the
     * results are written to the database, and the refresh broadcast makes loadCustomizeTasks
     * redraw the list from it. The rows shown are never taken directly from the response.
     */
    private void loadTaskTemplates() {
        TransitApplication instance = TransitApplication.getInstance();
        String userCode = AppPreferences.getLoginAccountId(instance);
        new QueryTemplatesRequest(instance, userCode)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            refreshLayout.setHasMoreData(false);
                            decrementPage();
                            hideRefreshing();
                            stopLoadingMore();
                        } else {
                            // This value is overwritten a few lines below by the local-count
                            // check.
                            refreshLayout.setHasMoreData(true);
                            List<CustomizeTaskTemplateResult> templateResultList = JsonUtils.fromJsonList(response.body,
                                    TypeToken.get(CustomizeTaskTemplateResult[].class));
                            // Read before this page is stored, so the count below excludes the
                            // rows just received.
                            taskTemplates = DatabaseHelper.getInstance().getCustomizeTaskTemplates();
                            // More pages are assumed while the database already held at least six
                            // templates, the pageSize sent by QueryTemplatesRequest. For example,
                            // 4 stored templates turn load-more off even if the server returned a
                            // full page of 6.
                            refreshLayout.setHasMoreData(taskTemplates.size() >= 6);
                            // The first page into an empty database goes through
                            // addCustomizeTaskTemplates; every other case goes through
                            // saveCustomizeTaskTemplates. Both branches then broadcast the
                            // refresh.
                            if (page == 1 && taskTemplates.isEmpty()) {
                                DatabaseHelper.getInstance().addCustomizeTaskTemplates(templateResultList);
                                getAppContext().sendBroadcast(new Intent("broadcast_for_refresh_customize_task_list"));
                                hideRefreshing();
                            } else {
                                DatabaseHelper.getInstance().saveCustomizeTaskTemplates(templateResultList);
                                TransitApplication.getInstance().sendBroadcast(new Intent("broadcast_for_refresh_customize_task_list"));
                            }
                            hideRefreshing();
                            stopLoadingMore();
                        }
                    }

                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        // A failure rolls back the page advanced by load-more, so the next attempt
                        // asks for the same page.
                        decrementPage();
                        hideRefreshing();
                        stopLoadingMore();
                    }

                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String message) {
                        // Network errors are handled the same way as server failures, with no
                        // message shown.
                        decrementPage();
                        hideRefreshing();
                        stopLoadingMore();
                    }

                })
                .execute();
    }

    /**
     * Stops the pull-to-refresh spinner; does nothing while the layout is unset.
     */
    private void hideRefreshing() {
        if (null != refreshLayout) refreshLayout.setRefreshing(false);
    }

    /**
     * Clears the layout's load-more state after a page request ends.
     */
    private void stopLoadingMore() {
        if (null != refreshLayout) refreshLayout.resetLoading();
    }

    /**
     * Undoes one page advance but never goes below 1. Page 3 becomes 2, while page 1 drops to 0
     * and is bumped back to 1, so a failed refresh keeps asking for the first page.
     */
    private void decrementPage() {
        page--;
        if (page < 1) page++;
    }

    /**
     * Registers on the application context. onReceive checks the action again and then reloads
     * from the database.
     */
    private void registerRefreshReceiver() {
        final IntentFilter filter = new IntentFilter("broadcast_for_refresh_customize_task_list");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("broadcast_for_refresh_customize_task_list".equals(action)) loadCustomizeTasks();
            }
        };
        TransitApplication.getInstance().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
        // Sent right after registering, so every resume rereads the database and shows changes
        // made on other screens.
        TransitApplication.getInstance().sendBroadcast(new Intent("broadcast_for_refresh_customize_task_list"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; while paused the refresh broadcast is not
        // received, and the next resume reloads anyway.
        TransitApplication.getInstance().unregisterReceiver(refreshReceiver);
    }

    /**
     * Application context used to send the refresh broadcast after a first-page insert.
     */
    public Context getAppContext() {
        return TransitApplication.getInstance().getApplicationContext();
    }

    /**
     * Binds each template row and runs the start and update actions for it. The click handlers
     * look the template up again by position when the click happens.
     */
    private class TaskTemplateAdapter extends ItemListAdapter {
        /**
         * Row position of the last template sent to the scan screen; Integer.MIN_VALUE until a
         * scan has been started.
         */
        int requestPosition = Integer.MIN_VALUE;

        @Override
        protected View createView(ViewGroup parent) {
            return createItemView(parent);
        }

        @Override
        protected void bindView(View view, int position) {
            final TaskTemplateItemView itemView = (TaskTemplateItemView) view;
            bindItem(itemView, position);
        }

        public TaskTemplateAdapter(Context context) {
            super(context);
        }

        protected void bindItem(final TaskTemplateItemView itemView, final int position) {
            itemView.bindData((CustomizeTaskTemplateResult) getItem(position));
            itemView.setStartClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before the throttle check, so even an ignored repeat click drops a
                    // code left from an earlier start.
                    resetCopilotCode();
                    if (ClickThrottle.isRepeatClick()) return;
                    final CustomizeTaskTemplateResult customizeTaskTemplate = (CustomizeTaskTemplateResult) getItem(position);
                    // History-type templates cannot be started; the user only sees a toast.
                    if (CustomizeTaskTemplate.CommonTaskType.isHistoryCustomTaskType(customizeTaskTemplate.getTaskType())) {
                        ToastUtil.showLongToast(getString(R.string.not_start_history_customize_state));
                        return;
                    }
                    final String serial = customizeTaskTemplate.getSerial();
                    // With a copilot, the start continues only from the dialog callback after the
                    // code is accepted; without one it goes straight to the checks.
                    if (customizeTaskTemplate.hasCopilot()) {
                        showCopilotDialog(new CopilotInputCallback() {
                            @Override
                            public void onCopilotEntered(String copilotEmployeeCode) {
                                setCopilotEmployeeCode(copilotEmployeeCode);
                                verifyAndClearCache(customizeTaskTemplate, serial, position);
                            }
                        });
                    } else {
                        verifyAndClearCache(customizeTaskTemplate, serial, position);
                    }
                }

            });
            itemView.setUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the edit screen with the row's template as a Serializable extra, using
                    // request code 100.
                    Intent intent = new Intent(context, CustomizeTaskUpdateActivity.class);
                    intent.putExtra("customize_task", (Serializable) getItem(position));
                    startActivityForResult(intent, 100);
                }
            });
        }

        /**
         * Shows an input dialog for the copilot code. Blank input shows a hint and keeps the
         * dialog open. Otherwise UserExistQueryRequest is sent with the input. A body of exactly
         * "true", or a server error, shows the check-failed tip and keeps the dialog open. Any
         * other body passes the input to callback and closes the dialog, and a network error only
         * shows a toast.
         */
        private void showCopilotDialog(final CopilotInputCallback callback) {
            final EditTextDialog editDialog = new EditTextDialog();
            editDialog.setTitle(getResources().getString(R.string.dialog_title));
            editDialog.setLabel(getResources().getString(R.string.put_in_copilot));
            editDialog.setText(getString(R.string.empty_string));
            editDialog.setCancelButton(getResources().getString(R.string.cancel_text), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            editDialog.setPositiveButton(getResources().getString(R.string.positive_text), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtils.isBlank(editDialog.getInputText())) {
                        ToastUtil.showLongToast(getResources().getString(R.string.put_in_copilot));
                        return;
                    }
                    // Throttled only after the blank check, so a blank submit always shows the
                    // hint.
                    if (ClickThrottle.isRepeatClick()) return;
                    UserExistQueryRequest existQueryRequest = new UserExistQueryRequest(TransitApplication.getInstance());
                    existQueryRequest.setUserName(editDialog.getInputText()).setSuccessListener(new SuccessCallback() {
                        @Override
                        public void onSuccess(final ApiResponse response) {
                            String resultString = response.body;
                            // This is an exact string comparison, so bodies such as "TRUE" or "
                            // true" fall to the accept branch.
                            if (resultString.equals("true")) {
                                new AlertTipsDialog().show(getActivity().getFragmentManager(), getResources().getString(R.string.check_failed_reput));
                            } else {
                                callback.onCopilotEntered(editDialog.getInputText());
                                editDialog.dismiss();
                            }
                        }
                    }).setErrorListener(new FailureCallback() {
                        @Override
                        public void onFailure(String errorCode, String message) {
                            new AlertTipsDialog().show(getActivity().getFragmentManager(), getResources().getString(R.string.check_failed_reput));
                        }
                    }).setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(String errorCode, String message) {
                            ToastUtil.showLongToast(message);
                        }
                    }).execute();
                }
            });
            editDialog.showDialog(getActivity().getFragmentManager());
        }

        /**
         * Checks whether the template may be started. Without an attached activity it only shows a
         * toast, and if DeviceUtil reports GPS disabled nothing more happens here. Otherwise the
         * template's state is queried by serial and department code. A deleted template leads to
         * the confirm dialog that removes the local copy; any other state goes through
         * fetchCustomizeTaskList before the scan screen opens.
         */
        private void verifyAndClearCache(final CustomizeTaskTemplateResult customizeTaskTemplate, final String serial, final int position) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                ToastUtil.showLongToast(getResources().getString(R.string.anr_tip));
                return;
            }
            boolean gpsEnabled = DeviceUtil.checkGpsEnabledWithDialog(activity);
            if (gpsEnabled) {
                new CustomizeTaskStateRequest(TransitApplication.getInstance(), serial, customizeTaskTemplate.getDeptCode()).setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // getIsDelete decides between clearing the local template and continuing
                        // the start.
                        QueryResult queryResult = JsonUtils.fromJson(response.body, TypeToken.get(QueryResult.class));
                        if (queryResult.getIsDelete()) {
                            showConfirmDialog(serial, getResources().getString(R.string.click_clear_cache), 1);
                        } else {
                            fetchCustomizeTaskList(new Action() {
                                @Override
                                public void perform() {
                                    // Location is initialised only when the start actually goes
                                    // ahead, just before the scan screen opens.
                                    LocationUtil.init(TransitApplication.getInstance().getApplicationContext());
                                    startScanActivity(position, customizeTaskTemplate);
                                }
                            });
                        }
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                }).execute();
            }
        }

        /**
         * Records the row position, then sends the template and the current copilotEmployeeCode.
         * The request code is taken from the scan type enum.
         */
        private void startScanActivity(int position, CustomizeTaskTemplateResult customizeTaskTemplate) {
            requestPosition = position;
            Intent intent = new Intent(context, CustomizeTryStartScanActivity.class);
            intent.putExtra("customize_task", customizeTaskTemplate);
            intent.putExtra("copilot_employee_code", copilotEmployeeCode);
            startActivityForResult(intent, ScanCustomizeTaskVehicleSerialActivity.ScanType.CustomizeTaskVehicleSerial.requestCode);
        }

        protected TaskTemplateItemView createItemView(ViewGroup parent) {
            return new TaskTemplateItemView(context);
        }
    }

    /**
     * Row view for one template; bindData fills its text fields and attaches the click wrappers.
     */
    private class TaskTemplateItemView extends BaseCustomizeView {
        private TextView milesValue;
        private TextView originAddress;
        private TextView destinationAddress;
        private TextView provinceAndCity;
        private TextView destinationProvinceAndCity;
        private TextView taskTypeView;
        private View.OnClickListener startClickListener;
        private View.OnClickListener updateClickListener;
        private TextView updateTaskView;
        private View taskStartView;
        private TextView copilotTextView;
        private TextView deptCodeView;

        public TaskTemplateItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.custom_task_item_view;
        }

        @Override
        public void onViewInflated(View view) {
            milesValue = (TextView) view.findViewById(R.id.miles_value);
            provinceAndCity = (TextView) view.findViewById(R.id.province_and_city_view);
            originAddress = (TextView) view.findViewById(R.id.origin_address_view);
            destinationAddress = (TextView) view.findViewById(R.id.destination_address);
            destinationProvinceAndCity = (TextView) view.findViewById(R.id.destination_province_and_city_view);
            taskTypeView = (TextView) view.findViewById(R.id.task_type_value_view);
            taskStartView = view.findViewById(R.id.task_start_view);
            updateTaskView = (TextView) view.findViewById(R.id.update_task_view);
            copilotTextView = (TextView) view.findViewById(R.id.has_copilot_text_view);
            deptCodeView = (TextView) findViewById(R.id.dept_code_tv);
        }

        public void bindData(CustomizeTaskTemplateResult customizeTask) {
            // A value of 0 shows the unset text; any other value, such as 120, is formatted
            // through total_miles_with_int_format.
            milesValue.setText(customizeTask.getMiles() == 0 ? getString(R.string.un_setting_miles) : getString(R.string.total_miles_with_int_format, customizeTask.getMiles()));
            originAddress.setText(customizeTask.getOriginAddress());
            // The origin and destination code values go into the province-and-city views.
            provinceAndCity.setText(customizeTask.getOriginCode());
            destinationProvinceAndCity.setText(customizeTask.getDestinationCode());
            destinationAddress.setText(customizeTask.getDestinationAddress());
            taskTypeView.setText(CustomizeTaskTemplate.CommonTaskType.getCommonTaskType(customizeTask.getTaskType()).title);
            // The copilot label is visible only when the template has a copilot.
            copilotTextView.setVisibility(customizeTask.hasCopilot() ? View.VISIBLE : View.GONE);
            deptCodeView.setText(customizeTask.getDeptCode());
            // These wrappers read startClickListener and updateClickListener at click time. So
            // bindItem can set them after bindData, and rebinding a recycled row swaps in the new
            // row's listeners.
            taskStartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startClickListener.onClick(v);
                }
            });
            updateTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateClickListener.onClick(v);
                }
            });
        }

        public void setStartClickListener(View.OnClickListener startClickListener) {
            this.startClickListener = startClickListener;
        }

        public void setUpdateClickListener(View.OnClickListener updateClickListener) {
            this.updateClickListener = updateClickListener;
        }

    }

    /**
     * Template query for one user. getParams reads the outer page field when the request builds
     * its parameters, so the page sent is the value at that moment.
     */
    private class QueryTemplatesRequest extends ServiceUrlRequest {
        private String userName;

        public QueryTemplatesRequest(Context ctx, String userName) {
            super(ctx);
            this.userName = userName;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/customizeTaskTemplate/queryByUserName";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("userName", userName);
            params.put("page", page);
            // Matches the threshold of six used in loadTaskTemplates to decide whether load-more
            // stays on.
            params.put("pageSize", 6);
            return params;
        }
    }

    /**
     * Receives the copilot code once the dialog has accepted it.
     */
    private interface CopilotInputCallback {
        void onCopilotEntered(String copilotEmployeeCode);
    }
}
