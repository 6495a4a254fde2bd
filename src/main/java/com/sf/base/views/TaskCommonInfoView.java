/*
 * Shows a driver task's common details (plate number, miles, duration, drivers, capacity, vehicle
 * type, demand contact and a status stamp) and offers a full-screen plate barcode popup. setModel
 * fills the views and stores the task that the dial click, the stamp logic and the barcode code
 * read later. init is called separately and wires the plate click, which validates the number and
 * opens the popup. The popup starts a background GenerateBarcodeTask, and its result replaces the
 * popup's progress bar.
 */
package com.sf.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.base.vehicle.VehicleNumberUtils;
import com.sf.contacts.domain.TaskStateType;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

import java.util.concurrent.Executors;

/**
 * 车辆编码，里程
 *
 */
public class TaskCommonInfoView extends BaseCustomizeView {

	private LinearLayout vehicleNumLayout; //获取车牌号码位置
	private TextView vehicleCodeText; //车牌编码 ***车牌号码 
	private TextView taskTypeText; //运单类型 ***零担/整车
	private TextView milesText; //总里程
	private TextView castTimeText; //每次耗时 ***车程时间
	private TextView capacityText; //载货量 ***核定载重量
	private TextView vehicleTypeText; //车型 ***车辆的类型
	private TextView mainDriverText; //主驾
    private TextView copilotText; //副驾
	private TextView demandText;
	private View taskTypeLayout;
	private View qrCodeView;
	private View demandDialView;
	private ImageView stampImage;
	private PopupWindow barcodePopup;
	/**
	 * Null until setModel runs; the dial listener checks for that, while isFinished, isSuspended
	 * and updateStampImage assume it is set.
	 */
	private DriverTaskLocal driverTask;
	/**
	 * Copied from the task in setModel and read both by the plate click check and by the
	 * background barcode task.
	 */
	private String vehicleNumber; //车牌号码

    public TaskCommonInfoView(Context context) {
		this(context, null);
	}

