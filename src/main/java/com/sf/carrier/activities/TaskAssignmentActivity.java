/*
 * Shows one driver task and lets the user choose its vehicle, main driver and copilot, then submit
 * the assignment or withdraw a pending stop request. loadTaskDetail fetches the task, fills the
 * detail views, rebuilds vehicle, mainDriver and copilot from the response, and switches the
 * button and rows by approval status. Picker screens started with request codes 0, 1 and 2 return
 * through onActivityResult to the Navigator stored under the same key in handlers; each handler
 * replaces its object, sets its changed flag and refreshes the display. Request code 4 returns the
 * out-hire reason. The shared fields taskInfo, vehicle, the drivers, the changed flags and
 * reasonType feed buildAssignParams.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.base.paramobject.DispatchParam;
import com.sf.base.paramobject.DriverParam;
import com.sf.base.paramobject.VehicleParam;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.adapters.TransitPointItemAdapter;
import com.sf.contacts.domain.Driver;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.contacts.domain.TransitTask;
import com.sf.contacts.domain.Vehicle;
import com.sf.framework.NavigationBar;
import com.sf.framework.domain.ApprovalStatus;
import com.sf.framework.domain.Navigator;
import com.sf.framework.domain.Route;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.fragment.task.CancelStopRequest;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.request.DriverTaskStopRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.TaskCancelWindow;
import com.sf.framework.view.TaskDetailView;
import com.sf.itsp.domain.ReasonType;
import com.sf.itsp.domain.TaskType;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.itsp.views.ApprovalProgressView;
import com.sf.trtms.enterprise.R;

/**
 * 任务分配页面
 */
public class TaskAssignmentActivity extends NavigationActivity {

    /**
     * Each assignment row is a clickable layout that opens a picker, plus a TextView showing the
     * current choice; the TextView text is also what the changed checks compare against.
     */
    protected View assignVehicleLayout;
    protected TextView vehicleAssignmentView;
    private View assignMainDriverLayout;
    protected TextView mainDriverAssignmentView;
    private View assignCopilotLayout;
    protected TextView copilotAssignmentView;

    protected Button assignButton;
    protected ListView transitPointList;
    protected ApprovalProgressView approvalProgressView;
    protected TaskDetailView assignmentHelper;
    protected ScrollView scrollView;
    private TextView referenceMileageText;
    private TextView singleTimeConsumeText;
    private TextView orderNumberText;
    private TextView demandContactNameText;
    private View demandContactDial;
    private RelativeLayout taskTypeLayout;
    private TextView taskTypeText;
    private TextView deptCodeText;

    private TransitPointItemAdapter transitPointAdapter;
    private PopupWindow moreMenu;

    /**
     * Decorated vehicle text built by showVehicleInfo, passed to the confirmation dialog so it
     * shows the same label as the screen.
     */
    private String vehicleDisplayText;

    /**
     * Task state taken from the launching intent; it fixes the button title and the helper mode
     * and can differ from the state in the loaded taskInfo.
     */
    private int taskState;
    /**
     * Decides whether the transit point adapter is editable; read once in readIntent.
     */
    private boolean temporaryTask;
    /**
     * Defaults to 0 when the intent carries no "driverTaskId" extra.
     */
    protected long driverTaskId;

    protected String deptCode;
    /**
     * Starts as an empty object so isAbandoned and the click listeners have something to read
     * before the first load succeeds; loadTaskDetail replaces it.
     */
    protected DriverTaskWithStateArray taskInfo = new DriverTaskWithStateArray();
    /**
     * Assigned only in loadTaskDetail's success callback or by the main driver picker result, so
     * it is null until one of these has run.
     */
    protected Driver mainDriver;
    /**
     * Assigned only in loadTaskDetail's success callback or by the copilot picker result, so it is
     * null until one of these has run.
     */
    protected Driver copilot;
    protected Vehicle vehicle = new Vehicle();

    /**
     * The three Navigators each supply the picker screen to open, through getRoute, and the
     * handling of that screen's result, through navigate.
     */
    protected Navigator mainDriverHandler;
    protected Navigator copilotHandler;
    protected Navigator vehicleHandler;
    //保存车辆、司机、副司机获取返回的数据
    protected SparseArray<Navigator> handlers = new SparseArray<>();

    /**
     * Set when a picker result differs from what the row showed; the assign button does nothing
     * while all three are false.
     */
    protected boolean driverChanged;
    protected boolean copilotChanged;
    protected boolean vehicleChanged;

    private View externalResultLayout;
    private TextView externalResultText;
    private View externalResultDescriptionLayout;
    private EditText externalResultEdit;
    /**
     * Selected out-hire reason. It is null until the reason picker returns or updateOutHireReason
     * matches a stored reason, and it is cleared when no choice is external any more.
     */
    private TaskType reasonType;
    private TextView countView;

