/*
 * Android screen that shows a customized transport task's route progress and lets the task's
 * assigned driver start and finish it. onCreate reads the task from the intent, restores the saved
 * start mileage and wires the views; each resume calls refreshState, which builds route rows from
 * CustomizeTaskRouteUtils plus stored abnormality reports, picks currentRoute, and maps the next
 * route's type to a StartAction or FinishAction that the executive button runs. Starting asks for
 * mileage and weather, then a scanned code, a remark or a confirmation depending on the task type,
 * and records a start drive detail and a task log locally and for upload. Finishing may first
 * collect receiver details, then records an end detail and a finish log and stops GPS recording.
 * The more menu and the plate number open related screens, and the plate barcode is rendered off
 * the UI thread.
 */
package com.sf.framework.activities.customize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.base.CustomizeTaskRouteUtils;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.base.vehicle.VehicleNumberUtils;
import com.sf.carrier.activities.CustomizeTaskCarReceiverConfirmDialog;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.contacts.domain.CustomizeTaskTemplate.CommonTaskType;
import com.sf.framework.NavigationBar;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.CustomTaskChangeShiftsActivity;
import com.sf.framework.activities.CustomizeExceptionDetailActivity;
import com.sf.framework.activities.ScanCustomizeTaskBillNumberActivity;
import com.sf.framework.activities.ScanStartTaskActivity;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.BarcodeFragmentDialog;
import com.sf.framework.dialog.RemarkInputDialog;
import com.sf.framework.domain.ChangeShifts;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.fragment.task.CustomizeTaskMoreOperationActivity;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.DialogUtil.OnConfirmListener;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.NavigationUtil;
import com.sf.framework.util.PreferenceStore;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.activities.CustomizeExceptionListActivity;
import com.sf.itsp.activities.CustomizeTaskAbnormityReportActivity;
import com.sf.itsp.activities.FuelChargingActivity;
import com.sf.itsp.adapter.CustomizeTaskRouteAdapter;
import com.sf.itsp.adapter.CustomizeTaskRouteAdapter.AbnormalSelectListener;
import com.sf.itsp.domain.CustomizeAbnotmalRouteDetail;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskRoute;
import com.sf.itsp.domain.CustomizeTaskRoute.Type;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.domain.ThreeCheckResult;
import com.sf.itsp.service.task.UploadCustomizeTaskLogResult;
import com.sf.itsp.service.task.UploadDriverVehicleDetailTask;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.BillNumberValidator;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.StringValidator;
import com.sf.itsp.util.TaskTypeUtil;
import com.sf.itsp.views.CarReceiverDetailDialog;
import com.sf.itsp.views.DriveVehicleDetailDialog;
import com.sf.trtms.enterprise.R;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

