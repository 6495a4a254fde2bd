/*
 * Shows a driver task whose vehicle swap awaits approval, lets the approver pick a replacement
 * vehicle, and submits an approve or reject decision. onCreate reads the task id, department code
 * and outgoing vehicle number from the intent, binds the views and listeners, then starts two
 * independent requests: one loads the TransitTask for mileage, time, order number, transit points
 * and the vehicle grid, the other loads the swap reason, description and address. The loaded
 * transitTask is shared state that vehicle choosing and approving read. The picked vehicle returns
 * through onActivityResult into chooseVehicleText, which buildApprovalParam reads when submitting.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.carrier.activities.SFAssignVehicleActivity;
import com.sf.carrier.adapters.MoreDetailAdapter;
import com.sf.carrier.adapters.TransitPointItemAdapter;
import com.sf.contacts.domain.AbnormalSwapInfo;
import com.sf.contacts.domain.AvailableVehicle;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.TransitTask;
import com.sf.contacts.domain.Vehicle;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.request.AbnormalSwapApprovalRequest;
import com.sf.framework.request.ChangeVehicleApplyInfoRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.AbnormalSwapApprovalParam;

import java.util.ArrayList;
import java.util.List;

public class AbnormalSwapVehicleApprovalActivity extends NavigationActivity {

	private TextView referenceMileageText;
	private TextView singleTimeCostText;
	private TextView orderNumberText;
	private TextView deptCodeText;
	private TransitPointItemAdapter transitPointAdapter;
	private MoreDetailAdapter vehicleAdapter;
	private TextView abnormalReasonText;
	private TextView chooseVehicleText;
	private TextView abnormalReasonDesc;
	private TextView currentAddressText;
	private Button rejectButton;
	
	private Button approveButton;
	/**
	 * Number of the vehicle being swapped out, taken from the "swapped_vehicle_num" extra; it is
	 * sent as the current vehicle both when loading swap info and in the approval param.
	 */
	private String swappedVehicleNum;
	/** 任务ID */
	private long driverTaskId;
	/** 部门Code */
	private String deptCode;
	/** 运输任务信息 */
	private TransitTask transitTask = new TransitTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent must run first because both requests and the approval param use the values it
		// sets; initViews must precede setupListeners and loadData, whose listeners and callbacks
		// write into those views.
		readIntent();
		initViews();
		setupListeners();
		loadData();
	}

	@Override
	protected int getTitleRes() {
		return R.string.swap_vehicle_approval_title;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_swap_vehicle_approval;
	}

	private void initViews() {
		referenceMileageText = (TextView) findViewById(R.id.reference_mileage_text);
		singleTimeCostText = (TextView) findViewById(R.id.single_time_consume);
		orderNumberText = (TextView) findViewById(R.id.order_number);
		deptCodeText = (TextView) findViewById(R.id.dept_code);
		ListView transitPointList = (ListView) findViewById(R.id.transit_point_list);// 途经点列表
		transitPointAdapter = new TransitPointItemAdapter(this.getApplicationContext());
		transitPointList.setAdapter(transitPointAdapter);
		GridView vehicleDetail = (GridView) findViewById(R.id.vehicle_detail);// 车辆信息格
		vehicleAdapter = new MoreDetailAdapter(this);
		vehicleDetail.setAdapter(vehicleAdapter);
		abnormalReasonText = (TextView) findViewById(R.id.abnormal_swap_reason);
		chooseVehicleText = (TextView) findViewById(R.id.choose_swapped_vehicle);
		abnormalReasonDesc = (TextView) findViewById(R.id.abnormal_swap_reason_description);
		currentAddressText = (TextView) findViewById(R.id.current_address_tv);
		rejectButton = (Button) findViewById(R.id.reject_button);
		approveButton = (Button) findViewById(R.id.approved_button);
	}

	public void readIntent() {
	    // A missing extra leaves the task id at 0 and the two strings null, and these go unchanged
	    // into the queries.
	    driverTaskId = getIntent().getLongExtra("driverTaskId", 0);
	    deptCode = getIntent().getStringExtra("dept_Code");
	    swappedVehicleNum = getIntent().getStringExtra("swapped_vehicle_num");
	}

	private void setupListeners() {
		chooseVehicleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSwapVehicle();
			}
		});
		rejectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejection asks for confirmation first; only onConfirm builds a param with check
				// status 3 and submits it, with or without a chosen vehicle.
				DialogUtil
						.createAlertDialogWithCancel(getString(R.string.dialog_title),
								getString(R.string.really_to_refuse), new DialogUtil.OnConfirmListener() {
									@Override
									public void onConfirm() {
										// 驳回
										submitApproval(buildApprovalParam(3));
									}
								}).showDialog(getFragmentManager());
			}
		});
		approveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Approval is gated: an empty trimmed vehicle text shows a choose prompt, a number
				// equal to the task's current vehicle shows a not-changed message, and only
				// otherwise does the confirmation dialog appear and submit check status 2.
				String newVehicleNumber = chooseVehicleText.getText().toString().trim();
				if(com.sf.log.StringUtils.isEmpty(newVehicleNumber)) {
					ToastUtil.showLongToastRes(R.string.choose_vehicle_please);
				} else if(newVehicleNumber.equals(transitTask.getVehicleNumber())) {
					ToastUtil.showLongToastRes(R.string.swap_vehicle_number_not_change);
				} else {
					Logger2.info("AbnormalSwapVehicleAppr", "swap vehicle, oldVehicleNumber=" + swappedVehicleNum 
							+ "newVehicleNumber=" + newVehicleNumber);
					DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title),
							getString(R.string.dialog_approved_confirm), new DialogUtil.OnConfirmListener() {
								@Override
								public void onConfirm() {
									// 审批通过
									submitApproval(buildApprovalParam(2));
								}
							}).showDialog(getFragmentManager());
				}
			}
		});
	}

	private void submitApproval(AbnormalSwapApprovalParam approvalParam) {
		// On success it logs, toasts, sets RESULT_OK and finishes; on failure it only shows the
		// server message and the screen stays open so the user can submit again.
		new AbnormalSwapApprovalRequest(this).setApprovalParam(approvalParam).withLoading(getString(R.string.committing_message),
				this).setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				Logger2.info("AbnormalSwapVehicleAppr", "approving success, " + "taskId=" + driverTaskId 
						+ ",deptCode=" + deptCode);
				ToastUtil.showLongToast(getString(R.string.submit_success));
				setResult(RESULT_OK);
				finish();
			}
		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String resultCode, String message) {
				ToastUtil.showLongToast(message);
			}
		}).execute();
	}

	private void chooseSwapVehicle() {
		// Passes the task's constraints to the vehicle picker: capacity divided by 1000 (12500
		// becomes 12.5), carrier code, department, task id, vehicle type, origin, destination and
		// the end date as plan arrive time. Request code 1781 must match the case handled in
		// onActivityResult.
		Intent intent = new Intent(this, SFAssignVehicleActivity.class);
		List<ChildTask> childTaskList = transitTask.getChildTaskList();
		intent.putExtra("weight", transitTask.getCapacityWeight() / 1000.00);
		intent.putExtra("carrierCode", transitTask.getCarrierCode());
		intent.putExtra("dept_Code", deptCode);
		intent.putExtra("driverTaskId", driverTaskId);
		intent.putExtra("type", transitTask.getVehicleType());
		// 取第一个子任务到达时间，如果有的话
		if (childTaskList != null && !childTaskList.isEmpty()) {
			intent.putExtra("srcZonePlanarriveTime", DateTimeUtil.formatDateMinute(childTaskList.get(0)
					.getArriveTime()));
		}
		intent.putExtra("planArriveTime", DateTimeUtil.formatDateMinute(transitTask.getEndDate()));
		intent.putExtra("originCode", transitTask.getOriginCode());
		intent.putExtra("destinationCode", transitTask.getDestinationCode());
		// 选择换车车辆的请求码
		startActivityForResult(intent, 1781);
	}

	private void loadData() {
		// Both requests start back to back without waiting for each other; each callback fills
		// only its own views, so they may finish in either order.
		loadTransitTask();
		loadAbnormalSwapInfo();
	}

	private void loadTransitTask() {
		new DriverTaskQueryRequest(this).setQueryParams(Long.toString(driverTaskId),
				deptCode).withLoading(
				getString(R.string.load_progress_bar_tip), this).setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				// Replacing the default transitTask here is what gives later vehicle choosing and
				// the approval check real task data.
				transitTask = (TransitTask) JsonUtils.fromJson(response.body,
						com.google.gson.reflect.TypeToken.get(TransitTask.class));
				fillTaskInfo(transitTask);
				vehicleAdapter.setItems(buildVehicleDetails(transitTask));
			}
		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String resultCode, String message) {
				ToastUtil.showLongToast(message);
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String resultCode, String message) {
				ToastUtil.showLongToast(message);
			}
		}).execute();
	}

	private void loadAbnormalSwapInfo() {
		// Queries swap details for this task, department and outgoing vehicle; the result only
		// fills the reason, description and address texts.
		new ChangeVehicleApplyInfoRequest(this).setTaskId(driverTaskId).setDeptCode(deptCode).setCurrentVehicle(swappedVehicleNum)
				.withLoading(
						getString(R.string.load_progress_bar_tip), this).setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						AbnormalSwapInfo abnormalSwapInfo = (AbnormalSwapInfo) JsonUtils.fromJson(response.body,
								com.google.gson.reflect.TypeToken.get(AbnormalSwapInfo.class));
						fillAbnormalInfo(abnormalSwapInfo);
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String resultCode, String message) {
						ToastUtil.showLongToast(message);
					}
				}).execute();
	}

	private List<String> buildVehicleDetails(TransitTask transitTask) {
		ArrayList<String> vehicleDetails = new ArrayList<String>();
		// Builds three grid cells from format strings: the vehicle type display (a single space
		// when VehicleType has none for the type), stop or non-stop route, and capacity divided by
		// 1000, so 8000 is passed to toTrimmedDecimal as 8.0.
		vehicleDetails.add(String.format(getString(R.string.vehicle_type_text),
				VehicleType.getDisplay(transitTask.getVehicleType()) == null ? " " : VehicleType.getDisplay(transitTask.getVehicleType())));
		vehicleDetails.add(String.format(getString(R.string.route_type_text),
				transitTask.hasStop() ? getString(R.string.is_stop) : getString(R.string.non_stop)));
		vehicleDetails.add(String.format(getString(R.string.capacity_weight_text), StringUtils.toTrimmedDecimal(transitTask.getCapacityWeight() / 1000.0)));
		return vehicleDetails;
	}
	
	/**
	 * 填充任务信息界面
	 */
	private void fillTaskInfo(TransitTask transitTask) {
		referenceMileageText.setText(String.format(getResources().getString(R.string.total_miles_with_double_format),
				transitTask.getTotalMiles()));
		// Single trip time is the hours between the task's start and end dates, formatted to two
		// decimals.
		singleTimeCostText.setText(String.format(getResources().getString(R.string.each_time_cost_text),
				StringUtils.formatTwoDecimals(DateTimeUtil.hoursBetween(transitTask.getStartDate(), transitTask.getEndDate()))));
		orderNumberText.setText(StringUtils.formatNineDigits(transitTask.getId()));
		deptCodeText.setText(transitTask.getDeptCode());
		transitPointAdapter.setItems(transitTask.getChildTaskList());
	}

	private void fillAbnormalInfo(AbnormalSwapInfo abnormalSwapInfo) {
		abnormalReasonText.setText(abnormalSwapInfo.getChangeReason());
		abnormalReasonDesc.setText(abnormalSwapInfo.getChangeDesc());
		currentAddressText.setText(abnormalSwapInfo.getChangeAddress());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request 1781 changes the chosen vehicle. The picker's "vehicle"
		// extra is read as an AvailableVehicle when it is one, and any other object is cast to
		// Vehicle.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1781:
			    Object obj = data.getExtras().get("vehicle");
			    if(obj instanceof AvailableVehicle) {
			        AvailableVehicle vehicle = (AvailableVehicle) obj;
			        chooseVehicleText.setText(vehicle.getVehicleNumber());
	            } else {
	                Vehicle vehicle = (Vehicle) obj;
                    chooseVehicleText.setText(vehicle.getNumber());
	            }
				break;
			}
		}
	}
	
	/**
	 * Collects the task id, the logged-in account as username, the department code, the given
	 * check status, the untrimmed chosen-vehicle text and the outgoing vehicle number.
	 */
	public AbnormalSwapApprovalParam buildApprovalParam(int checkStatus) {
		AbnormalSwapApprovalParam approvalParam = new AbnormalSwapApprovalParam();
		approvalParam.setTaskId(driverTaskId);
		approvalParam.setUsername(AppPreferences.getLoginAccountId(this));
		approvalParam.setDeptCode(deptCode);
		approvalParam.setCheckStatus(checkStatus);
		approvalParam.setChangeVehicle(chooseVehicleText.getText().toString());
		approvalParam.setCurrentVehicle(swappedVehicleNum);
		return approvalParam;
	}

}
