/*
 * Validates the custom-task form on submit, in this order: task type, remarks when shown, origin
 * code, miles length, destination code, then running time. The first failure shows a toast and
 * stops. On success it writes the parsed hours and minutes into the activity and asks for
 * confirmation. ConfirmCallback then calls queryDepartment, whose handlers chain into the
 * destination lookup.
 */
package com.sf.itsp.activities;

import android.view.View;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.IntParser;
import com.sf.framework.util.PlaceCodeValidator;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

class SubmitClickListener implements View.OnClickListener {

    final BaserCustomizeTaskActivity activity;
    
    SubmitClickListener(BaserCustomizeTaskActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        String runningHours = activity.runningHoursEdit.getText().toString();
        String runningMinutes = activity.runningMinutesEdit.getText().toString();
        String destinationCode = activity.destinationCodeEdit.getText().toString().trim();
        String originCode = activity.originCodeEdit.getText().toString().trim();
        if (activity.selectedTaskType == null) {
            ToastUtil.showLongToastRes(R.string.pls_select_task_type);
            return;
        }
        // Remarks are required exactly when the Other type made the remarks view visible.
        if (activity.remarksView.getVisibility() == View.VISIBLE) {
            if (StringUtils.isBlank(activity.remarksEdit.getText().toString())) {
                ToastUtil.showLongToastRes(R.string.pls_input_task_remakes);
                return;
            }
        }
        if (StringUtils.isBlank(originCode)) {
            ToastUtil.showLongToastRes(R.string.plz_input_origin_code);
            return;
        } else if(!PlaceCodeValidator.isValidOriginCode(originCode)) {
            ToastUtil.showLongToastRes(R.string.car_out_place_str_format);
            return;
        }
        // The miles check is on raw text length only: up to 18 characters pass.
        if(activity.miilesEdit.getText().toString().length()>18){
            ToastUtil.showLongToastRes(R.string.miles_value_too_long);
            return ;
        }
        if (StringUtils.isBlank(destinationCode)) {
            ToastUtil.showLongToastRes(R.string.plz_input_destination_code);
            return;
        } else if(!PlaceCodeValidator.isValidDestinationCode(destinationCode)){
            ToastUtil.showLongToastRes(R.string.car_out_place_str_format);
            return;
        }
        // Blank fields become 0. These values are stored before the range check, so rejected
        // values still stay in the activity until the next submit.
        activity.runningHours = StringUtils.isBlank(runningHours) ? 0 : IntParser.parseInt(runningHours);
        activity.runningMinutes = StringUtils.isBlank(runningMinutes) ? 0 : IntParser.parseInt(runningMinutes);
        // Limits apply only if at least one time field was filled, so two blank fields pass as 0 h
        // 0 min. For example, 48 h 0 min passes and 48 h 1 min is too long. Typing "0" hours with
        // no minutes gives 0 h 0 min, which is too short.
        if (StringUtils.isNotBlank(runningHours) || StringUtils.isNotBlank(runningMinutes)) {
        	// 用时不得超过48小时，也不得少于1分钟
            if (activity.runningHours > 48 || (activity.runningHours == 48 && activity.runningMinutes > 0)) {
                ToastUtil.showLongToastRes(R.string.schedule_time_too_long);
                return;
            } else if (activity.runningHours == 0 && activity.runningMinutes < 1) {
                ToastUtil.showLongToastRes(R.string.schedule_time_too_short);
                return;
            }
        }
        DialogUtil.createAlertDialogWithCancel(
                activity.getString(R.string.dialog_title),
                activity.getString(R.string.confirm_save_data),
                new ConfirmCallback(this, destinationCode, originCode)).showDialog(
                        activity.getFragmentManager());
    }    

    final void queryDepartment(final String destinationCode, final String originCode) {
        // The inner request needs the activity as its enclosing instance. The department code sent
        // here is the origin; the destination travels in SuccessHandler for the second lookup.
        activity.new DepartmentAddressRequest(activity.getApplicationContext())
        .isTokenInvalid(originCode)
        .setSuccessListener(new SuccessHandler(this, destinationCode))
        .setErrorListener(new FailureHandler(this))
        .setNetworkErrorListener(new NetworkErrorHandler(this))
        .execute();
    }
    
}