public class CustomizeHandOffActivity extends NavigationActivity {
	/**
	 * Read from the "customize_task" extra in onCreate and used by nearly every method.
	 * startByTaskType changes its remark, and it is passed on as a serializable extra to the scan
	 * and shift change screens.
	 */
	private CustomizeTaskResult task;
	private View operationReferenceView;
	private Button reportAbnormityButton;
	private Button executiveButton;
	private ListView routeListView;
	private CustomizeTaskRouteAdapter routeAdapter;
	/**
	 * Replaced on every rebuildRoutes; attachAbnormalReports and buildRouteRows work on this list.
	 */
	private List<CustomizeTaskRoute> routes;
	/**
	 * The last route reached. Its nextRoute's type chooses the action in actionMap, and its own
	 * type gates the report and shift change buttons.
	 */
	private CustomizeTaskRoute currentRoute;
	/**
	 * Rebuilt by initActions on each refresh and holds only Start and Finish entries, keyed by the
	 * type of currentRoute.nextRoute.
	 */
	private Map<CustomizeTaskRoute.Type, Action> actionMap;
	private String userCode;
	/**
	 * A new popup is built each time the more button opens it, so its button visibility reflects
	 * the task state at that moment.
	 */
	private PopupWindow morePopup;
	private Button menuFirstButton;
	/**
	 * Persisted under "customize_start_miles" in the "drive_information" preferences. recordFinish
	 * subtracts it from the end mileage.
	 */
	private int startMiles;
	/**
	 * Stays null until the mileage dialog confirms in this activity instance, because it is not
	 * persisted. Once it is set, StartAction skips the dialog, and recordStart parses it as an
	 * integer.
	 */
	private String startMileageText;
	/**
	 * Weather value from the mileage dialog, copied into the start record by startTask.
	 */
	private int weather;
	private boolean scanPending;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The intent must carry a CustomizeTaskResult under "customize_task"; initViews
		// dereferences it right away.
		task=(CustomizeTaskResult) getIntent().getSerializableExtra("customize_task");
		userCode = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
		// A task started before this screen was recreated keeps the start mileage it saved.
		startMiles = getSharedPreferences("drive_information", MODE_PRIVATE).getInt("customize_start_miles", 0);
		// Views are bound here, before onResume, because refreshState uses routeAdapter,
		// executiveButton and operationReferenceView.
		initViews();
		
	}
	/**
	 * Runs on every resume and again after a start. The order matters: rebuildRoutes sets
	 * currentRoute, and setupOperationButton reads both currentRoute and actionMap.
	 */
	private void refreshState(){
		setupNavigationBar();
		initActions();
		rebuildRoutes();
		setupOperationButton();
	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshState();
	}
	// Lets the task's driver run the next route's action; hides the operation bar otherwise.
	private void setupOperationButton() {
		String userCodeString=AppPreferences.getLoginAccountId(getApplicationContext());
		// The Finish route has no next step, so the bar is hidden once the task is done, and also
		// for any login that is not the task's user name, such as the copilot.
		if (currentRoute.type!=CustomizeTaskRoute.Type.Finish && userCodeString.equals(task.getUserName())) {
			// Called on each resume and after each start, so recording is requested again every
			// time the button is set up.
			LocationUtil.startGpsRecording(task.getVehicleCode(), AppPreferences.getLoginAccountId(TransitApplication.getInstance()), task.getId(), "", 0L,task.getSerial());
			// The button label comes from the next route type's target text, for example the
			// finish label once the task has started.
			executiveButton.setText(currentRoute.nextRoute.type.target);
			executiveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If GPS is off, the check shows its dialog and the action is not run.
					if (DeviceUtil.checkGpsEnabledWithDialog(CustomizeHandOffActivity.this)) {
						actionMap.get(currentRoute.nextRoute.type).run();
					}
				}
			});
		}else{
			operationReferenceView.setVisibility(View.GONE);
		}
	}
	// Rebuilds the routes of the task and shows them.
	private void rebuildRoutes() {
		loadRoutes(task);
		// Chooses the route from the task serial; the value set in loadRoutes only matters until
		// this line.
		currentRoute = CustomizeTaskRouteUtils.findCurrentRoute(task.getSerial(), routes);
		// Must run before buildRouteRows, which reads each route's report list.
		attachAbnormalReports();
		List<CustomizeTaskRoute> startRoutes=buildRouteRows();
		showRoutes(startRoutes);
	}
	private void showRoutes(List<CustomizeTaskRoute> startRoutes) {
		// The adapter was already attached in initViews; setting it again rebinds the list to the
		// new items.
		routeAdapter.setItems(startRoutes);
		routeListView.setAdapter(routeAdapter);
	}
	// Routes, each followed by its abnormality reports.
	private List<CustomizeTaskRoute> buildRouteRows() {
		List<CustomizeTaskRoute> allRoutes= Lists.newArrayList();
		for (CustomizeTaskRoute customizeTaskRoute:routes) {
			// For example, routes A (with reports r1 and r2) and B give the rows A, r1, r2, B.
			allRoutes.add(customizeTaskRoute);
			if (customizeTaskRoute.hasAbnormal()) {
				for (CustomizeTaskAbnormityReportResult customizeTaskAbnormityReportResult:customizeTaskRoute.getReportList()) {
					// Each report is wrapped in CustomizeAbnotmalRouteDetail so that reports and
					// routes can sit in one row list.
					allRoutes.add(new CustomizeAbnotmalRouteDetail(customizeTaskAbnormityReportResult));
				}
			}
		}
		Optional<CustomizeTaskRoute> containerOptional=Iterables.tryFind(allRoutes, new Predicate<CustomizeTaskRoute>() {

			@Override
			public boolean apply(CustomizeTaskRoute input) {
				return !input.hasOperated();
			}
		});
		int start,end;
		if (!containerOptional.isPresent()) {
			end=allRoutes.size()-1;
		}else{
			end=allRoutes.indexOf(containerOptional.get());
		}
		start=end>0?end-1:0;
		return allRoutes;
	}
	// Attaches the stored abnormality reports to their routes.
	private void attachAbnormalReports() {
		// Loads every report stored for this task serial. Each route then scans all of them, so
		// the cost grows with routes times reports.
		List<CustomizeTaskAbnormityReportResult> abnormityReportResults=DatabaseHelper.getInstance().getCustomizeTaskAbnormities(task.getSerial());
		for (CustomizeTaskRoute customizeTaskRoute:routes) {
			CustomizeTaskRoute.Type type=customizeTaskRoute.type;
			for (CustomizeTaskAbnormityReportResult customizeTaskAbnormityReportResult:abnormityReportResults) {
				// A report belongs to a route when its operate type equals the route type's
				// ordinal. The report screen is launched with that same ordinal.
				if (customizeTaskAbnormityReportResult.getOperateType()==type.ordinal()) {
					customizeTaskRoute.addReport(customizeTaskAbnormityReportResult);
				}
			}

		}

	}
	private void loadRoutes(CustomizeTaskResult task) {
		// Builds fresh route objects from the task's stored state on every rebuild.
		routes = CustomizeTaskRouteUtils.buildRoutes(task);
		// This is a placeholder; rebuildRoutes overwrites it.
		currentRoute = routes.get(0);
	}

	private void initViews() {
		operationReferenceView = findViewById(R.id.operation_reference);
		reportAbnormityButton = (Button) findViewById(R.id.report_abnormity);
		executiveButton = (Button) findViewById(R.id.executive_operation);
		ImageView navigateButton=(ImageView) findViewById(R.id.navigate_button);
		if (task.hasFinished()) {
			// INVISIBLE rather than GONE keeps the layout space, so the other views do not shift
			// for finished tasks.
			navigateButton.setVisibility(View.INVISIBLE);
		}
		navigateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmNavigate();
			}
		});
		routeListView = (ListView) findViewById(R.id.route_content_list_view);
		routeAdapter = new CustomizeTaskRouteAdapter(getApplicationContext());
		// Tapping a report row opens its detail, passing the row's id as "abnormal_serial".
		routeAdapter.setListener(new AbnormalSelectListener() {
			@Override
			public void onAbnormalSelected(String id) {
				Intent intent=new Intent(getApplicationContext(), CustomizeExceptionDetailActivity.class);
				intent.putExtra("abnormal_serial", id);
				startActivity(intent);
			}
		});
		routeListView.setAdapter(routeAdapter);
		TextView miles=(TextView) findViewById(R.id.miles_value_text);
		// Zero or negative mileage shows the "not set" text; for example 350 is put into the total
		// miles format.
		miles.setText(task.getMiles()<=0 ? getString(R.string.not_set) : String.format(getString(R.string.total_miles_with_string_format), task.getMiles()));

		TextView hoursText=(TextView) findViewById(R.id.single_time_text);
		hoursText.setText(formatTimeText());
		// Temporary label; setupOperationButton sets the real one on resume.
		executiveButton.setText(getString(R.string.start_task_bar_label));
		bindActions();


		TextView copilot = (TextView) findViewById(R.id.pre_setting_copilot);
		copilot.setText(task.getCopilot());

		driverNameView = (TextView) findViewById(R.id.current_driver_code);
		driverNameView.setText(task.getUserName());

		// INVISIBLE keeps the copilot row's space when there is no copilot.
		findViewById(R.id.copilot_layout).setVisibility(task.hasCopilot() ? View.VISIBLE : View.INVISIBLE);

		vehicleNumberView = (TextView) findViewById(R.id.vehicle_number);
		vehicleNumberView.setText(task.getVehicleCode());
		findViewById(R.id.qr_code_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the vehicle code as a barcode in a dialog.
				new BarcodeFragmentDialog().showBarcodeDialog(getFragmentManager(), task.getVehicleCode());
			}
		});
		vehicleNumberContainer = findViewById(R.id.vehicle_number_container);
		vehicleNumberContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String vehicleNumber=task.getVehicleCode();
				// Only a non-empty code that passes the plate check opens the barcode popup.
				if (!TextUtils.isEmpty(vehicleNumber) && StringValidator.isPlateNumber(vehicleNumber)) {
					showBarcodePopup();
				} else {
					StringBuilder message = new StringBuilder();
					message.append(getResources().getString(R.string.vehicle_bar_code_generate_failed));
					if (StringUtils.isNotBlank(vehicleNumber)) {
						message.append(":");
						// Appends only the code's last character in quotes; for a code "AB12X" the
						// toast ends with :'X'. Blank codes get no suffix.
						message.append("'").append(vehicleNumber.charAt(vehicleNumber.length()-1)).append("'");
					}
					ToastUtil.showLongToast(message.toString());
				}
			}
		});
	}

	/**
	 * Assigned in initViews; the container also anchors the barcode popup.
	 */
	private View vehicleNumberContainer;
	private TextView driverNameView;
	private TextView vehicleNumberView;

	private void confirmNavigate() {
		// Uses the route at index 2 for both the address text and the coordinates, so routes must
		// have at least three entries. A blank plan address shows as empty text in the question.
		String message = StringUtils.isBlank(routes.get(2).getPlanAddress()) ? "" : routes.get(2).getPlanAddress();
		DialogUtil.createAlertDialogWithCancel(
				getString(R.string.dialog_title),
				String.format(getString(R.string.whether_navigate_to), message),
				new OnConfirmListener() {
					@Override
					public void onConfirm() {
						// Navigation starts only when the user confirms; startTask calls this
						// after every start.
						navigateTo(routes.get(2).getLatitude(), routes.get(2).getLongitude());
					}
				}).showDialog(getFragmentManager());
	}

	private void setupNavigationBar() {
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setRightButtonImage(R.drawable.more);
		navigationBar.setOnRightImageButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The more button toggles: it closes an open popup, and otherwise builds a new one
				// and shows it 10 and 150 pixels in from the top right.
				if (morePopup != null && morePopup.isShowing()) {
					morePopup.dismiss();
				} else {
					setupMorePopup();
					morePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 10, 150);
				}
			}
		});
	}
	private void setupMorePopup(){
		View view = getLayoutInflater().inflate(R.layout.executing_task_navigation_popup_window, null, false);
		// -2 is WRAP_CONTENT for both width and height.
		morePopup = new PopupWindow(view, -2, -2);
		morePopup.setFocusable(true);
		// A focusable PopupWindow with a background drawable closes on back presses and on touches
		// outside it.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		menuFirstButton = (Button) view.findViewById(R.id.button_first);
		menuFirstButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CustomizeExceptionListActivity.class);
				intent.putExtra("driverTaskId", task.getSerial());
				// The same department code is sent under "dept_Code" here and by the report
				// button.
				intent.putExtra("dept_Code", getDeptCode());
				startActivity(intent);
				morePopup.dismiss();
			}
		});
		boolean hasFinished=task.hasFinished();
		View buttonMoreOperation=view.findViewById(R.id.button_five);
		// The more-operations entry is shown only after the task has finished.
		buttonMoreOperation.setVisibility(hasFinished?View.VISIBLE:View.GONE);
		buttonMoreOperation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), CustomizeTaskMoreOperationActivity.class);
				intent.putExtra("taskSerial", task.getSerial());
				intent.putExtra("deptCode", task.getDeptCode());
				intent.putExtra("vehicleSerial", task.getVehicleCode());
				startActivity(intent);
			}
		});

		// True for any login that differs from the task's user name, not only the listed copilot.
		boolean isCopilot =  !AppPreferences.getLoginAccountId(getApplicationContext()).equals(task.getUserName());
		Button menuThirdButton = (Button) view.findViewById(R.id.button_third);
		// Fuel charging is offered only to the driver of an unfinished task that has already
		// started, meaning the next route is no longer Start.
		menuThirdButton.setVisibility((!hasFinished && !isCopilot && currentRoute.nextRoute.type!=Type.Start) ? View.VISIBLE : View.GONE);
		menuThirdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomizeHandOffActivity.this, FuelChargingActivity.class);
				// Miles are sent as a long extra under "max_mileage".
				intent.putExtra("max_mileage", (long) task.getMiles());
				intent.putExtra("isSF", ThreeCheckResult.isSF.CUSTOMIZE.ordinal());
				intent.putExtra("vehicle_code", task.getVehicleCode());
				intent.putExtra("task_serial", task.getSerial());
				intent.putExtra("department_code", task.getDeptCode());
				startActivity(intent);
				morePopup.dismiss();
			}
		});

		Button menuSecondButton = (Button) view.findViewById(R.id.button_second);
		// Shift change needs a copilot, an unfinished task and the driver's own login.
		menuSecondButton.setVisibility(!task.hasCopilot() || hasFinished || isCopilot ? View.GONE : View.VISIBLE);
		menuSecondButton.setOnClickListener(new View.OnClickListener() {
			private AlertMessageDialog dialog;

			@Override
			public void onClick(View v) {
				// While the current route is still Accept the task has not started, so only a tip
				// is shown.
				if (currentRoute.type==Type.Accept) {
					ToastUtil.showLongToast(getString(R.string.change_shift_after_start_action_tip));
				}else{
					dialog = DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title), getString(R.string.whether_change_shift), new OnConfirmListener() {
						@Override
						public void onConfirm() {
							Intent intent = new Intent(getApplicationContext(), CustomTaskChangeShiftsActivity.class);
							// A new ChangeShifts with a fresh UUID is built on every confirmation.
							intent.putExtra("shifts", buildChangeShifts());
							intent.putExtra("customize_task", task);
							startActivity(intent);
						}
					});
					dialog.showDialog(getFragmentManager());
				}
			}
		});
	}
	private ChangeShifts changeShifts=ChangeShifts.EMPTY;

	private ChangeShifts buildChangeShifts() {
		ChangeShifts shifts = new ChangeShifts();
		// The copilot becomes the new employee and the current driver the old one; the operator is
		// whoever is logged in.
		shifts.setNewEmpCode(task.getCopilot());
		shifts.setOldEmpCode(task.getUserName());
		shifts.setOperator(AppPreferences.getLoginAccountId(getApplication()));
		shifts.setOperateTime(DateTimeUtil.nowDate());
		shifts.setShiftsSerial(UUID.randomUUID().toString());
		shifts.setTaskSerial(task.getSerial());
		// 1 marks the shift change as belonging to a customized task.
		shifts.setIsCustomizeTask(1);
		shifts.setVehicleCode(getVehicleCode());
		shifts.setDeptCode(task.getDeptCode());
		return shifts;
	}

	private void bindActions() {
		// This is the initial listener; setupOperationButton replaces it with one that also checks
		// GPS.
		executiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the next route's action without the GPS check that setupOperationButton
				// adds.
				runExecutiveAction();
			}
		});
		reportAbnormityButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CustomizeTaskAbnormityReportActivity.class);
				intent.putExtra("customize_task_id", task.getSerial());
				intent.putExtra("customize_dept_code", getDeptCode());
				// The route type's ordinal is sent under two keys. attachAbnormalReports later
				// matches stored reports against this ordinal.
				intent.putExtra("customize_child_id", currentRoute.type.ordinal());
				intent.putExtra("customize_task_route_type", currentRoute.type.ordinal());
				intent.putExtra("dept_Code", getDeptCode());
				// Request 111; onActivityResult rebuilds the route rows when it comes back OK.
				startActivityForResult(intent, 111);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from any of the three requests are ignored.
		if(resultCode != RESULT_OK){
			return;
		} else if (requestCode == 212) {
			Bundle bundle = data.getExtras();
			int type = bundle.getInt("result_type");
			// A result_type of 2 ends handling without starting the task.
			if (type == 2) {
				return;
			}
			final String result = bundle.getString("result_string");
			// An invalid bill number only shows an alert; unlike the seal scan, this does not
			// reopen the scanner.
			if(!BillNumberValidator.isValid(result)){
				final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getApplicationContext(), R.string.dialog_title, R.string.plz_input_correct_bill_number);
				dialog.setPositiveButton(getString(R.string.positive_text), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				dialog.showDialog(getFragmentManager());
				return;
			}
			// After confirmation startTask receives 212, so recordStart stores the result as the
			// bill number.
			confirmScan(getString(R.string.pls_input_bill_number),String.format(getString(R.string.scan_bill_number_result_text), result),new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startTask(result,requestCode);
				}
			});
		
		} else if (requestCode == 313) {
			Bundle bundle = data.getExtras();
			int type = bundle.getInt("result_type");
			if (type == 2) {
				return;
			}
			final String result = bundle.getString("result_string");
			if(!StringValidator.isIdCardNumber(result)){
				showAlert(getString(R.string.scan_correct_seal_logo_number));
				return;
			}
			confirmScan(getString(R.string.please_input_car_sign), String.format(getString(R.string.SCAN_SEAL_LOGO_NUMBER_RESULT_TEXT), result), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// startTask receives 313, so recordStart stores the code as the record's
					// serial.
					startTask(result,requestCode);
				}
			});
		} else if (requestCode == 111) {
			// Reloads routes and reports so the newly reported abnormality appears as a row.
			rebuildRoutes();
		}
		
	}
	private void showAlert(String message){
		final AlertMessageDialog dialog = new AlertMessageDialog();
		dialog.setTitle(getString(R.string.dialog_title));
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(R.string.positive_text), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming reopens the seal scanner so the driver can scan again.
				startScanCode();
				dialog.dismiss();
			}
		});
		dialog.showDialog(getFragmentManager());
	}
	private void finishTask() {
		// Uses the field task. From the next line a local named task shadows it, so addTaskCount
		// receives the uploader.
		CustomizeTaskLogResult logResult=buildLogResult("", Type.Finish.ordinal(), task);
		// The finish log is saved locally before the upload is started, so it is stored even if
		// the upload fails.
		DatabaseHelper.getInstance().updateCustomizeTaskLog(logResult);
		UploadCustomizeTaskLogResult task = new UploadCustomizeTaskLogResult(getApplicationContext());
		task.uploadTaskLog(getApplicationContext(), logResult);
		MinutelyTaskObserverManager.getInstance().addTaskCount(task, 1);
		new OperationResultDialog().showSuccess(getFragmentManager(), getString(R.string.task_completed));
		// Ends the recording that setupOperationButton started.
		LocationUtil.stopGpsRecording();
	}
	/**
	 * startMile must be an integer string, and startMileageText is set before any path reaches
	 * startTask. Otherwise parseInt throws NumberFormatException.
	 */
	private void recordStart(String startMile, int weather, String code,int requestCode) {
		DriveVehicleDetailResult record = new DriveVehicleDetailResult();

		// Each start record gets a new random UUID as its vehicle serial.
		record.setVehicleSerial(UUID.randomUUID().toString());
		record.setTaskSerial(task.getSerial());
		record.setStartMileage(Integer.parseInt(startMile));
		record.setWeather(weather);
		record.setMaxMileage(task.getMiles());
		record.setOperationTime(DateTimeUtil.nowDate());
		record.setUsername(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
		record.setVehicleCode(task.getVehicleCode());
		record.setTaskOperateType(task.getTaskType());
		record.setIsSf(1);
		record.setAppVersion(AppUtil.getPlatformTag(getApplicationContext()));
		record.setRelativeId(task.getSerial());
		record.setOperationType(DriveVehicleDetailResult.DriveOperationType.START.ordinal());
		record.setRemark(task.getTaskRemakes());

		// Request 212 stores the code as the bill number, 313 as the serial, and 0, used by the
		// remark and confirm paths, stores neither.
		switch (requestCode) {
		case 212:
			record.setBillNumber(code);
			break;
		case 313:
			record.setSerial(code);
			break;
		default:
			break;
		}
		record.setStartTime(DateTimeUtil.getServerTimeMillis());
		record.setStartPlace(task.getOriginCode());
		// Uses the last known location with no age check, unlike buildLogResult, which requires a
		// reading from the last five minutes.
		LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
		record.setStartLatitude(locationInfo.getLatitude());
		record.setStartLongitude(locationInfo.getLongitude());
		record.setDeptCode(task.getDeptCode());
		// Saved locally, then uploaded, then registered with the minutely observer, the same order
		// recordFinish uses.
		DatabaseHelper.getInstance().saveDriveVehicleDetail(record);
		UploadDriverVehicleDetailTask driverVehicleDetailTask = new UploadDriverVehicleDetailTask(getApplicationContext());
		driverVehicleDetailTask.upload(getApplicationContext(), record);
		MinutelyTaskObserverManager.getInstance().addTaskCount(driverVehicleDetailTask, 1);
	}



	private void confirmScan(String title, String message, OnClickListener listner) {

		final AlertMessageDialog dialog = new AlertMessageDialog();
		dialog.setTitle(getResources().getString(R.string.SCAN_CONFIRM_DIALOG_TITLE));
		dialog.setMessage(message);
		dialog.setCancelButton(getResources().getString(R.string.cancel_text), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(getResources().getString(R.string.positive_text), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so startTask works with no
				// dialog on screen.
				dialog.dismiss();
				listner.onClick(v);
			}
		});
		dialog.showDialog(getFragmentManager());
	}

	private void startScanCode(){
		Intent intent = new Intent(getApplicationContext(), ScanStartTaskActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customize_task", task);
		intent.putExtra("scan_type", TaskOperateType.Start.ordinal());
		intent.putExtras(bundle);
		// Request 313 routes the result to the seal branch of onActivityResult.
		scanPending = true;
		startActivityForResult(intent, 313);
	}
	private void scanBillNumber() {
		Intent intent = new Intent(getApplicationContext(), ScanCustomizeTaskBillNumberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customize_task", task);
		intent.putExtra("scan_type", TaskOperateType.Start.ordinal());
		intent.putExtras(bundle);
		// Request 212 routes the result to the bill number branch.
		scanPending = true;
		startActivityForResult(intent, 212);
	}
	private void runExecutiveAction() {
		actionMap.get(currentRoute.nextRoute.type).run();
	}

	private class StartAction implements Action{

		@Override
		public void run() {
			// Throttles repeated taps keyed on the executive button's id, so one start cannot be
			// triggered twice in quick succession.
			if (ClickThrottle.isRepeatClick(R.id.executive_operation)) {
				return;
			}
			// If a scan is cancelled after the mileage was entered, the next tap goes straight to
			// the scan without asking for mileage again.
			if (StringUtils.isNotBlank(startMileageText)) {
				startByTaskType();
			}else{
				showDriveDetailDialog();
			}
		}


	}
	private String getVehicleCode() {
		return task.getVehicleCode();
	}
	private void showDriveDetailDialog() {
		DriveVehicleDetailDialog dialog=new DriveVehicleDetailDialog();
		dialog.setVehicleCode(getVehicleCode());
		dialog.setDriverCode(getDeptCode());
		// The listener is attached after show; it is only called when the user confirms.
		dialog.show(getFragmentManager(), "anything");
		dialog.setMileageListener(new DriveVehicleDetailDialog.MileageConfirmListener() {
			@Override
			public void onMileageConfirmed(String mileage, int weather) {
				// Expects the mileage as a decimal integer string. It is saved to preferences so
				// that onCreate can restore startMiles after the screen is recreated.
				startMiles = Integer.valueOf(mileage);
				new PreferenceStore(CustomizeHandOffActivity.this.getApplicationContext(), "drive_information").saveInt("customize_start_miles", startMiles);
				startMileageText = mileage;
				CustomizeHandOffActivity.this.weather = weather;
				startByTaskType();
			}

		});

	}
	private String getDeptCode() {
		return task.getDeptCode();
	}
	private void startByTaskType() {
		// Transit and empty-driving tasks need a seal scan (313), special types need a bill number
		// scan (212), Other asks for a remark, and every remaining type only asks for
		// confirmation.
		if(task.getTaskType() == CommonTaskType.Transit.type
				|| task.getTaskType() == CommonTaskType.EmptyDriving.type){
			startScanCode();
			return;
		}
		if(TaskTypeUtil.isSpecialTaskType(task.getTaskType())){
			scanBillNumber();
			return;
		}

		if(task.getTaskType()==CommonTaskType.Other.type){
			RemarkInputDialog remarkInputDialog = new RemarkInputDialog();
			remarkInputDialog.setRemark(task.getTaskRemakes());
			// Not cancelable, so only the two buttons close it.
			remarkInputDialog.setCancelable(false);
			remarkInputDialog.setPositiveButton(getString(R.string.sure_start), new OnClickListener() {

				@Override
				public void onClick(View v) {
					String remark = remarkInputDialog.getRemark();
					// A blank remark keeps the dialog open with a tip.
					if (StringUtils.isBlank(remark)) {
						ToastUtil.showLongToast(getString(R.string.new_vehicle_input_tip));
						return;
					}

					// Over 20 characters is rejected: a 20-character remark passes and a
					// 21-character one shows a toast and stays open.
					if (remark.length() > 20) {
						ToastUtil.showLongToast(getString(R.string.no_more_than_twenty));
						return;
					}
					// Stored in the task so that the start record and the task logs carry the
					// remark.
					task.setTaskRemakes(remark);
					startTask("", 0);
					remarkInputDialog.dismiss();
				}
			});
			remarkInputDialog.setCancelButton(getString(R.string.cancel), new OnClickListener() {

				@Override
				public void onClick(View v) {
					remarkInputDialog.dismiss();
				}
			});
			remarkInputDialog.showDialog(getFragmentManager());
			return;
		}

		DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title), getString(R.string.make_sure_start_2), new OnConfirmListener() {

			@Override
			public void onConfirm() {
				startTask("", 0);
			}
		}).showDialog(getFragmentManager());
	}
	private void startTask(String result,int requestCode) {
		// The order matters. The start record and Start log are written first, then currentRoute
		// advances and the button is rebuilt, then refreshState recomputes routes from stored
		// state, and finally the navigation prompt is shown.
		recordStart(startMileageText, weather, result,requestCode);
		// Writes the Start log only if none exists for this task serial.
		recordOperation(result, Type.Start, task);
		advanceRoute();
		setupOperationButton();
		refreshState();
		confirmNavigate();
	}

	private void navigateTo(double lat, double lng) {
		NavigationUtil.navigateTo(this, lat, lng);
	}
	/**
	 * One step of the task, keyed in actionMap by the route type it leads to.
	 */
	private interface Action {
		void run();
	}

	private void recordOperation(String serialFlag, Type type,CustomizeTaskResult task) {
		recordLogIfAbsent(serialFlag, type.ordinal(), task);
		// Starts the background service that uploads the task logs, after the log has been written
		// locally.
		BackgroundTaskService.startTask(UploadCustomizeTaskLogResult.class, getApplicationContext());

	}

	private void advanceRoute() {
		currentRoute = currentRoute.nextRoute();
	}
	/**
	 * Keeps at most one log per task serial and operate type, so a repeated start writes no second
	 * Start log.
	 */
	private void recordLogIfAbsent(String flagCode, int type,CustomizeTaskResult task) {
		if (DatabaseHelper.getInstance().getCustomizeTaskLog(task.getSerial(),type) == null) {
			CustomizeTaskLogResult logResult=buildLogResult(flagCode, type, task);
			DatabaseHelper.getInstance().updateCustomizeTaskLog(logResult);
		}
	}
	private CustomizeTaskLogResult buildLogResult(String flagCode, int type, CustomizeTaskResult customizeTaskResult) {
		CustomizeTaskLogResult logResult = new CustomizeTaskLogResult();
		logResult.setSerial(customizeTaskResult.getSerial());
		// Each log built here gets a new random UUID as its log serial.
		logResult.setLogSerial(UUID.randomUUID().toString());
		LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
		// Coordinates are copied only from a reading taken within the last five minutes; province,
		// city and address are added only when the address is not blank.
		if(locationInfo.isInFiveMinutes()){
			logResult.setLongitude(locationInfo.getLongitude());
			logResult.setLatitude(locationInfo.getLatitude());
			if(StringUtils.isNotBlank(locationInfo.getAddress())){
				logResult.setProvince(locationInfo.getProvince());
				logResult.setCityName(locationInfo.getCity());
				logResult.setAddress(locationInfo.getAddress());
			}
		}
		logResult.setTaskOperateType(type);
		logResult.setScannedCode(flagCode);
		logResult.setCreatedDateTime(DateTimeUtil.nowDate());
		logResult.setUsername(AppPreferences.getLoginAccountId(getApplicationContext()));
		logResult.setTaskType(customizeTaskResult.getTaskType());
		logResult.setTaskRemark(customizeTaskResult.getTaskRemakes());
		logResult.setMiles(customizeTaskResult.getMiles());
		logResult.setDeptCode(customizeTaskResult.getDeptCode());
		return logResult;
	}
	private abstract class ConfirmLogAction implements Action {
		/**
		 * The route type whose ordinal goes into the confirmed log.
		 */
		public abstract Type getType();

		@Override
		public void run() {
			// Shows a confirmation with getTitle as the message. On OK it builds a log, attaches
			// it to the next route and then calls onConfirmed.
			confirm(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomizeTaskLogResult logResult = CustomizeTaskLogResult.buildOneCustomizeTaskLogResult(
							task.getSerial(),
							task.getVehicleCode(),
							"", task.getTaskRemakes(), task.getTaskType(),
							task.getUserName(), getType().ordinal(),
							DateTimeUtil.now().getMillis(),task.getMiles(),getDeptCode());
					currentRoute.nextRoute.setCustomizeTaskLogResult(logResult);
					onConfirmed();
				}
			}, getString(R.string.dialog_title), getTitle());
		}

		public abstract void onConfirmed();

		public abstract String getTitle();
	}
	private class FinishAction extends ConfirmLogAction {
		@Override
		public Type getType() {
			return Type.Finish;
		}
		@Override
		public void run() {
			// The stored result is compared by identity with the EMPTY constant. Receiver details
			// are collected only when no drive detail of kind 2 is stored for this task; otherwise
			// the task finishes at once.
			if (DatabaseHelper.getInstance().getDriveVehicleDetail(task.getSerial(), 2)==DriveVehicleDetailResult.EMPTY) {
				final CarReceiverDetailDialog detailDialog = new CarReceiverDetailDialog();
				detailDialog.setTaskNo(task.getSerial());
				detailDialog.setQueryStartDate(task.getVehicleCode());
				detailDialog.setQueryEndDate(getDeptCode());
				// The extra argument to show is passed as true; the receiver details are handed
				// back through the listener below.
				detailDialog.show(getFragmentManager(), true);
				detailDialog.setOnReceiveListener(new CarReceiverDetailDialog.OnReceiveListener() {
					@Override
					public void onReceive(final CarReceiverDetailDialog.ReceiveRequest request) {
						final CustomizeTaskCarReceiverConfirmDialog dialog = new CustomizeTaskCarReceiverConfirmDialog();
						dialog.setConfirmListener(new com.sf.framework.domain.Action() {
							@Override
							public void perform() {
								// The end record is written before finishTask logs the finish and
								// stops GPS.
								recordFinish(request);
								detailDialog.dismiss();
								dialog.dismiss();
								detailDialog.dismiss();
								finishTask();
							}
						});
						dialog.showDialog(getFragmentManager(), request);
					}
				});
			}else {
				finishTask();
			}
		}

		@Override
		public void onConfirmed() {
			recordOperation("", Type.Finish, task);
		}

		@Override
		public String getTitle() {
			return getString(R.string.sure_finish_task);
		}
	}

	private void initActions(){
		// Fresh action instances are made on each refresh, replacing the previous map.
		actionMap=Maps.newHashMap();
		actionMap.put(CustomizeTaskRoute.Type.Start, new StartAction());
		actionMap.put(CustomizeTaskRoute.Type.Finish, new FinishAction());
	}
	@Override
	protected int getTitleRes() {
		return R.string.task_detail;
	}
	@Override
	protected int getLayoutRes() {
		return R.layout.customize_task_executing;
	}



	private void recordFinish(CarReceiverDetailDialog.ReceiveRequest request) {
		// Repeats the check, so an end record is written only while none of kind 2 is stored for
		// this task.
		if (DatabaseHelper.getInstance().getDriveVehicleDetail(task.getSerial(), 2)==DriveVehicleDetailResult.EMPTY) {
			DriveVehicleDetailResult result = new DriveVehicleDetailResult();
			result.setTaskSerial(task.getSerial());
			result.setUsername(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
			result.setEndMileage(request.mileage);
			// For example, an end mileage of 12500 with startMiles 12000 gives 500. startMiles is
			// set by the mileage dialog, or read back from its saved value when the screen is created.
			result.setActualMiles(request.mileage - startMiles);
			result.setRoadToll(request.roadToll);
			result.setVehicleCode(task.getVehicleCode());
			result.setOperationTime(DateTimeUtil.nowDate());
			result.setOperationType(DriveVehicleDetailResult.DriveOperationType.COLLECT.ordinal());
			result.setRelativeId(task.getSerial());
			result.setAppVersion(AppUtil.getPlatformTag(getApplicationContext()));
			result.setVehicleSerial(UUID.randomUUID().toString());
			result.setTaskOperateType(task.getTaskType());
			result.setMaxMileage(task.getMiles());
			result.setIsSf(1);
			// Records whether the receiver request marks a change.
			result.setIsChanged(request.getChangeFlag());

			// The next start time is only recorded when the request is not a shift change.
			if (!request.isShiftChange) {
				result.setNextStartTime(buildNextStartTime(request));
			}

			// End time uses server time, as the start record does.
			result.setEndTime(DateTimeUtil.getServerTimeMillis());
			result.setEndPlace(task.getDestinationCode());
			// Uses the last known location with no age check.
			LocationInfo locationInfo=TransitApplication.getInstance().getLocationInfo();
			result.setEndLatitude(locationInfo.getLatitude());
			result.setEndLongitude(locationInfo.getLongitude());
			result.setDeptCode(task.getDeptCode());
			DatabaseHelper.getInstance().saveDriveVehicleDetail(result);
			UploadDriverVehicleDetailTask driverVehicleDetailTask = new UploadDriverVehicleDetailTask(getApplicationContext());
			driverVehicleDetailTask.upload(getApplicationContext(), result);
			MinutelyTaskObserverManager.getInstance().addTaskCount(driverVehicleDetailTask, 1);


		}
	}

	// Next occurrence of the requested hour and minute: today if still ahead, otherwise tomorrow.
	private Date buildNextStartTime(CarReceiverDetailDialog.ReceiveRequest request) {
		// The request's startMiles and endMiles fields are used here as the hour and the minute.
		int hh = request.startMiles;
		int mm = request.endMiles;
		DateTime dateTime = DateTimeUtil.now();

		Date result;
		int year = dateTime.getYear();
		int month = dateTime.getMonthOfYear();
		int day = dateTime.getDayOfMonth();
		int h = dateTime.getHourOfDay();
		int m = dateTime.getMinuteOfHour();

		// For example, at 14:30 a request of 15:00 gives today at 15:00, while 14:30 exactly and
		// 09:15 both give tomorrow, because an equal time is not treated as ahead.
		if (hh > h || hh == h && mm > m) {
			result = new DateTime(year, month, day, hh, mm).toDate();
		} else {
			DateTime nextTime = new DateTime(year, month, day, hh, mm);
			// plusDays rolls over month and year ends, so January 31 becomes February 1. Seconds
			// are always zero.
			nextTime = nextTime.plusDays(1);
			result = nextTime.toDate();
		}

		return result;
	}

	private void confirm(View.OnClickListener listener, String title, String message) {
		final AlertMessageDialog dialog = new AlertMessageDialog();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(R.string.positive_text), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, the same order confirmScan uses.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		dialog.setCancelButton(getString(R.string.cancel_text), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.showDialog(getFragmentManager());
	}

	private String formatTimeText() {
		// Only 0 hours and 0 minutes shows "not set"; for example 2 hours 0 minutes is still
		// formatted.
		return task.getHours() == 0 && task.getMinutes() == 0 ? getString(R.string.not_set) : String.format(getString(R.string.total_time_with_string_format), task.getHours(), task.getMinutes());
	}
	/**
	 * Renders the plate image on a worker thread and shows it on the UI thread in onPostExecute.
	 */
	private class BarcodeLoadTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			return computeBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			showBitmap(bitmap);
		}

		protected Bitmap computeBitmap(Void... params){
			String tableStr = VehicleNumberUtils.readVehicleNumberData();
			// Returns null when the province table or the vehicle code is blank; a null result
			// shows an error toast.
			if(!StringUtils.isBlank(tableStr) && !StringUtils.isBlank(task.getVehicleCode())){
				return VehicleNumberUtils.createPlateBitmap(VehicleNumberUtils.parseProvinceMap(tableStr), task.getVehicleCode());
			}
			return null;
		}
		protected void showBitmap(Bitmap bitmap){
			if (bitmap == null) {
				ToastUtil.showLongToastRes(R.string.vehicle_num_decode_error);
			} else {
				// The image is shown only if the popup exists; its progress bar is hidden and the
				// image made visible.
				if (barcodePopup != null) {
					View barcodeLayout = barcodePopup.getContentView();
					ProgressBar progressBar = (ProgressBar) barcodeLayout.findViewById(R.id.progress_bar);
					ImageView barcodeImageView = (ImageView) barcodeLayout.findViewById(R.id.bar_code_image_view);
					progressBar.setVisibility(View.GONE);
					barcodeImageView.setVisibility(View.VISIBLE);
					barcodeImageView.setImageBitmap(bitmap);
				}
			}
		}
	}


	private PopupWindow barcodePopup;

	private void showBarcodePopup(){
		// The popup is created once and reused. It covers the full screen, and any touch dismisses
		// it.
		if (barcodePopup == null) {
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.vehicle_bar_code_popup_layout, null);
			barcodePopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			barcodePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.vehicle_num_code_bg)));
			barcodePopup.setOutsideTouchable(false);
			barcodePopup.setFocusable(true);
			barcodePopup.setTouchable(true);
			barcodePopup.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					barcodePopup.dismiss();
					// Returning false lets the touch event continue after the popup is dismissed.
					return false;
				}
			});
		}
		View barcodeLayout = barcodePopup.getContentView();
		ProgressBar progressBar = (ProgressBar) barcodeLayout.findViewById(R.id.progress_bar);
		ImageView barcodeImageView = (ImageView) barcodeLayout.findViewById(R.id.bar_code_image_view);
		// Every show resets the popup to the loading state before a new render starts.
		progressBar.setVisibility(View.VISIBLE);
		barcodeImageView.setVisibility(View.GONE);

		// Runs on the shared thread pool, so each tap starts its own render. Each finished render
		// sets the popup's image.
		new BarcodeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Centered in the window that holds the vehicle number container.
		barcodePopup.showAtLocation(vehicleNumberContainer, Gravity.CENTER, 0, 0);
	}

}
