/*
 * Abstract base screen for entering a custom task: a type picked from a popup list, origin and
 * destination codes, miles, remarks, running time and a copilot flag. SubmitClickListener
 * validates the form, stores the parsed hours and minutes here, and after confirmation looks up
 * the origin department's address. queryAddress then looks up the destination, and buildResult
 * packs the form into a CustomizeTaskTemplateResult for the subclass's onCustomTaskConfirmed.
 * Fields are protected or package-visible because the listener and handlers in this package read
 * and write them directly.
 */
package com.sf.itsp.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.google.common.collect.Maps;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.TrtmsBaseActivity;
import com.sf.contacts.domain.CustomizeTaskTemplate.CommonTaskType;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.util.UpperCaseTransformation;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaserCustomizeTaskActivity extends TrtmsBaseActivity {

    protected View taskTypeSelectView;
    protected TextView typeValueView;
    /**
     * Null until the user picks a type in the popup. SubmitClickListener refuses to submit while
     * it is null, and buildResult reads its type without a check.
     */
    protected CommonTaskType selectedTaskType;
    protected EditText originCodeEdit;
    protected EditText destinationCodeEdit;
    protected EditText miilesEdit;
    protected EditText remarksEdit;
    protected View remarksView;
    /**
     * Written by SubmitClickListener on each submit; buildResult reads them and later overwrites
     * runningHours with the rounded value.
     */
    protected int runningHours;
    protected int runningMinutes;
    protected TaskTypeSelectWindow taskTypeWindow;
    protected EditText runningHoursEdit;
    protected EditText runningMinutesEdit;
    protected CheckBox copilotCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_generate_layout);
        // This only binds views. It must run before setupListeners, which attaches listeners to
        // those fields.
        findViews();
        setupListeners();
    }
    
    private void findViews() {
        taskTypeSelectView = this.findViewById(R.id.task_type_select_view);
        typeValueView = (TextView)this.findViewById(R.id.type_value_view);
        originCodeEdit = (EditText)this.findViewById(R.id.origin_zone_code_text_view);
        destinationCodeEdit = (EditText)this.findViewById(R.id.destination_code_text);
        miilesEdit = (EditText)this.findViewById(R.id.miles_value_text);
        remarksView = this.findViewById(R.id.task_remakes_view);
        remarksEdit = (EditText)this.findViewById(R.id.remakes_text_view);
        runningHoursEdit = (EditText)this.findViewById(R.id.running_hours_edit_text);
        runningMinutesEdit = (EditText)this.findViewById(R.id.running_minute_edit_text);
        // The transformation only changes how the codes are displayed, so buildResult upper-cases
        // the text again itself.
        originCodeEdit.setTransformationMethod(new UpperCaseTransformation());
        destinationCodeEdit.setTransformationMethod(new UpperCaseTransformation());
        copilotCheckBox = (CheckBox)this.findViewById(R.id.has_copilot_check_box);
    }

    private void setupListeners() {
        // The popup is built once here with the application context and reused on every tap.
        taskTypeWindow = new TaskTypeSelectWindow(this.getApplicationContext(), new TaskTypeSelectWindow.TaskTypeSelectListener() {
            
            @Override
            public void onTaskTypeSelected(CommonTaskType taskType) {
                taskTypeWindow.dismiss();
                typeValueView.setText(taskType.title);
                // Remarks are shown only for the Other type, and SubmitClickListener requires
                // remarks only while this view is visible.
                remarksView.setVisibility(taskType.type == CommonTaskType.Other.type ? View.VISIBLE : View.GONE);
                selectedTaskType = taskType;
            }
        });
        taskTypeSelectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                taskTypeWindow.showAtLocation(taskTypeSelectView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Reopening the popup highlights the type chosen before, if any.
                if (selectedTaskType != null) {
                    taskTypeWindow.selectTaskType(selectedTaskType);
                }
            }
        });
        this.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.findViewById(R.id.positive_button).setOnClickListener(new SubmitClickListener(this));
        // Caps the hours field at 48 as the user types. For example, typing "49" replaces the text
        // with "48" and puts the cursor after both digits. The setText call fires this watcher
        // again, but 48 is not above 48, so it stops there.
        runningHoursEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               String text = String.valueOf(s);
               if (!"".equals(text)) {
                   if (Integer.parseInt(text) > 48) {
                       runningHoursEdit.setText(String.valueOf(48));
                       runningHoursEdit.setSelection(2);
                   }
               }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        // Same clamp for minutes at 59: "75" becomes "59".
        runningMinutesEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               String text = String.valueOf(s);
               if (!"".equals(text)) {
                   if (Integer.parseInt(text) > 59) {
                       runningMinutesEdit.setText(String.valueOf(59));
                       runningMinutesEdit.setSelection(2);
                   }
               }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    
   /**
    * Bottom popup listing the available custom task types. It reports the tapped type to its
    * listener but does not dismiss itself; the activity's listener does. The same taskTypes list
    * backs the adapter and the index lookup in selectTaskType.
    */
   public static class TaskTypeSelectWindow extends PopupWindow {
       private List<CommonTaskType> taskTypes = CommonTaskType.getAvailableCustomTaskTypes();
       private TaskTypeSelectListener listener;
       public TaskTypeSelectWindow(Context context, TaskTypeSelectListener listener) {
           this.listener = listener;
           initContent(LayoutInflater.from(context).inflate(R.layout.customize_task_select_window, null));
       }
       
       public void selectTaskType(CommonTaskType taskType) {
           // indexOf gives -1 for a type not in the list, so then no row matches and none is
           // highlighted.
           adapter.setSelectedPosition(taskTypes.indexOf(taskType));
       }
       
       private void initContent(final View contentView) {
           this.setContentView(contentView);
           this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
           this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
           // A focusable popup takes key input, and a background drawable is set so the popup can
           // be dismissed by back and outside touches.
           this.setFocusable(true);
           this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
           final ListView typesListView = (ListView)contentView.findViewById(R.id.type_select_list_view);
           adapter = new TaskTypeAdapter(contentView.getContext());
           typesListView.setAdapter(adapter);
           typesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   listener.onTaskTypeSelected((CommonTaskType)adapter.getItem(position));
               }
           });
           // Treats a release above the list's top edge, in the dimmed area, as a request to
           // close. For example, with the list's top at 600 and a tap released at y=200, the popup
           // is dismissed. Returning true consumes every touch on the content view.
           contentView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int bottom = contentView.findViewById(R.id.type_select_list_view).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
       }
       
       private TaskTypeAdapter adapter;
       
       private class TaskTypeAdapter extends ItemListAdapter {

           /**
            * MIN_VALUE matches no row position, so nothing is highlighted until
            * setSelectedPosition is called.
            */
           private int selectedPosition = Integer.MIN_VALUE;
           
           public TaskTypeAdapter(Context context) {
               super(context);
               setItems(taskTypes);
           }

           protected void bindItemView(TaskTypeItemView itemView, int position) {
               itemView.bindItem((CommonTaskType)getItem(position), selectedPosition == position);
           }
           protected TaskTypeItemView createItemView(ViewGroup parent) {
               return new TaskTypeItemView(context);
           }
           
           @Override
           protected View createView(ViewGroup parent) {
               return createItemView(parent);
           }
           
           @Override
           protected void bindView(View view, int position) {
               bindItemView((TaskTypeItemView)view, position);
           }
           
           public void setSelectedPosition(int position) {
               this.selectedPosition = position;
               // Rebinds the visible rows so only the selected one gets the highlight colours.
               this.notifyDataSetChanged();
           }
       }
       
       private class TaskTypeItemView extends BaseCustomizeView {
           
        private TextView titleView;
        private View selectionLineView;
           
           
        public TaskTypeItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.task_type_select_item_view;
        }

        @Override
        public void onViewInflated(View contentView) {
            titleView = (TextView)contentView.findViewById(R.id.title_value_view);
            selectionLineView = contentView.findViewById(R.id.selection_line_view);
        }
        
        /**
         * The selected row gets the menu_selection colour on both its underline and its title
         * text; other rows get the unselected line colour and normal text.
         */
        private void bindItem(CommonTaskType data, boolean selected) {
            titleView.setText(data.title);
            selectionLineView.setBackgroundResource(selected ? R.color.menu_selection : 
                R.color.menu_un_selector);
            titleView.setTextColor(selected ? this.getResources().getColor(R.color.menu_selection) : 
                this.getResources().getColor(R.color.normal_text));
        }
           
       }

       public interface TaskTypeSelectListener {
           void onTaskTypeSelected(CommonTaskType taskType);
       }
   }
   
   /**
    * Request to the department-address endpoint with a single "deptCode" parameter. The builder
    * method isTokenInvalid just stores that code and returns this, so calls can be chained.
    */
   class DepartmentAddressRequest extends ServiceUrlRequest {

       private String deptCode;
       public DepartmentAddressRequest(Context context) {
           super(context);
       }
       public DepartmentAddressRequest isTokenInvalid(String deptCode) {
           this.deptCode = deptCode;
           return this;
       }
       
       @Override
       protected String getUrlPath() {
           return "/resource/departmentAddress/getByDeptCode";
       }

       @Override
       protected Map<String, Object> getParams() {
           Map<String, Object> params = Maps.newHashMap();
           params.put("deptCode", deptCode);
           return params;
       }
       
   }
   
   /**
    * Second lookup, for the destination code. The success handler reads address, latitude and
    * longitude from the same body. A blank address, a server error or a network error each show a
    * toast and leave the form open. Only a non-blank address builds the result and passes it to
    * the subclass.
    */
   final void queryAddress(final String originAddress, final String destinationCode) {
       
       new DepartmentAddressRequest(this.getApplicationContext())
       .isTokenInvalid(destinationCode)
       .setSuccessListener(new SuccessCallback() {
        
        @Override
        public void onSuccess(ApiResponse response) {
            String destinationAddress = parseAddress(response.body);
            double destinationLatitude = parseLatitude(response.body);
            double destinationLongitude = parseLongitude(response.body);
            if (StringUtils.isBlank(destinationAddress)) {
                ToastUtil.showLongToast(getString(R.string.assure_dept_code_is_correct_3));
            } else {
                CustomizeTaskTemplateResult result = buildResult(originAddress, destinationAddress, 
                    destinationLatitude, destinationLongitude);
                onCustomTaskConfirmed(result);
            }
        }
    })
       .setErrorListener(new FailureCallback() {
        
        @Override
        public void onFailure(String code, String message) {
            ToastUtil.showLongToast(getString(R.string.assure_dept_code_is_correct_4));
        }
    })
       .setNetworkErrorListener(new NetworkErrorCallback() {
        
        @Override
        public void onNetworkError(String url, String error) {
            ToastUtil.showLongToast(getString(R.string.net_exception_plz_check));
        }
    })
       .execute();
   }
   
   /**
    * Returns "" when the body is not JSON or has no "address"; the error is only logged. Callers
    * treat blank as "department not found". It is package-visible because SuccessHandler uses it
    * for the origin lookup.
    */
   String parseAddress(String content) {
       String deptAddress = "";
       try{
           JSONObject obj = new JSONObject(content);
           deptAddress = obj.getString("address");
       } catch (JSONException e) {
           Logger2.error("Configuration", e);
       }
       return deptAddress;
   }
   
   /**
    * Returns 0 when the body can't be parsed or lacks the key, so the result may carry 0
    * coordinates. The latitude parser below works the same way.
    */
   private double parseLongitude(String content) {
       double longitude = 0;
       try{
           JSONObject obj = new JSONObject(content);
           longitude = obj.getDouble("longitude");
       } catch (JSONException e) {
           Logger2.error("Configuration", e);
       }
       return  longitude;
   }
   
   private double parseLatitude(String content) {
       double latitude = 0;
       try{
           JSONObject obj = new JSONObject(content);
           latitude = obj.getDouble("latitude");
       } catch (JSONException e) {
           Logger2.error("Configuration", e);
       }
       return  latitude;
   }
   
   /**
    * Reads the form fields at call time, not the values seen during validation. It expects
    * selectedTaskType to be non-null and runningHours and runningMinutes to have just been set by
    * SubmitClickListener.
    */
   private CustomizeTaskTemplateResult buildResult(String originAddress, String destinationAddress, 
       double latitude, double longitude) {
       CustomizeTaskTemplateResult result = new CustomizeTaskTemplateResult();
       result.setTaskType(selectedTaskType.type);
       result.setOriginCode(originCodeEdit.getText().toString().toUpperCase());
       result.setDestinationCode(destinationCodeEdit.getText().toString().toUpperCase());
       result.setCreatedDateTime(DateTimeUtil.now().getMillis());
       result.setUserName(AppPreferences.getLoginAccountId(getApplicationContext()));
       String milesTxt = miilesEdit.getText().toString().trim();
       // A blank miles field is stored as 0.
       int miles = StringUtils.isBlank(milesTxt) ? 0 : Integer.valueOf(milesTxt);
       result.setMiles(miles);
       // Remarks are kept only for the Other type; for any other type an empty string is stored
       // even if text was typed.
       if (selectedTaskType.type == CommonTaskType.Other.type) {
           result.setTaskRemakes(remarksEdit.getText().toString());
       } else {
           result.setTaskRemakes("");
       }
       // Hours and minutes are stored raw, and the running time is stored rounded. For example, 2
       // h 45 min gives hours 2, minutes 45 and running time 3, while 2 h 29 min gives running
       // time 2.
       result.setHours(runningHours);
       result.setMinutes(runningMinutes);
       // 分钟数满30进为1小时
       runningHours = runningMinutes >=30 ? runningHours + 1 : runningHours;
       result.setRunningTime(runningHours);
       result.setOriginAddress(originAddress);
       result.setDestinationAddress(destinationAddress);
       result.setLongitude(longitude);
       result.setLatitude(latitude);
       // The copilot flag is sent as 1 or 0.
       result.setIsCopilot(hasCopilot() ? 1 : 0);
       return result;
   }
   
   private boolean hasCopilot() {
	   return copilotCheckBox.isChecked();
   }
   
   public abstract void onCustomTaskConfirmed(CustomizeTaskTemplateResult result);
}
