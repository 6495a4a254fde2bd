/*
 * Shows the detail screen for one driver task. It reads the task id, state and flags from the
 * launching intent, queries the task from the server, and fills header views, an approval progress
 * bar and a list of route nodes. Each refresh runs as a chain: refreshTask binds the task and its
 * approval state, loadTaskLogs fetches the node logs, loadAbnormityReports optionally fetches
 * exception reports, and refreshRouteDetails builds the nodes, attaches logs and reports, and
 * hands flattened rows to the adapter. A broadcast receiver registered on the application context
 * starts that chain, and onResume sends the same broadcast, so every return to the screen reloads
 * it. Vehicle or driver reassignment goes through picker activities whose results reach a
 * Navigator chosen by request code, which confirms and posts a TaskAssignmentRequest.
 */
package com.sf.carrier.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.Driver;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.contacts.domain.Vehicle;
import com.sf.framework.NavigationBar;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.abnormal.ExceptionLocalActivity;
import com.sf.framework.activities.abnormal.ServerExceptionListActivity;
import com.sf.framework.domain.ApprovalStatus;
import com.sf.framework.domain.Navigator;
import com.sf.framework.domain.Route;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.domain.TaskInfo;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.fragment.task.CancelStopRequest;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.local.ChildTaskLocal;
import com.sf.framework.request.AbnormityReportRequest;
import com.sf.framework.request.DriverTaskStopRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.TaskAssignmentRequest;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.StatsHelper;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.TaskCancelWindow;
import com.sf.framework.view.TaskDetailView;
import com.sf.itsp.adapter.ExecutingRouteAdapter;
import com.sf.itsp.domain.AbnormalRouteDetail;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.ExecutingRouteDetail;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.views.ApprovalProgressView;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Subclass of NavigationActivity; getTitleRes and getLayoutRes override its hooks, and
 * navigationBar, used in updateApprovalStatus, is an inherited field.
 */
public class TaskRouteDetailActivity extends NavigationActivity {

    private TaskDetailView taskInfoView;
    private TextView timeConsumeText, mileageText;

    private ImageView statusIcon;

    private TextView orderNumberText;
    private TextView deptCodeText;
    private TextView demandContactNameText;
    private View demandContactDialView;
    private ApprovalProgressView approvalProgressView;

    private RelativeLayout taskTypeLayout;
    private TextView taskTypeText;

    /**
     * Read from the "driverTaskId" extra, 0 when absent; sent as a string in every request and
     * forwarded to the exception screens.
     */
    private long driverTaskId;
    /**
     * Raw state from the intent, compared with TaskStateType constants and the literal codes 5, 9,
     * 10 and 3 to decide which panels and buttons show; it is never updated from the server
     * response.
     */
    private int taskState;
    /**
     * Only used to hide the operation reference panel.
     */
    private boolean isCopilot;
    private boolean isTemporaryTask;
    /**
     * Decides whether loadTaskLogs also fetches exception reports, and which finished icon
     * bindTask shows.
     */
    private boolean isAbnormal;
    private String deptCode;
    /**
     * Current crew, passed back into assignVehicleAndDriver when only one side is reassigned;
     * filled by fillDriversFromTask, and mainDriver also by a successful assignment.
     */
    private Driver mainDriver, copilotDriver;
    /**
     * Starts as an empty Vehicle rather than null so fillDriversFromTask can set its fields in
     * place.
     */
    private Vehicle vehicle = new Vehicle();

    //自定义Adapter
    private ExecutingRouteAdapter routeAdapter;
    /**
     * Ordered node list rebuilt on every refresh by buildRouteDetails, decorated by the attach
     * methods and flattened by buildRouteList.
     */
    private List<ExecutingRouteDetail> routeDetails;
    /**
     * Set in bindTask and read later by the log and report callbacks, so bindTask must run before
     * loadTaskLogs, which refreshTask does by its order.
     */
    private List<ChildTask> childTasks;

    /**
     * Recreated by showMoreMenu on each open; null until the first open, which the toggle in
     * initNavigationBar checks.
     */
    private PopupWindow moreMenuPopup;

    private View externallyHiredPanel, cancelApplyStopPanel, operationReferenceView;
    private Button cancelApplyStopButton;


    /**
     * Null until the first successful query; click handlers and isAbandoned test it before use.
     */
    protected DriverTaskWithStateArray task;
    protected Navigator driverAssignHandler;
    protected Navigator vehicleAssignHandler;

    /**
     * Keys are the request codes given to startActivityForResult: 0 for the vehicle picker, 1 for
     * the driver picker.
     */
    protected SparseArray<Navigator> assignHandlers = new SparseArray<Navigator>();