    /**
     * registerResultHandlers can run last because the click listeners read the handlers only when
     * tapped, not when they are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. readIntent must run first, because taskState and
        // temporaryTask decide how the views are built. The views must be bound before setupListeners
        // attaches listeners to them.
        super.onCreate(savedInstanceState);
        readIntent();
        initViews();
        setupListeners();
        loadTaskDetail();
        registerResultHandlers();
    }

    /**
     * Only a non-null intent is read; otherwise every field keeps its default, 0, false or null.
     */
    protected void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            driverTaskId = intent.getLongExtra("driverTaskId", 0);
            taskState = intent.getIntExtra("task_state", 0);
            temporaryTask = intent.getBooleanExtra("is_temporary_task", false);
            deptCode = intent.getStringExtra("dept_Code");
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.task_assignment_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.task_assignment_activity;
    }

    protected void initViews() {
        setupNavigationBar();
        bindTaskDetailViews();
        initAssignmentHelper();
        bindAssignmentViews();
    }

    /**
     * The right button toggles the menu: a second tap while it shows dismisses it, and otherwise a
     * fresh popup is built and dropped 20 px left and 10 px below the button.
     */
    protected void setupNavigationBar() {
        final NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setRightButtonImage(R.drawable.more);
        navigationBar.setOnRightImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreMenu != null && moreMenu.isShowing()) {
                    moreMenu.dismiss();
                } else {
                    showMoreMenu();
                    moreMenu.showAsDropDown(navigationBar.findViewById(R.id.right_button), -20, 10);
                }
            }
        });
    }

    /**
     * Builds a new PopupWindow on every call and stores it in moreMenu, which lets the navigation
     * bar listener test isShowing on the next tap.
     */
    private void showMoreMenu() {
        View popView = getLayoutInflater().inflate(R.layout.carrier_pending_item_view, null, false);
        moreMenu = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        moreMenu.setTouchable(true);
        moreMenu.setFocusable(true);
        // A background drawable is set because PopupWindow needs one to dismiss on outside touches
        // together with setOutsideTouchable.
        moreMenu.setBackgroundDrawable(new BitmapDrawable());
        moreMenu.setOutsideTouchable(true);
        Button button = (Button) popView.findViewById(R.id.terminate_task_button);
        // The terminate entry is hidden for intent states 5 and 10 and for the Finish state, and
        // shown for every other state.
        int visible = taskState == 5 || taskState == 10 || taskState == TaskStateType.Finish.type ? View.GONE :
                View.VISIBLE;
        button.setVisibility(visible);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loaded task state is checked again here, since the state in the intent and
                // the state in taskInfo can differ.
                moreMenu.dismiss();
                if (isAbandoned()) {
                    ToastUtil.showLongToast(getString(R.string.cannot_cancel_abandoned_task));
                    return;
                }
                // The cancel window is told that an address is optional; on confirm the reason,
                // the address, the task id and deptCode go into the stop request.
                TaskCancelWindow cancelWindow = new TaskCancelWindow(getApplicationContext(), getFragmentManager());
                cancelWindow.setAddressRequired(false);
                cancelWindow.setOnCancelConfirmListener(new TaskCancelWindow.OnCancelConfirmListener() {
                    @Override
                    public void onConfirm(String reason, String address) {
                        new DriverTaskStopRequest(getApplicationContext())
                                .setStopInfo(String.valueOf(driverTaskId), reason, address, deptCode).withLoading
                                (getString(R.string.applying_stop), TaskAssignmentActivity.this)
                                .setSuccessListener(new SuccessCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        ToastUtil.showLongToast(getString(R.string.apply_stop_suc));
                                        // Reloading after a successful stop request refreshes
                                        // approval status, so updateApprovalState can switch the
                                        // button to its repeal mode.
                                        loadTaskDetail();
                                    }
                                }).setErrorListener(new FailureCallback() {
                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                ToastUtil.showLongToast(getString(R.string.apply_stop_fail));
                            }
                        }).setNetworkErrorListener(new NetworkErrorCallback() {
                            @Override
                            public void onNetworkError(String errorCode, String errorMsg) {
                                ToastUtil.showLongToast(getString(R.string.network_not_available));
                            }
                        }).execute();

                    }
                });
                cancelWindow.showAtLocation(assignButton, Gravity.FILL, 0, 0);
            }
        });
    }

    /**
     * Returns true only when the loaded task state is 5 or 10; a null taskInfo counts as not
     * abandoned.
     */
    private boolean isAbandoned() {
        if (taskInfo == null) {
            return false;
        }
        if (taskInfo.getState() == 5 || taskInfo.getState() == 10) {
            return true;
        }
        return false;
    }

    /**
     * Passes true to TaskDetailView only when the intent state is UnAssignment, and false for
     * every other state.
     */
    protected void initAssignmentHelper() {
        assignmentHelper = taskState == TaskStateType.UnAssignment.type ?
                new TaskDetailView(getApplicationContext(), getWindow().getDecorView(), true) : new TaskDetailView
                (getApplicationContext(), getWindow().getDecorView(), false);
    }

    private void bindAssignmentViews() {
        assignVehicleLayout = findViewById(R.id.assign_vehicle);
        assignMainDriverLayout = findViewById(R.id.assign_main_driver);
        assignCopilotLayout = findViewById(R.id.assign_copilot);

        vehicleAssignmentView = (TextView) findViewById(R.id.vehicle_assignment);
        mainDriverAssignmentView = (TextView) findViewById(R.id.main_driver_assignment);
        copilotAssignmentView = (TextView) findViewById(R.id.copilot_assignment);
        externalResultLayout = findViewById(R.id.external_result_layout);
        externalResultText = (TextView) findViewById(R.id.external_result);

        externalResultDescriptionLayout = findViewById(R.id.external_result_description_layout);
        externalResultEdit = (EditText) findViewById(R.id.et_external_result);
        countView = (TextView) findViewById(R.id.count_view);
        // Caps the description at 50 characters, the same limit shown by the counter in
        // setupListeners.
        EditTextLimiter.setMaxLength(externalResultEdit, 50);

        // The id comes from the app's R class (which stands in for the React Native library's R), so
        // the layout must use that id for the scroll view.
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Default title and colour; the Pending intent state swaps in the re-assign title and its
        // own colour. updateApprovalState repeats the same choice after each load.
        int title = R.string.assign_button_text;
        int background = Color.parseColor("#568ecf");

        if (taskState == TaskStateType.Pending.type) {
            title = R.string.re_assign_button_text;
            background = Color.parseColor("#FA6534");
        }

        assignButton = (Button) findViewById(R.id.assignment);
        setAssignButton(title, background);

    }

    protected void setAssignButton(int stringRes, int color) {
        assignButton.setText(stringRes);
        assignButton.setBackgroundColor(color);
    }

    /**
     * Hiding also hides both out-hire reason rows, but showing leaves them alone, because their
     * visibility depends on the vehicle and driver sources.
     */
    private void setAssignRowsVisible(boolean visible) {
        if (visible) {
            assignVehicleLayout.setVisibility(View.VISIBLE);
            assignMainDriverLayout.setVisibility(View.VISIBLE);
            assignCopilotLayout.setVisibility(View.VISIBLE);
        } else {
            assignVehicleLayout.setVisibility(View.GONE);
            assignMainDriverLayout.setVisibility(View.GONE);
            assignCopilotLayout.setVisibility(View.GONE);
            externalResultLayout.setVisibility(View.GONE);
            externalResultDescriptionLayout.setVisibility(View.GONE);
        }
    }

    protected void setupListeners() {
        setVehicleClickListener();
        setMainDriverClickListener();
        setCopilotClickListener();
        setAssignButtonListener();

        // Dials only when the loaded task has a non-empty phone number; before a load or without a
        // number the tap does nothing.
        findViewById(R.id.ll_dial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getUserPhone())) {
                    AppUtil.dialPhone(TaskAssignmentActivity.this, taskInfo.getUserPhone());
                }
            }
        });

        // Opens the reason picker with the current selection, under request code 4, which
        // onActivityResult routes to handleReasonResult rather than to handlers.
        externalResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskAssignmentActivity.this, ReasonTypeActivity.class);
                intent.putExtra("select_item", reasonType);
                startActivityForResult(intent, 4);
            }
        });

        //显示已输入字数
        externalResultEdit.addTextChangedListener(new SimpleTextWatcher() {

            // Reads the field rather than s; for 12 typed characters the counter shows "12/50".
            @Override
            public void afterTextChanged(Editable s) {
                CharSequence resultStr = externalResultEdit.getText();
                countView.setText(String.format("%s/%s", resultStr.length(), 50));
            }
        });

        //解决listview与scrollview的滑动冲突
        transitPointList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Disallow the touch request for parent scroll on touch of child view
                scrollView.requestDisallowInterceptTouchEvent(true);
                // Returning false lets the ListView still handle the event, so the list scrolls
                // while the ScrollView is told not to intercept.
                return false;
            }
        });
    }

    /**
     * Checks run in order and each failure stops the tap: repeal mode, then a missing vehicle
     * number or main driver name, then no change, then a missing out-hire reason, then a missing
     * description for the Other reason.
     */
    private void setAssignButtonListener() {
        assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Button text is the mode switch; updateApprovalState sets the repeal text while
                // approval is in progress, so a tap then withdraws the stop request instead of
                // assigning.
                if (getString(R.string.repeal_apply_stop).equals(assignButton.getText())) {
                    applyRepealStop();
                    return;
                }
                // Relies on mainDriver having been set by a load or a picker result.
                if (StringUtils.isBlank(vehicle.getNumber()) || StringUtils.isBlank(mainDriver.getUserName())) {
                    new AlertTipsDialog().show(getFragmentManager(), getString(R.string.please_choose_vehicle_and_driver));
                    return;
                }
                // If vehicle, main driver and copilot are all unchanged, the tap is ignored
                // without any message.
                boolean someoneChanged = vehicleChanged || driverChanged || copilotChanged;
                if (!someoneChanged) {  //都没有改变的情况下不需要重新分配
                    return;
                }
                // A source of "2" on the vehicle or either driver marks an external choice, and
                // then a reason must be picked first.
                if (reasonType == null && (("2".equals(vehicle.getVehicleSource())) || ("2".equals(mainDriver
                        .getDriverSource())) || ("2"
                        .equals(copilot.getDriverSource())))) {
                    ToastUtil.showLongToastRes(R.string.pls_choice_out_hire_reason);
                    return;
                }
                // With the Other reason selected, a description made only of spaces counts as
                // empty.
                if (reasonType != null && ReasonType.Other.getString().equals(reasonType.getItemName())
                        && TextUtils.isEmpty(externalResultEdit.getText().toString().trim())) {
                    ToastUtil.showLongToastRes(R.string.pls_input_tip);
                    return;

                }
                new AssignedConfirmationDialog().showDialog(getApplicationContext(), getFragmentManager(),
                        buildAssignParams(), vehicleDisplayText);
            }
        });
    }

    /**
     * Sends a withdraw request for this task and department; on success it reloads the task so the
     * button and rows return to assignment mode. Failures show the server or network message as
     * is.
     */
    private void applyRepealStop() {
        new CancelStopRequest(this).setTaskId(Long.valueOf(driverTaskId)).setDeptCode(deptCode)
                .withLoading(getString(R.string.repealing_apply), TaskAssignmentActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        ToastUtil.showLongToast(getString(R.string.repealing_suc));
                        loadTaskDetail();
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logger2.log("withFailedListener", errorMsg);
                ToastUtil.showLongToast(errorMsg);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String errorMsg) {
                ToastUtil.showLongToast(errorMsg);
            }
        }).execute();
    }

    /**
     * Gathers the current choices and their changed flags into one DispatchParam. The vehicle and
     * drivers are sent even when unchanged, with their flags telling which ones differ.
     */
    protected DispatchParam buildAssignParams() {
        DispatchParam tempParam = new DispatchParam();
        tempParam.setVehicleNumber(deptCode);
        tempParam.setTaskId(driverTaskId);
        tempParam.setDeptCode(taskInfo.getVehicleType());
        tempParam.setVehicleParam(new VehicleParam(vehicle, vehicleChanged));
        // A copilot without a name is sent as a null driver carrying only the changed flag.
        if (copilot.getName() == null) {
            tempParam.setCoDriver(new DriverParam(null, copilotChanged));
        } else {
            tempParam.setCoDriver(new DriverParam(copilot, copilotChanged));
        }
        tempParam.setMainDriver(new DriverParam(mainDriver, driverChanged));
        // The remark is the reason text shown on screen, which is empty when no external choice is
        // present.
        tempParam.setRemark(externalResultText.getText().toString());
        if (reasonType != null) {
            // Only the Other reason sends the typed description, through setMotorcadeCode; any
            // other reason leaves it unset.
            if (reasonType.getItemCode() == ReasonType.Other.ordinal()) {
                tempParam.setMotorcadeCode(externalResultEdit.getText().toString());
            }
        }
        tempParam.setBizType(taskInfo.getBizType());
        return tempParam;
    }

    /**
     * Sends both current driver names so the picker knows the names already on screen; the result
     * arrives under request code 2.
     */
    private void setCopilotClickListener() {
        assignCopilotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), copilotHandler.getRoute().clazz);
                intent.putExtra("carrierCode", taskInfo.getCarrierCode());
                intent.putExtra("copilotName", copilotAssignmentView.getText().toString());
                intent.putExtra("mainDriverName", mainDriverAssignmentView.getText().toString());
                intent.putExtra("task_biz_type", taskInfo.getBizType());
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Same extras as the copilot picker; the result arrives under request code 1.
     */
    private void setMainDriverClickListener() {
        assignMainDriverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), mainDriverHandler.getRoute().clazz);
                intent.putExtra("carrierCode", taskInfo.getCarrierCode());
                intent.putExtra("copilotName", copilotAssignmentView.getText().toString());
                intent.putExtra("mainDriverName", mainDriverAssignmentView.getText().toString());
                intent.putExtra("task_biz_type", taskInfo.getBizType());
                startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * Weight extra is the task capacity divided by 1000, so 5000 becomes 5.0. The result arrives
     * under request code 0.
     */
    protected void setVehicleClickListener() {
        assignVehicleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), vehicleHandler.getRoute().clazz);
                intent.putExtra("weight", taskInfo.getCapacityWeight() / 1000d);
                intent.putExtra("carrierCode", taskInfo.getCarrierCode());
                intent.putExtra("dept_Code", deptCode);
                intent.putExtra("driverTaskId", driverTaskId);
                intent.putExtra("type", taskInfo.getVehicleType());
                intent.putExtra("taskBizType", taskInfo.getBizType());
                startActivityForResult(intent, 0);
            }
        });
    }

    private void bindTaskDetailViews() {
        approvalProgressView = (ApprovalProgressView) findViewById(R.id.approval_progress_view);
        referenceMileageText = (TextView) findViewById(R.id.reference_mileage_text);
        singleTimeConsumeText = (TextView) findViewById(R.id.single_time_consume);
        orderNumberText = (TextView) findViewById(R.id.order_number);
        deptCodeText = (TextView) findViewById(R.id.dept_code);
        demandContactNameText = (TextView) findViewById(R.id.demand_contact_name);
        demandContactDial = findViewById(R.id.demand_contact_dial);

        taskTypeLayout = (RelativeLayout) findViewById(R.id.layout_task_type);
        taskTypeText = (TextView) findViewById(R.id.task_type_textview);

        // Adapter editability comes from the temporary task flag read in readIntent, so readIntent
        // must run before this.
        transitPointList = (ListView) findViewById(R.id.transit_point_list);
        transitPointAdapter = new TransitPointItemAdapter(getApplicationContext());
        transitPointAdapter.setEditable(temporaryTask);
        transitPointList.setAdapter(transitPointAdapter);
    }


    /**
     * Cancelled results are ignored. A known request code is routed to the Navigator stored under
     * that key in handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                handleReasonResult(data);
            } else if (handlers != null && handlers.size() > 0) {
                Navigator navigator = handlers.get(requestCode);
                navigator.navigate(data);
            }
        }
    }

    private void handleReasonResult(Intent data) {
        // A result without a "reason_type" extra leaves reasonType null and the reason views
        // unchanged.
        reasonType = (TaskType) data.getSerializableExtra("reason_type");
        if (reasonType != null) {
            // Uses the returned item code as an index into ReasonType values, so the code must be
            // a valid ordinal.
            externalResultText.setText(ReasonType.values()[reasonType.getItemCode()].getString());
            if (ReasonType.Other.ordinal() == reasonType.getItemCode()) {
                externalResultDescriptionLayout.setVisibility(View.VISIBLE);
                // Scrolling is posted so it runs after the newly shown description row has been
                // laid out; scrolling at once would stop short of it.
                externalResultDescriptionLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                externalResultDescriptionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the task again by the id in the intent and deptCode. On success the steps run in a
     * fixed order: detail views, approval state, helper binding, then vehicle, drivers and reason.
     * Failures only show a toast and keep the previous data.
     */
    protected void loadTaskDetail() {
        new DriverTaskQueryRequest(getApplicationContext())
                .setQueryParams(String.valueOf(getIntent().getLongExtra("driverTaskId", 0)), deptCode).withLoading
                (getString(R.string.load_progress_bar_tip), TaskAssignmentActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        //解析远程加载数据
                        taskInfo = (DriverTaskWithStateArray) JsonUtils.fromJson(response.body,
                                TypeToken.get(DriverTaskWithStateArray.class));
                        fillTaskInfo(taskInfo);
                        updateApprovalState(taskInfo);
                        // The loaded state, not the intent state, picks the helper binding;
                        // UnAssignment binds as a carrier task and every other state as a transit
                        // task.
                        if (taskInfo.getState() == TaskStateType.UnAssignment.type) {
                            assignmentHelper.bindCarrierTask(taskInfo);
                        } else {
                            assignmentHelper.bindTransitTask(taskInfo);
                        }

                        vehicle = new Vehicle(taskInfo.getVehicleId(), taskInfo.getVehicleNumber());
                        vehicle.setEffectLoadCapacity(taskInfo.getEffectLoadCapacity());
                        vehicle.setVehicleSource(taskInfo.getVehicleSource());
                        // An empty tonnage becomes 0; a non-numeric one makes Double.valueOf throw
                        // NumberFormatException.
                        vehicle.setWeight(TextUtils.isEmpty(taskInfo.getVehicleTon()) ? 0 : Double.valueOf(taskInfo
                                .getVehicleTon()));
                        vehicle.setOutVehicleSource(StringUtils.isNotNullString(taskInfo.getOutVehicleSource()) ?
                                taskInfo.getOutVehicleSource() : null);

                        // The view gets the plain number before showVehicleInfo compares against
                        // it, so vehicleChanged ends up false after a load.
                        vehicleAssignmentView.setText(taskInfo.getVehicleNumber());
                        showVehicleInfo();

                        mainDriver = new Driver(taskInfo.getDriverId(), taskInfo.getMainDriverName(), taskInfo
                                .getMainDriverAccount(), taskInfo.getDriverType());
                        mainDriver.setTelephone(taskInfo.getMainDriverTel());
                        mainDriver.setDriverSource(taskInfo.getMainDriverSource());

                        showDriverName(mainDriver, mainDriverAssignmentView);

                        copilot = new Driver(taskInfo.getCopilotId(), taskInfo.getCopilotName(), taskInfo
                                .getCopilotAccount(), taskInfo.getCopilotType());
                        copilot.setDriverSource(StringUtils.isNotNullString(taskInfo.getCopilotDriverSource()) ?
                                taskInfo.getCopilotDriverSource() : null);
                        showDriverName(copilot, copilotAssignmentView);
                        // Runs after the drivers are built, because it reads their sources.
                        updateOutHireReason();
                        onTaskLoaded();
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastUtil.showLongToast(errorMsg);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String errorMsg) {
                ToastUtil.showLongToast(errorMsg);
            }
        }).execute();
    }

    /**
     * Hook called at the end of each successful load, after every field and view has been
     * refreshed; the base version does nothing.
     */
    protected void onTaskLoaded() {
        // should be implemented in subclass
    }

    /**
     * 外协原因
     */
    private void updateOutHireReason() {
        // Leaves the reason rows unchanged while approval is in progress, since
        // updateApprovalState has already hidden them.
        int currentStatus = taskInfo.getApprovalStatus();
        //外协审批中，不显示审批原因
        if (ApprovalStatus.APPROVING.ordinal() == currentStatus) {
            return;
        }
        if (("2".equals(vehicle.getVehicleSource())) || ("2".equals(mainDriver.getDriverSource())) ||
                ("2".equals(copilot.getDriverSource()))) {
            externalResultLayout.setVisibility(View.VISIBLE);
            // An empty stored reason clears the text but keeps any earlier reasonType.
            if (TextUtils.isEmpty(taskInfo.getReason())) {
                externalResultText.setText("");
            } else {
                // Looks for a reason type whose text equals the stored reason exactly; the first
                // match becomes reasonType.
                ReasonType[] tempTypes = ReasonType.values();
                for (ReasonType temptype : tempTypes) {
                    if (temptype.getString().equals(taskInfo.getReason())) {
                        externalResultDescriptionLayout.setVisibility(View.GONE);
                        reasonType = new TaskType(temptype.ordinal(), temptype.getString(), temptype.drawableId, true);
                        break;
                    }
                }
                // reasonType can also be non-null from an earlier selection or load when nothing
                // matched this time; that earlier value is kept.
                if (reasonType != null) {
                    if (reasonType.getItemCode() == ReasonType.Other.ordinal()) {
                        externalResultDescriptionLayout.setVisibility(View.VISIBLE);
                    }
                    externalResultText.setText(taskInfo.getReason());
                } else {
                    // A stored reason longer than 4 characters that starts with the Other text is
                    // split. substring(3, length - 1) drops the first three characters and the
                    // last one, so a 10-character reason keeps characters 3 to 8 as the
                    // description.
                    if (taskInfo.getReason().startsWith(ReasonType.Other.getString()) && taskInfo.getReason().length() >
                            4) {
                        String remainReason = taskInfo.getReason().substring(3, taskInfo.getReason().length() - 1);
                        externalResultEdit.setText(remainReason);
                    } else {
                        externalResultEdit.setText(taskInfo.getReason());
                    }
                    // Any unmatched reason is treated as Other, with the description row shown and
                    // filled.
                    externalResultText.setText(ReasonType.Other.getString());
                    externalResultDescriptionLayout.setVisibility(View.VISIBLE);
                    reasonType = new TaskType(ReasonType.Other.ordinal(), ReasonType.Other.getString(), ReasonType.Other
                            .drawableId, true);
                }
            }
        }
    }

    /**
     * Sets the progress view to the loaded status, then switches the screen between repeal mode
     * and assignment mode.
     */
    protected void updateApprovalState(DriverTaskWithStateArray taskInfo) {
        int currentStatus = taskInfo.getApprovalStatus();
        approvalProgressView.setCurrentStatus(currentStatus);
        // In repeal mode the more menu button and the assignment rows are hidden, and the button
        // text becomes the repeal text checked by the assign listener.
        if (ApprovalStatus.APPROVING.ordinal() == currentStatus) {
            navigationBar.setRightButtonImageVisible(View.GONE);
            setAssignRowsVisible(false);
            assignButton.setText(getString(R.string.repeal_apply_stop));
        } else {
            navigationBar.setRightButtonImageVisible(View.VISIBLE);
            setAssignRowsVisible(true);
            int title = R.string.assign_button_text;
            int background = Color.parseColor("#568ecf");
            if (taskState == TaskStateType.Pending.type) {
                title = R.string.re_assign_button_text;
                background = Color.parseColor("#FA6534");
            }
            // Resetting the title here takes the button out of repeal mode once approval is no
            // longer in progress.
            setAssignButton(title, background);
        }
    }

    /**
     * Takes the task as a TransitTask, the type whose getters it reads, and fills the read-only
     * detail rows and the transit point list.
     */
    private void fillTaskInfo(TransitTask taskInfo) {
        referenceMileageText.setText(String.format(getResources().getString(R.string.total_miles_with_double_format),
                taskInfo.getTotalMiles()));
        // Duration is the hours between start and end dates, truncated to one decimal before
        // formatting.
        singleTimeConsumeText.setText(String.format(getResources().getString(R.string.each_time_cost_text)
                , StringUtils.truncateToOneDecimal(DateTimeUtil.hoursBetween(taskInfo.getStartDate(), taskInfo
                        .getEndDate()))));
        orderNumberText.setText(StringUtils.formatNineDigits(taskInfo.getId()));
        deptCodeText.setText(taskInfo.getDeptCode());
        // A missing contact name shows the default_none string, and the dial icon shows only when
        // a phone number exists.
        demandContactNameText.setText(TextUtils.isEmpty(taskInfo.getFieldBak22()) ? getString(R.string.default_none) :
                taskInfo.getFieldBak22());
        demandContactDial.setVisibility(TextUtils.isEmpty(taskInfo.getUserPhone()) ? View.GONE : View.VISIBLE);
        updateTaskType(taskInfo.getBizType());
        transitPointAdapter.setItems(taskInfo.getChildTaskList());
    }

    /**
     * Express task types hide the type row; every other type shows its name.
     */
    private void updateTaskType(int bizType) {
        if (TaskBizType.isExpressTask(bizType)) {
            taskTypeLayout.setVisibility(View.GONE);
        } else {
            taskTypeLayout.setVisibility(View.VISIBLE);
            taskTypeText.setText(TaskBizType.getTypeName(bizType));
        }
    }

    /**
     * Fills handlers with request codes 0, 1 and 2 for vehicle, main driver and copilot, matching
     * the codes used by the row click listeners.
     */
    private void registerResultHandlers() {
        registerVehicleHandler();
        registerDriverHandler();
        registerCopilotHandler();
    }

    protected void registerCopilotHandler() {
        copilotHandler = new Navigator() {
            @Override
            public void navigate(Intent data) {
                // Changed is computed before showDriverName overwrites the view, since it compares
                // against the old text.
                copilot = (Driver) data.getSerializableExtra(getRoute().tag);
                copilotChanged = isDriverChanged(copilot, copilotAssignmentView);
                showDriverName(copilot, copilotAssignmentView);
                updateExternalResultVisibility(copilotAssignmentView);
            }

            @Override
            public Route getRoute() {
                // Route pairs the picker activity with the extra key that holds the chosen object.
                return new Route(AssignCopilotActivity.class, "driver");
            }
        };
        handlers.put(2, copilotHandler);
    }

    /**
     * Compares the trimmed view text with the new name; a null new name always counts as changed,
     * and a view showing the externally-hired mark will not equal the bare name.
     */
    private boolean isDriverChanged(Driver newDriver, TextView driverView) {
        String oldName = driverView.getText().toString().trim();
        String newName = newDriver.getName();
        return !oldName.equals(newName);
    }

    protected void registerDriverHandler() {
        mainDriverHandler = new Navigator() {
            @Override
            public void navigate(Intent data) {
                // Order matters: the changed check reads the old view text before showDriverName
                // replaces it.
                mainDriver = (Driver) data.getSerializableExtra(getRoute().tag);
                driverChanged = isDriverChanged(mainDriver, mainDriverAssignmentView);
                showDriverName(mainDriver, mainDriverAssignmentView);
                updateExternalResultVisibility(mainDriverAssignmentView);
            }

            @Override
            public Route getRoute() {
                return new Route(AssignDriverActivity.class, "driver");
            }
        };
        handlers.put(1, mainDriverHandler);
    }

    protected void registerVehicleHandler() {
        vehicleHandler = new Navigator() {
            @Override
            public void navigate(Intent data) {
                // No separate changed check here; showVehicleInfo sets vehicleChanged by comparing
                // the view text with the new vehicle number.
                vehicle = (Vehicle) data.getSerializableExtra(getRoute().tag);
                showVehicleInfo();
                updateExternalResultVisibility(vehicleAssignmentView);
            }

            @Override
            public Route getRoute() {
                return new Route(AssignVehicleActivity.class, "vehicle");
            }
        };
        handlers.put(0, vehicleHandler);
    }

    /**
     * Drivers with source "2" get the externally-hired label formatted with their name; any other
     * source shows the plain name.
     */
    private void showDriverName(Driver driver, TextView driverView) {
        String nameMark = driver.getName();
        if ("2".equals(driver.getDriverSource())) {
            String value = getString(R.string.externally_hired);
            nameMark = String.format(getString(R.string.assign_driver_mark), nameMark, value);
        }
        driverView.setText(nameMark);
    }

    /**
     * Builds the vehicle label and sets vehicleChanged. The change is judged against the text
     * currently in the view, so this must run before the view is overwritten.
     */
    private void showVehicleInfo() {
        String value = vehicle.getNumber();
        String weightMark = String.format(getString(R.string.unit_of_ton), String.valueOf(vehicle.getWeight()));
        String vehicleCapacityMark = getString(R.string.vehicle_capacity, vehicle.getEffectLoadCapacity());
        vehicleChanged = !vehicleAssignmentView.getText().toString().equals(value);
        // Source "2" adds the externally-hired label and a tag taken from the external_hired_type
        // array at the index given by the out-vehicle source.
        if (vehicle.getVehicleSource() != null && "2".equals(vehicle.getVehicleSource())) {
            String externallyHired = getString(R.string.externally_hired);
            String[] stringArray = getResources().getStringArray(R.array.external_hired_type);
            String strtype = vehicle.getOutVehicleSource();
            // The out-vehicle source is parsed as an array index, so it must be numeric and within
            // the array, or the line throws.
            String budgetTag = strtype != null ? stringArray[Integer.valueOf(strtype)] : "";
            value = String.format(getString(R.string.assign_vehicle_mark), value, weightMark, vehicleCapacityMark,
                    externallyHired,
                    budgetTag);
            // For out-vehicle source 1 the tag and the one character before it are cut from the
            // end; a 4-character tag removes 5 characters.
            if (strtype != null && Integer.valueOf(strtype) == 1) {
                value = value.substring(0, value.length() - budgetTag.length() - 1);
            }
        } else if (vehicle.getVehicleSource() != null && "1".equals(vehicle.getVehicleSource())) {
            // Source "1" uses the second label format, without the external tag; any other source
            // shows just the number.
            value = String.format(getString(R.string.assign_vehicle_mark2), value, weightMark, vehicleCapacityMark);
        }
        vehicleAssignmentView.setText(value);
        vehicleDisplayText = value;
    }

    /**
     * 当主司机，车辆，副司机 出现一个外协的情况下 外协原因字段是必填的
     */
    protected void updateExternalResultVisibility(final View view) {
        // Keeps the reason row visible while any one of the three choices has source "2", and
        // resets all reason state once none has.
        if ((!TextUtils.isEmpty(vehicle.getVehicleSource()) && "2".equals(vehicle.getVehicleSource())) ||
                (!TextUtils.isEmpty(mainDriver.getDriverSource()) && "2".equals(mainDriver.getDriverSource())) ||
                (!TextUtils.isEmpty(copilot.getDriverSource()) && "2".equals(copilot.getDriverSource()))) {
            externalResultLayout.setVisibility(View.VISIBLE);
            // Posts the scroll on the changed row so it runs after the reason row becomes visible
            // and is laid out.
            view.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else {
            // Clearing reasonType here means a later external choice must pick a reason again
            // before the assignment passes the checks.
            externalResultText.setText("");
            reasonType = null;
            externalResultLayout.setVisibility(View.GONE);
            externalResultEdit.setText("");
            externalResultDescriptionLayout.setVisibility(View.GONE);
        }

    }
}