	public TaskCommonInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskCommonInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Stores the context in the inherited field that setModel, the dial click and the popup
		// inflation use.
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.task_common_data;
	}

	@Override
	public void onViewInflated(View view) {
		vehicleCodeText = (TextView) view.findViewById(R.id.vehicle_code_text);
		vehicleNumLayout = (LinearLayout) view.findViewById(R.id.ll_veichlenum_root);
		milesText = (TextView) view.findViewById(R.id.miles_text);
		castTimeText = (TextView) view.findViewById(R.id.cast_time_text);
		mainDriverText = (TextView) view.findViewById(R.id.main_driver_text);
        copilotText = (TextView) view.findViewById(R.id.copilot_text);
		capacityText = (TextView) view.findViewById(R.id.vehicle_capacity_text);
		vehicleTypeText = (TextView) view.findViewById(R.id.vehicle_type_text);
		qrCodeView = findViewById(R.id.qr_code_view);
		stampImage = (ImageView) view.findViewById(R.id.task_operation_type_stamp_view);
		taskTypeLayout = view.findViewById(R.id.ll_task_type);
		taskTypeText = (TextView) view.findViewById(R.id.task_type_text);
		demandText = (TextView) findViewById(R.id.demand_text);
		demandDialView = findViewById(R.id.demand_contact_dial);
		// Dials only when a task is set and it carries a phone number; setModel separately hides
		// the dial icon when there is no number.
		findViewById(R.id.ll_dial).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (driverTask != null && !TextUtils.isEmpty(driverTask.getUserPhone())) {
					AppUtil.dialPhone(context, driverTask.getUserPhone());
				}
			}
		});
	}
	
	public void setBarcodeShowingListener(View.OnClickListener listener) {
		// qrCodeView is found in onViewInflated, so this must be called after inflation.
		qrCodeView.setOnClickListener(listener);
	}

	public void setModel(final DriverTaskLocal driverTask) {
		this.driverTask = driverTask;	
		this.vehicleNumber = driverTask.getVehicleNumber();
		boolean hasVehicleNumber = StringUtils.isNotBlank(vehicleNumber);
		vehicleCodeText.setText(hasVehicleNumber ? vehicleNumber : ""); //车辆编码
		milesText.setText(String.format(context.getString(R.string.total_miles_with_string_format),
				String.valueOf(driverTask.getTotalMiles()))); //总路程
		castTimeText.setText(String.format(context.getString(R.string.each_time_cost_text),
				StringUtils.formatTwoDecimals(DateTimeUtil.hoursBetween(driverTask.getStartDate(), driverTask.getEndDate()))));
		mainDriverText.setText(driverTask.getMainDriverName());
		copilotText.setText(TextUtils.isEmpty(driverTask.getCopilotName()) ? context
                .getString(R.string.carrier_task_null) : driverTask.getCopilotName());
		capacityText.setText(String.format(context.getString(R.string.weight_format_without_blank),
				StringUtils.toTrimmedDecimal(driverTask.getCapacityWeight() / 1000.0)));
		// A vehicle type with no display name shows a single space instead of null text.
		vehicleTypeText.setText(VehicleType.getDisplay(driverTask.getVehicleType()) == null ?
                " ":VehicleType.getDisplay(driverTask.getVehicleType()));
		// Falls back to the default_none string when getFieldBak22 is empty.
		demandText.setText(TextUtils.isEmpty(driverTask.getFieldBak22())
                ? context.getString(R.string.default_none) : driverTask.getFieldBak22());
		demandDialView.setVisibility(TextUtils.isEmpty(driverTask.getUserPhone())
				? View.GONE : View.VISIBLE);
		// Only non-express tasks fill the task-type text with the business type name and set the
		// row visible; for express tasks this code leaves the row as it is.
		if (!DriverTaskLocal.isExpressTask(driverTask)) {
			taskTypeText.setText(TaskBizType.getTypeName(driverTask.getBizType()));
			taskTypeLayout.setVisibility(View.VISIBLE);
		}
		// The stamp reads the task state, so this must come after driverTask is assigned above.
		updateStampImage(isFinished()); //设置图片状态
	}

	/**
	 * Must be called after inflation and separately from setModel; until it runs, tapping the
	 * plate row does nothing here.
	 */
	public void init() {
		vehicleNumLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or invalid plate shows a failure toast instead of the popup. A
                // non-blank invalid plate has its last character appended, e.g. X12 gives the
                // message followed by :'2'.
                if (TextUtils.isEmpty(vehicleNumber) || !StringValidator.isPlateNumber(vehicleNumber)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getResources().getString(R.string.vehicle_bar_code_generate_failed));
                    if (StringUtils.isNotBlank(vehicleNumber)) {
                        stringBuilder.append(":");
                        stringBuilder.append("'");
                        stringBuilder.append(vehicleNumber.charAt(vehicleNumber.length() - 1));
                        stringBuilder.append("'");
                    }
                    ToastUtil.showLongToast(stringBuilder.toString());
                    return;
                }
                showBarcodePopup();
            }
        });
	}

	/**
	 * Task 状态设置
     */
	public void updateStampImage(boolean isFinish) {
		// Suspension is checked first, so a suspended task shows the stop stamp even when isFinish
		// is true; when neither case applies, the stamp is left unchanged.
		if (isSuspended()) {
			stampImage.setImageResource(R.drawable.stop);
			stampImage.setVisibility(View.VISIBLE);
		} else if (isFinish) {
			stampImage.setImageResource(driverTask.hasAbnormal() ?
					R.drawable.finish_as_abnormal : R.drawable.finish_as_normal);
			stampImage.setVisibility(View.VISIBLE);
		}
	}

	private boolean isFinished() {
		return driverTask.getState() == TaskStateType.Finish.type;
	}

	private boolean isSuspended() {
		// State codes 5 and 10 both count as suspended.
		return driverTask.getState() == 5
				|| driverTask.getState() == 10;
	}

    public void setMainDriverName(String mainDriverName) {
		this.mainDriverText.setText(mainDriverName);
	}

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
    
    private class GenerateBarcodeTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			// Runs on a worker thread; onPostExecute then hands the bitmap to showBarcode on the
			// UI thread.
			return generateBarcode(params);

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBarcode(result);
		}
		
		/**
         * 生成条形码
         */
		protected Bitmap generateBarcode(Void... params) {
			Bitmap bitmap = null;
			String data = VehicleNumberUtils.readVehicleNumberData();
			// Yields null when either the plate data read by VehicleNumberUtils or the plate
			// number is blank; otherwise the province map parsed from that data is passed with the
			// plate to build the bitmap.
			if (!StringUtils.isBlank(data) && !StringUtils.isBlank(vehicleNumber)) {
                // 生成车牌码
                bitmap = VehicleNumberUtils.createPlateBitmap(VehicleNumberUtils.parseProvinceMap(data), vehicleNumber);
			}
			return bitmap;
		}

		/**
		 * 显示条形码
		 */
		protected void showBarcode(Bitmap bitmap) {
			// A null bitmap only shows an error toast, and an open popup keeps its progress bar
			// visible.
			if (bitmap == null) {
				ToastUtil.showLongToastRes(R.string.vehicle_num_decode_error);
			} else if (barcodePopup != null){
				View view = barcodePopup.getContentView();
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
				ImageView mageView = (ImageView) view.findViewById(R.id.bar_code_image_view);
				progressBar.setVisibility(View.GONE);
				mageView.setVisibility(View.VISIBLE);
				mageView.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * 显示条形码窗口
	 */
	private void showBarcodePopup() {
		// The popup is built on the first show and reused on later shows.
		if (barcodePopup == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.vehicle_bar_code_popup_layout, null);
			barcodePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			barcodePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.vehicle_num_code_bg)));
			barcodePopup.setOutsideTouchable(false);
			barcodePopup.setTouchable(true);
			// Any touch that reaches the popup dismisses it; returning false lets the touch still
			// be handled normally.
			barcodePopup.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					barcodePopup.dismiss();
					return false;
				}
			});
		}
		View view = barcodePopup.getContentView();
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		ImageView mageView = (ImageView) view.findViewById(R.id.bar_code_image_view);
		// Each show resets the content to the loading state before the new bitmap arrives.
		progressBar.setVisibility(View.VISIBLE);
		mageView.setVisibility(View.GONE);
		ViewParent parent = getParent();
		// Each show starts its task on the shared AsyncTask thread pool.
		new GenerateBarcodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Centered over this view's parent; the barcode task runs at the same time and fills the
		// image when it finishes.
		barcodePopup.showAtLocation((View) parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 隐藏窗口
	 * @return true：窗口没有显示，false：窗口隐藏
	 */
	public boolean hideBarcodePopup() {
		// Returns false when it actually dismissed a showing popup and true otherwise, so callers
		// can tell whether a dismissal happened.
		boolean result = true;
		if (barcodePopup != null && barcodePopup.isShowing()) {
			barcodePopup.dismiss(); //消失
			result = false;
		}
		return result;
	}

}