    private BroadcastReceiver refreshReceiver;


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // 获取任务参数
        driverTaskId = getIntent().getLongExtra("driverTaskId", 0);
        taskState = getIntent().getIntExtra("task_state", 0);
        isCopilot = getIntent().getBooleanExtra("isCopilot", false);
        isTemporaryTask = getIntent().getBooleanExtra("is_temporary_task", false);
        isAbnormal = getIntent().getBooleanExtra("isAbnormal", false);
        deptCode = getIntent().getStringExtra("dept_Code");
        // The extras are read first because initViews uses taskState and isTemporaryTask to set
        // initial visibility and adapter mode.
        initViews();

        // Reacts only to the refresh action; any sender of that broadcast, including this
        // activity's own onResume, makes the screen reload.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 刷新界面
                if ("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST".equals(action)) {
                    refreshTask();
                }
            }
        };
        registerRefreshReceiver();
    }


    /**
     * 注册刷新任务的广播接收器
     */
    private void registerRefreshReceiver() {
        // Registered on the application context rather than the activity, so onDestroy must
        // unregister from that same context.
        IntentFilter intentFilter = new IntentFilter("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST");
        this.getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        // Sending the broadcast is the only way loading starts: onCreate never calls refreshTask,
        // so the first resume triggers the first load through the receiver.
        getApplicationContext().sendBroadcast(new Intent("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshReceiver; skipping it would leave the receiver on the
        // application context after the activity is gone.
        getApplicationContext().unregisterReceiver(refreshReceiver);
    }

    /**
     * 页面标题
     */
    @Override
    protected int getTitleRes() {
        return R.string.task_detail;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.driver_task_detail_executing_activity;
    }

    private void initViews() {
        initNavigationBar();
        mileageText = (TextView) findViewById(R.id.reference_mileage_text);
        timeConsumeText = (TextView) findViewById(R.id.single_time_consume);
        statusIcon = (ImageView) findViewById(R.id.status_icon);

        orderNumberText = (TextView) findViewById(R.id.order_number);

        deptCodeText = (TextView) findViewById(R.id.dept_code);
        demandContactNameText = (TextView) findViewById(R.id.demand_contact_name);
        demandContactDialView = findViewById(R.id.demand_contact_dial);
        approvalProgressView = (ApprovalProgressView) findViewById(R.id.approval_progress_view);
        taskTypeLayout = (RelativeLayout) findViewById(R.id.layout_task_type);
        taskTypeText = (TextView) findViewById(R.id.task_type_textview);

        findViewById(R.id.navigate_button).setVisibility(View.GONE);

        // The last flag marks a finished task; bindTask makes the same test to choose
        // bindCarrierTask or bindTransitTask.
        taskInfoView = new TaskDetailView(getApplicationContext(), getWindow().getDecorView(), taskState == TaskStateType.Finish.type);

        View operationReference = findViewById(R.id.operation_reference);
        externallyHiredPanel = findViewById(R.id.externally_hired_button_panel);

        cancelApplyStopPanel = findViewById(R.id.cancel_apply_stop_panel);
        cancelApplyStopButton = (Button) findViewById(R.id.cancel_apply_stop_button);
        cancelApplyStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelStopApply();

            }
        });

        findViewById(R.id.driver_operation_reference).setVisibility(
                View.GONE);
        // Hidden for states 5, 10 and Finish. The same view is fetched again below as
        // operationReferenceView, and that later setting, which also hides it for copilots, is the
        // one that stays in effect.
        operationReference.setVisibility(taskState == 5 || taskState == 10 || taskState == TaskStateType.Finish.type ? View.GONE : View.VISIBLE);
        // Reassignment buttons only appear while the task is Running.
        externallyHiredPanel.setVisibility(taskState == TaskStateType.Running.type ? View.VISIBLE : View.GONE);

        ListView transitPointList = (ListView) findViewById(R.id.transit_point_list);

        routeAdapter = new ExecutingRouteAdapter(getApplicationContext());
        // Temporary tasks start with the route list expanded.
        routeAdapter.setExpanded(isTemporaryTask);
        transitPointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExecutingRouteDetail executingRouteDetail = (ExecutingRouteDetail) routeAdapter.getItem(position);
                // Only the report rows that buildRouteList inserts are AbnormalRouteDetail, so
                // clicks on ordinary node rows do nothing.
                if (executingRouteDetail.isAbnormal() && executingRouteDetail instanceof AbnormalRouteDetail) {
                    AbnormityReportResult result = ((AbnormalRouteDetail) executingRouteDetail).getAbnormal();
                    Intent intent = new Intent(getApplicationContext(), ExceptionLocalActivity.class);
                    intent.putExtra("abnormal_info", result);
                    intent.putExtra("driverTaskId", driverTaskId);
                    intent.putExtra("dept_Code", deptCode);
                    startActivity(intent);
                }
            }
        });
        transitPointList.setAdapter(routeAdapter);

        operationReferenceView = findViewById(R.id.operation_reference);
        operationReferenceView.setVisibility(taskState == TaskStateType.Finish.type || taskState == 5
                || taskState == 10 || isCopilot ? View.GONE : View.VISIBLE);
        // Must run after the views exist; it registers the Navigator handlers before wiring the
        // buttons that read them.
        initExternalHireButtons();

        findViewById(R.id.ll_dial).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials only once a task has loaded and it carries a non-empty user phone.
                if (task != null && !TextUtils.isEmpty(task.getUserPhone()))
                    AppUtil.dialPhone(TaskRouteDetailActivity.this, task.getUserPhone());

            }
        });

    }

    /**
     * Withdraws a pending stop application. On success it reloads, so updateApprovalStatus can
     * hide the cancel panel when the server no longer reports the approving status.
     */
    private void cancelStopApply() {
        new CancelStopRequest(this).setTaskId(driverTaskId).setDeptCode(deptCode)
                .withLoading(getString(R.string.repealing_apply), this).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                ToastUtil.showLongToast(getString(R.string.repealing_suc));
                refreshTask();
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String s, String systemError) {
                Logger2.print("withFailedListener", systemError);
                ToastUtil.showLongToast(systemError);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String s, String s2) {
                ToastUtil.showLongToast(s2);
            }
        }).execute();
    }

    private void initExternalHireButtons() {
        // The handlers must exist before any click, because both click listeners read
        // getRoute().clazz from them.
        initHandlers();

        Button vehicleAssignButton = (Button) findViewById(R.id.externally_hired_vehicle_button);
        Button driverAssignButton = (Button) findViewById(R.id.externally_hired_driver_button);

        vehicleAssignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickThrottle, keyed by the button id, blocks quick repeat launches; nothing
                // happens before the task has loaded.
                if (task != null && !ClickThrottle.isRepeatClick(R.id.externally_hired_vehicle_button)) {
                    Intent toAssignVehicle = new Intent(getApplicationContext(), vehicleAssignHandler.getRoute().clazz);
                    toAssignVehicle.putExtra("type", task.getVehicleType());
                    toAssignVehicle.putExtra("carrierCode", task.getCarrierCode());
                    // The capacity weight is divided by 1000 as a double; for example 15000
                    // becomes 15.0.
                    toAssignVehicle.putExtra("weight", task.getCapacityWeight() / 1000D);
                    toAssignVehicle.putExtra("dept_Code", deptCode);
                    toAssignVehicle.putExtra("driverTaskId", driverTaskId);

                    // Request code 0 matches the key of vehicleAssignHandler in assignHandlers.
                    startActivityForResult(toAssignVehicle, 0);
                }
            }
        });
        driverAssignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (task != null && !ClickThrottle.isRepeatClick(R.id.externally_hired_driver_button)) {
                    Intent toAssignDriver = new Intent(getApplicationContext(), driverAssignHandler.getRoute().clazz);
                    toAssignDriver.putExtra("mainDriverName", task.getMainDriverAccount());
                    toAssignDriver.putExtra("copilotName", task.getCopilotName());
                    toAssignDriver.putExtra("carrierCode", task.getCarrierCode());
                    // Request code 1 matches the key of driverAssignHandler.
                    startActivityForResult(toAssignDriver, 1);
                }
            }
        });

    }

    /**
     * Sends a reassignment for the whole crew and, on success, mirrors the new vehicle and main
     * driver into local state and the task view. Callers pass the unchanged half from the current
     * fields.
     */
    protected void assignVehicleAndDriver(final Vehicle vehicle, final Driver driver, final Driver copilot) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTaskId(driverTaskId);
        taskInfo.setStartCode(deptCode);
        // The start address slot carries the logged-in account id, not an address.
        taskInfo.setStartAddress(AppPreferences.getLoginAccountId(TransitApplication.getInstance().getApplicationContext()));

        // Source fields travel in generic TaskInfo slots: vehicle source in endAddress, outside
        // vehicle source in note, driver source in endCode, and copilot source in memo. The copies
        // below drop their sources, so sources go only through these slots.
        taskInfo.setEndAddress(vehicle.getVehicleSource());
        taskInfo.setNote(vehicle.getOutVehicleSource());
        taskInfo.setEndCode(driver.getDriverSource());

        taskInfo.setVehicle(copyVehicle(vehicle, false));
        taskInfo.setDriver(copyDriver(driver, false));
        // The copilot is optional; with null neither the copilot nor memo is set.
        if (copilot != null) {
            taskInfo.setCopilot(copyDriver(copilot, false));
            taskInfo.setMemo(copilot.getDriverSource());
        }

        new TaskAssignmentRequest(getApplicationContext()).setAssignment(taskInfo).withLoading(getString(R.string.load_progress_bar_tip), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The local copies keep their sources, so a later reassignment of the
                        // other half sends them again; copilotDriver is not changed here.
                        TaskRouteDetailActivity.this.vehicle = copyVehicle(vehicle, true);
                        TaskRouteDetailActivity.this.mainDriver = copyDriver(driver, true);

                        // The task is patched locally so the view shows the new vehicle and driver
                        // without a reload; it is rebound with bindTransitTask whatever taskState
                        // is.
                        task.setVehicleNumber(vehicle.getNumber());
                        task.setVehicleId(vehicle.getId());
                        task.setMainDriverName(driver.getName());
                        task.setMainDriverAccount(driver.getUserName());
                        task.setDriverId(driver.getId());
                        task.setDriverType(driver.getType());
                        task.setEffectLoadCapacity(vehicle.getEffectLoadCapacity());

                        taskInfoView.bindTransitTask(task);
                        ToastUtil.showLongToastRes(R.string.assign_success);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToastRes(R.string.assign_failed);
                    }
                })
                .execute();
    }

    /**
     * Copies id, name, user name, type and telephone; the driver source is kept only when
     * includeSource is true, otherwise it is null.
     */
    private Driver copyDriver(Driver driver, boolean includeSource) {
        Driver copy = new Driver(driver.getId(), driver.getName(), driver.getUserName(), driver.getType());
        copy.setTelephone(driver.getTelephone());
        copy.setDriverSource(includeSource ? driver.getDriverSource() : null);
        return copy;
    }

    /**
     * Copies identity, type, weight and effective load capacity; both source fields are kept only
     * when includeSource is true.
     */
    private Vehicle copyVehicle(Vehicle vehicle, boolean includeSource) {
        Vehicle copy = new Vehicle();
        copy.setId(vehicle.getId());
        copy.setCarrierId(vehicle.getCarrierId());
        copy.setNumber(vehicle.getNumber());
        copy.setType(vehicle.getType());
        copy.setWeight(vehicle.getWeight());
        copy.setVehicleSource(includeSource ? vehicle.getVehicleSource() : null);
        copy.setOutVehicleSource(includeSource ? vehicle.getOutVehicleSource() : null);
        copy.setEffectLoadCapacity(vehicle.getEffectLoadCapacity());
        return copy;
    }

    /**
     * Vehicle first, then driver; each puts its handler into assignHandlers under its request
     * code.
     */
    private void initHandlers() {
        initVehicleAssignHandler();
        initDriverAssignHandler();
    }

    /**
     * 分配司机成功
     */
    protected void initDriverAssignHandler() {
        driverAssignHandler = new Navigator() {
            @Override
            public void navigate(Intent data) {
                // The picked driver comes back under the Route tag "driver"; the same Route also
                // names the activity the button launches.
                final Driver driver = (Driver) data.getSerializableExtra(getRoute().tag);
                DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title),
                        getString(R.string.whether_re_assign_to_driver) + driver.getName(),
                        new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Keeps the current vehicle and copilot, so only the main driver
                                // changes.
                                assignVehicleAndDriver(vehicle, driver, copilotDriver);
                            }
                        }).showDialog(getFragmentManager());
            }

            @Override
            public Route getRoute() {
                return new Route(AssignDriverActivity.class, "driver");
            }
        };
        assignHandlers.put(1, driverAssignHandler);
    }

    /**
     * 分配车成功
     */
    protected void initVehicleAssignHandler() {
        vehicleAssignHandler = new Navigator() {
            @Override
            public void navigate(Intent data) {
                final Vehicle vehicle = (Vehicle) data.getSerializableExtra(getRoute().tag);

                // The dialog also gets the picked vehicle and the task's vehicle type; task is
                // read here, and the launch button only opens the picker after the task has
                // loaded.
                DialogUtil.createReassignmentDialog(getString(R.string.dialog_title),
                        getString(R.string.whether_re_assign_to_vehicle) + vehicle.getNumber(),
                        new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Keeps the current main driver and copilot, so only the vehicle
                                // changes.
                                assignVehicleAndDriver(vehicle, mainDriver, copilotDriver);
                            }
                        }).showWithVehicle(getFragmentManager(), vehicle, task.getVehicleType());
            }

            @Override
            public Route getRoute() {
                return new Route(AssignVehicleActivity.class, "vehicle");
            }
        };
        // Key 0 is the request code used by the vehicle button.
        assignHandlers.put(0, vehicleAssignHandler);
    }


    /**
     * 初始化导航栏
     */
    private void initNavigationBar() {
        final NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navBar.setRightButtonImage(R.drawable.more);
        navBar.setOnRightImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: an open popup is closed, otherwise a new one is built and
                // dropped below the right button, shifted 20 px left and 10 px down.
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                } else {
                    showMoreMenu();
                    moreMenuPopup.showAsDropDown(navBar.findViewById(R.id.right_button), -20, 10);
                }
            }
        });
    }

    /**
     * 显示上报异常、终止运输按钮
     */
    private void showMoreMenu() {
        // The menu content is inflated fresh on each open, so its button visibility reflects the
        // current taskState.
        View parent = getLayoutInflater().inflate(
                R.layout.carrier_executing_item_view, null, false);

        moreMenuPopup = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setTouchable(true);
        moreMenuPopup.setFocusable(true);
        // Together with setOutsideTouchable, the background lets a touch outside the popup close
        // it.
        moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        moreMenuPopup.setOutsideTouchable(true);

        Button addAnomalyReportButton = (Button) parent.findViewById(R.id.button_first);
        Button terminateButton = (Button) parent.findViewById(R.id.terminate_task_button);

        // 上报异常
        addAnomalyReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 統計運力上報異常
                StatsHelper.initStatistics(getApplicationContext());
                // Usage statistics are started and the "carrierAbnormityList" event recorded
                // before the exception list opens.
                StatSDKService.onEvent(getApplicationContext(), "eventButton", "carrierAbnormityList", AppUtil.getMobileStatisticsAppKey(getApplicationContext()));


                Intent intent = new Intent(getApplicationContext(), ServerExceptionListActivity.class);
                intent.putExtra("driverTaskId", driverTaskId);
                intent.putExtra("dept_Code", deptCode);
                startActivity(intent);
                moreMenuPopup.dismiss();
            }
        });

        // Termination is hidden for states 5, 10, 9 and 3.
        terminateButton.setVisibility((taskState == 5
                || taskState == 10
                || taskState == 9
                || taskState == 3) ? View.GONE : View.VISIBLE);
        terminateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenuPopup.dismiss();
                // isAbandoned holds only for a loaded task in state 5 or 10; then a toast explains
                // instead of opening the cancel window.
                if (!isAbandoned()) {
                    TaskCancelWindow cancelWindow = new TaskCancelWindow(getApplicationContext(), getFragmentManager());
                    cancelWindow.setOnCancelConfirmListener(new TaskCancelWindow.OnCancelConfirmListener() {
                        @Override
                        public void onConfirm(String abnormalType, String remarks) {
                            // Sends the stop application with the task id as a string, the chosen
                            // abnormal type, the remarks and the dept code; on success the reload
                            // lets updateApprovalStatus show the cancel panel.
                            new DriverTaskStopRequest(getApplicationContext()).setStopInfo(String.valueOf(driverTaskId), abnormalType, remarks, deptCode)
                                    .withLoading(getString(R.string.applying_stop), TaskRouteDetailActivity.this)
                                    .setSuccessListener(new SuccessCallback() {
                                        @Override
                                        public void onSuccess(ApiResponse response) {
                                            ToastUtil.showLongToast(getString(R.string.apply_stop_suc));
                                            refreshTask();
                                        }
                                    })
                                    .setErrorListener(new FailureCallback() {
                                        @Override
                                        public void onFailure(String code, String message) {
                                            ToastUtil.showLongToast(getString(R.string.apply_stop_fail));
                                        }
                                    })
                                    .setNetworkErrorListener(new NetworkErrorCallback() {
                                        @Override
                                        public void onNetworkError(String code, String message) {
                                            ToastUtil.showLongToast(getString(R.string.network_not_available));

                                        }
                                    }).execute();
                        }
                    });
                    // The panel view only anchors the window; Gravity.FILL at offset 0,0 places it
                    // over the whole screen.
                    cancelWindow.showAtLocation(externallyHiredPanel, Gravity.FILL, 0, 0);
                } else {
                    ToastUtil.showLongToast(getString(R.string.cannot_cancel_abandoned_task));
                }
            }
        });

    }

    /**
     * Needs a loaded task in addition to state 5 or 10.
     */
    private boolean isAbandoned() {
        return task != null && (taskState == 5 || taskState == 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the request code picks the handler, 0 for the vehicle and 1
        // for the driver.
        if (resultCode == RESULT_OK && assignHandlers != null && assignHandlers.size() > 0) {
            assignHandlers.get(requestCode).navigate(data);
        }

    }

    /**
     * 执行中任务或重新上报后刷新界面
     */
    private void refreshTask() {
        // First step of the load chain: binds the task and its approval state, fills crew fields
        // when needed, then moves on to the node logs.
        new DriverTaskQueryRequest(getApplicationContext()).setQueryParams(String.valueOf(driverTaskId), deptCode)
                .withLoading(getString(R.string.load_progress_bar_tip), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        DriverTaskWithStateArray driverTaskWithStateArray = (DriverTaskWithStateArray)
                                JsonUtils.fromJson(response.body, TypeToken.get(DriverTaskWithStateArray.class));
                        bindTask(driverTaskWithStateArray);
                        updateApprovalStatus(driverTaskWithStateArray);
                        // Runs when either driver is missing; a task without a copilot keeps
                        // copilotDriver null, so this runs on each refresh and rewrites the
                        // vehicle and main driver from the task.
                        if (mainDriver == null || copilotDriver == null) {
                            fillDriversFromTask();
                        }
                        // Called after bindTask so childTasks is already set when the log callback
                        // builds the nodes.
                        loadTaskLogs();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    /**
     * Copies the crew and vehicle from this.task into the fields that assignVehicleAndDriver
     * reuses for the unchanged half.
     */
    private void fillDriversFromTask() {
        vehicle.setId(task.getVehicleId());
        vehicle.setNumber(task.getVehicleNumber());
        vehicle.setVehicleSource(task.getVehicleSource());
        // The outside vehicle source is kept only when StringUtils.isNotNullString accepts it,
        // otherwise null.
        vehicle.setOutVehicleSource(StringUtils.isNotNullString(task.getOutVehicleSource()) ? task.getOutVehicleSource() : null);

        mainDriver = new Driver(task.getDriverId(), task.getMainDriverName(),
                task.getMainDriverAccount(), task.getDriverType());
        mainDriver.setTelephone(task.getMainDriverTel());
        mainDriver.setDriverSource(task.getMainDriverSource());

        // A copilot is built only when the task has a copilot name; otherwise copilotDriver keeps
        // its earlier value.
        if (task.getCopilotName() != null) {
            copilotDriver = new Driver(task.getCopilotId(), task.getCopilotName(),
                    task.getCopilotAccount(), task.getCopilotType());

            copilotDriver.setDriverSource(StringUtils.isNotNullString(task.getCopilotDriverSource()) ? task.getCopilotDriverSource() : null);
        }

    }

    /**
     * 将任务信息绑定到界面
     */
    private void bindTask(DriverTaskWithStateArray task) {
        // Stored for the click handlers, fillDriversFromTask and later assignment patches.
        this.task = task;
        mileageText.setText(String.format(getResources()
                .getString(R.string.total_miles_with_string_format), StringUtils
                .toPlainDecimal(task.getTotalMiles())));
        // Duration is the hours between the task start and end dates, passed through
        // truncateToOneDecimal.
        timeConsumeText.setText(String.format(getResources().getString(
                R.string.each_time_cost_text), StringUtils
                .truncateToOneDecimal(DateTimeUtil
                        .hoursBetween(task.getStartDate(),
                                task.getEndDate()))));
        childTasks = task.getChildTaskList();
        orderNumberText.setText(StringUtils.formatNineDigits(task.getId()));

        deptCodeText.setText(task.getDeptCode());
        // The contact name comes from getFieldBak22, with the default-none text when it is empty.
        demandContactNameText.setText(TextUtils.isEmpty(task.getFieldBak22()) ? getString(R.string.default_none) : task.getFieldBak22());
        demandContactDialView.setVisibility(TextUtils.isEmpty(task.getUserPhone()) ? View.GONE : View.VISIBLE);

        // Express tasks hide the task type row; others show the type name for their biz type.
        if (TaskBizType.isExpressTask(task.getBizType())) {
            taskTypeLayout.setVisibility(View.GONE);
        } else {
            taskTypeLayout.setVisibility(View.VISIBLE);
            taskTypeText.setText(TaskBizType.getTypeName(task.getBizType()));
        }
        // The icon is only made visible for finished tasks; for other states it keeps its layout
        // visibility.
        if (taskState == TaskStateType.Finish.type) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(isAbnormal ? R.drawable.finish_as_abnormal : R.drawable.finish_as_normal);
        }
        if (taskState == (TaskStateType.Finish.type)) {
            taskInfoView.bindCarrierTask(task);
        } else {
            taskInfoView.bindTransitTask(task);
        }
    }

    /**
     * Switches the screen between approval-pending mode and normal mode after each load.
     */
    protected void updateApprovalStatus(DriverTaskWithStateArray driverTask) {
        int status = driverTask.getApprovalStatus();
        approvalProgressView.setCurrentStatus(status);

        // The server's int status is compared with the enum ordinal. While approving, the more
        // menu and the operation panel hide and only the cancel panel shows.
        if (ApprovalStatus.APPROVING.ordinal() == status) {
            navigationBar.setRightButtonImageVisible(View.GONE);
            operationReferenceView.setVisibility(View.GONE);
            cancelApplyStopPanel.setVisibility(View.VISIBLE);
        } else {
            navigationBar.setRightButtonImageVisible(View.VISIBLE);
            // Same visibility rule as in initViews, applied again because an approval phase may
            // have hidden the panel.
            operationReferenceView.setVisibility(taskState == TaskStateType.Finish.type || taskState == 5
                    || taskState == 10 || isCopilot ? View.GONE : View.VISIBLE);
            cancelApplyStopPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 获取子任务中的异常上报信息
     *
     * @param driverTaskLogs
     */
    private void loadAbnormityReports(final List<DriverTaskLog> driverTaskLogs) {
        // Loads exception reports, stores them locally under the dept code, then rebuilds the
        // route list with them. An empty body rebuilds nothing, so the list keeps its earlier
        // rows.
        new AbnormityReportRequest(getApplicationContext()).setDriverTaskIdAndDeptCode(String.valueOf(driverTaskId), deptCode)
                .withLoading(getString(R.string.load_progress_bar_tip), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (!response.body.isEmpty()) {
                            List<AbnormityReportResult> abnormityReportResultList =
                                    JsonUtils.fromJsonList(response.body, TypeToken.get(AbnormityReportResult[].class));

                            // Reports are saved before the rebuild so the local store already
                            // holds them when the list is redrawn.
                            DatabaseHelper.getInstance().saveAbnormityReports(abnormityReportResultList, deptCode);

                            refreshRouteDetails(childTasks, driverTaskLogs, abnormityReportResultList);
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    /**
     * 按照中转场的子线路为单位构建各节点执行状态信息
     *
     * @param childTaskList 子线路列表
     */
    private void buildRouteDetails(List<ChildTask> childTaskList) {
        // 根据子线路信息构建与中转场数量相同的节点列表结构
        List<ChildTaskLocal> transitPoints = ChildTaskLocal.convertFromDriverTaskDetail(childTaskList, 1L);

        // Needs at least one transit point, because get(0) fails on an empty list. With points P1,
        // P2, P3 the nodes are accept(P1), start(P1), arrive(P2), leave(P2), finish(P3); with one
        // point, first and last are the same object, giving accept, start, finish.
        final ChildTaskLocal first = transitPoints.get(0);
        final ChildTaskLocal last = Iterables.getLast(transitPoints);

        routeDetails = Lists.newArrayList();

        // 起点
        routeDetails.add(new ExecutingRouteDetail().bindPlanAccept(first));
        routeDetails.add(new ExecutingRouteDetail().bindPlanStart(first));
        // The filter compares by identity, so only the middle points add arrive and leave nodes.
        for (ChildTaskLocal child : Iterables.filter(transitPoints, new Predicate<ChildTaskLocal>() {
            @Override
            public boolean apply(ChildTaskLocal input) {
                return input != first && input != last;
            }
        })) {
            routeDetails.add(new ExecutingRouteDetail().bindPlanArrive(child));
            routeDetails.add(new ExecutingRouteDetail().bindPlanLeave(child));
        }

        // 终点
        routeDetails.add(new ExecutingRouteDetail().bindPlanFinish(last));

        // 根据构造链表中的前向与后向指针
        for (int i = 0; i < routeDetails.size(); i++) {
            // Links each node to its neighbours; the first has no previous node and the last has
            // no next node.
            ExecutingRouteDetail detail = routeDetails.get(i);
            if (i != 0)
                detail.setPreviousRoute(routeDetails.get(i - 1));
            if (i != routeDetails.size() - 1)
                detail.setNextRoute(routeDetails.get(i + 1));
        }
    }

    /**
     * 获取任务节点日志
     */

    private void loadTaskLogs() {
        // Fetches the node logs, then either fetches reports (abnormal task) or rebuilds the list
        // at once with no reports.
        new DriverTaskLogRequest(getApplicationContext()).resolveErrorMessage(String.valueOf(driverTaskId), deptCode)
                .withLoading(getString(R.string.load_progress_bar_tip), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        List<DriverTaskLog> taskLogResultList = JsonUtils.fromJsonList(response.body, TypeToken.get(DriverTaskLog[].class));
                        if (isAbnormal) {
                            loadAbnormityReports(taskLogResultList);
                        } else {
                            // An empty list rather than null; attachAbnormalReports then sorts
                            // nothing and attaches nothing.
                            refreshRouteDetails(childTasks, taskLogResultList, new ArrayList<AbnormityReportResult>());
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    /**
     * Flattens the nodes into adapter rows, putting each node's reports right after it; nodes A
     * and B, with two reports on B, give A, B, r1, r2.
     */
    private List<ExecutingRouteDetail> buildRouteList() {
        List<ExecutingRouteDetail> listContent = Lists.newArrayList();
        for (ExecutingRouteDetail detail : routeDetails) {
            listContent.add(detail);
            if (detail.hasAbnormal()) {
                for (AbnormityReportResult report : detail.getReportList()) {
                    listContent.add(new AbnormalRouteDetail(report));
                }
            }
        }
        return listContent;
    }

    /**
     * 关联运力上报日志到节点
     */
    private void attachDriverLogs(List<DriverTaskLog> driverTaskLogs) {
        // With null logs the nodes stay without log results.
        if (driverTaskLogs != null) {
            List<DriverTaskLogResult> results =
                    DriverTaskLogResult.convertFromDriverTaskLogList(driverTaskLogs, deptCode);
            for (ExecutingRouteDetail detail : routeDetails) {
                TaskOperateType type = detail.getOperateType();
                for (DriverTaskLogResult log : results) {
                    // A log belongs to a node when both its operate type ordinal and its child
                    // task id match.
                    if (log.getOperateType() == type.ordinal()
                            && log.getChildTaskId() == detail.getChildId()) {
                        // Called once for each matching log, in list order.
                        detail.setDriverTaskLogResult(log);
                    }
                }
            }
        }
    }

    /**
     * 关联异常上报到节点
     */
    private void attachAbnormalReports(List<AbnormityReportResult> abnormalReports) {
        if (abnormalReports != null) {
            // The dept code is set through the helper and its returned list replaces the argument.
            abnormalReports = AbnormityReportResult.setDeptCodeForAbnormityReportList(abnormalReports, deptCode);
            // Sorts by operate time, ascending; comparing instead of subtracting keeps the long
            // result in range, and times 100 and 200 give -1.
            Collections.sort(abnormalReports, new Comparator<AbnormityReportResult>() {
                @Override
                public int compare(AbnormityReportResult abnormityReportResult, AbnormityReportResult abnormityReportResult1) {
                    long first = abnormityReportResult.getOperateTime().getTime();
                    long second = abnormityReportResult1.getOperateTime().getTime();
                    return first < second ? -1 : (first == second ? 0 : 1);
                }
            });
            for (ExecutingRouteDetail detail : routeDetails) {
                TaskOperateType type = detail.getOperateType();
                // Because the list is sorted, each node receives its matching reports in time
                // order.
                for (AbnormityReportResult report : abnormalReports) {
                    if (report.getOperateType() == type.ordinal()
                            && report.getChildTaskId() == detail.getChildId()) {
                        detail.addReport(report);
                    }
                }
            }
        }
    }

    /**
     * 执行中订单的走货情况列表
     */
    private void refreshRouteDetails(List<ChildTask> childTaskList, List<DriverTaskLog> driverTaskLogs, List<AbnormityReportResult> abnormalReports) {
        // Order matters: the attach methods walk routeDetails, so it must be rebuilt first, and
        // buildRouteList reads the attached reports last.
        buildRouteDetails(childTaskList);
        attachDriverLogs(driverTaskLogs);
        attachAbnormalReports(abnormalReports);
        routeAdapter.setItems(buildRouteList());
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly.
        finish();

    }


    /**
     * Query for the node logs of one driver task, posted to the log search path with the task id
     * and dept code as parameters.
     */
    private class DriverTaskLogRequest extends ServiceUrlRequest {
        private String driverTaskId;
        private String deptCode;

        public DriverTaskLogRequest(Context context) {
            super(context);
        }

        /**
         * Stores both query values for getParams and returns this for chaining.
         */
        public DriverTaskLogRequest resolveErrorMessage(String driverTaskId, String deptCode) {
            this.driverTaskId = driverTaskId;
            this.deptCode = deptCode;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/driverTaskLog/searchByDriverTaskId";
        }

        @Override
        protected Map<String, Object> getParams() {
            // Fills the inherited params map with the values stored by resolveErrorMessage.
            params.put("driverTaskId", driverTaskId);
            params.put("deptCode", deptCode);
            return params;
        }
    }
}
