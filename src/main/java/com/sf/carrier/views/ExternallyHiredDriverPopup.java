/*
 * Popup for entering an externally hired driver: a phone number, hidden for SF-type app users,
 * plus a name or an employee code. When the phone field loses focus with text in it, the full
 * number is looked up; a found name fills the name field and locks it, no match clears and unlocks
 * it, and errors clear and lock it. Confirm validates the input, parses the full phone into a
 * long, and shows a confirm dialog whose positive button reports phone and name to the listener.
 * Country choice is handed to the listener, which can then call setCountryCode.
 */
package com.sf.carrier.views;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.QueryDriverRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.User;
import com.sf.itsp.domain.UserDetail;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

public class ExternallyHiredDriverPopup extends BasePopupWindow {

    private EditText nameEdit, phoneEdit;

    private ProgressDialog progressDialog;

    private ExternallyHiredDriverListener listener;

    private TextView countryCodeText;

    private View rootView;

    /**
     * Entries come from the phone_prefix_list resource. The first entry is the default country,
     * and the displayed text drops each entry's first two characters.
     */
    private List<String> phonePrefixes;

    /**
     * Starts as the whole first entry, which addCountryPrefix treats as the default country.
     */
    private String countryCode;

    /**
     * Set only on confirm for non-SF app users; otherwise it keeps its previous value or the long
     * default of 0.
     */
    private long driverPhoneNumber;

    /**
     * Full number last sent for lookup. Later edits that produce a different full number clear the
     * name field.
     */
    private String lastValidPhone;

    /**
     * Holds the lookup result; the confirm handler reads the name field into a local of the same
     * name instead.
     */
    private String driverName;

    public ExternallyHiredDriverPopup(Context context, FragmentManager fm, User.UserType userType) {
        super(context, fm, R.layout.externally_hired_driver, userType);
    }

    @Override
    protected void initContentView(View rootView) {
        this.rootView = rootView;
        // 手机号码前缀
        phonePrefixes = Arrays.asList(TransitApplication.getInstance().getResources().getStringArray(R.array.phone_prefix_list));
        // 初始化选中地区列表第一项
        countryCode = phonePrefixes.get(0);

        // Phone visibility, and later phone validation, follow the app-wide user type from
        // TransitApplication. The name-versus-employee-code choice follows the userType passed to
        // the constructor.
        rootView.findViewById(R.id.phone_number_view).setVisibility(TransitApplication.getInstance().getUserType().isSf ? View.GONE : View.VISIBLE);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_number_edit);
        countryCodeText = (TextView) rootView.findViewById(R.id.country_zone_text);
        countryCodeText.setText(stripCountryPrefix(countryCode));

        // 根据用户类型显示员工码或姓名输入框
        rootView.findViewById(userType == User.UserType.SF ? R.id.employee_code_panel : R.id.driver_name_panel).setVisibility(View.VISIBLE);
        // For SF users the same nameEdit field holds the employee code, and the lookup result is
        // written into it too.
        nameEdit = (EditText) rootView.findViewById(userType == User.UserType.SF ? R.id.employee_code_view : R.id.name_view);

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phone = phoneEdit.getText().toString().trim();
                String fullPhone = addCountryPrefix(phone);
                if (!hasFocus) {
                    // An empty full number skips the lookup and just leaves the name field
                    // editable.
                    if (!TextUtils.isEmpty(fullPhone)) {
                        lastValidPhone = fullPhone;
                        showProgress();
                        new QueryDriverRequest(getContext()).setDriverQuery(fullPhone, 2)
                                .setSuccessListener(new SuccessCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse apiResponse) {
                                        hideProgress();

                                        // A blank body means no driver was found, so the name is
                                        // cleared and left for the user to type.
                                        if (StringUtils.isBlank(apiResponse.body)) {
                                            driverName = "";
                                            nameEdit.setText(driverName);
                                            setNameEditEnabled(true);
                                        } else {
                                            UserDetail user = (UserDetail) JsonUtils.fromJson(apiResponse.body, TypeToken.get(UserDetail.class));
                                            // A null parse gives an empty name. A found name is
                                            // locked so it cannot be edited; an empty one stays
                                            // editable.
                                            driverName = user == null ? "" : user.getUserInfo().getUserName();
                                            nameEdit.setText(driverName);
                                            if (!TextUtils.isEmpty(driverName)) {
                                                setNameEditEnabled(false);
                                            } else {
                                                setNameEditEnabled(true);
                                            }
                                        }
                                    }
                                })
                                .setErrorListener(new FailureCallback() {
                                    @Override
                                    public void onFailure(String code, String message) {
                                        // Both failure paths clear and lock the name field. It
                                        // becomes editable again when the phone field regains
                                        // focus.
                                        ToastUtil.showLongToast(message);
                                        nameEdit.setText("");
                                        setNameEditEnabled(false);
                                        hideProgress();

                                    }
                                })
                                .setNetworkErrorListener(new NetworkErrorCallback() {
                                    @Override
                                    public void onNetworkError(String code, String message) {
                                        ToastUtil.showLongToast(message);
                                        nameEdit.setText("");
                                        setNameEditEnabled(false);
                                        hideProgress();
                                    }
                                }).execute();
                    } else {
                        setNameEditEnabled(true);
                    }
                } else {
                    // Gaining focus on the phone field always unlocks the name field.
                    setNameEditEnabled(true);
                }
            }
        });

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String newPhone = phoneEdit.getText().toString().trim();
                // Blank text leaves the name alone. Otherwise, if the full number no longer equals
                // the last looked-up one, for example after a single digit is changed, the
                // filled-in name is cleared.
                if (!StringUtils.isBlank(newPhone)) {
                    if (!addCountryPrefix(newPhone).equals(lastValidPhone)) {
                        nameEdit.setText("");
                    }
                }
            }
        });

        EditTextLimiter.limit(phoneEdit);
        // The name or employee code is capped at 30 characters.
        EditTextLimiter.setMaxLength(nameEdit, 30);

        rootView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneEdit.getText().toString();
                final String driverName = nameEdit.getText().toString();
                // A name or code is required for every user type; only the message differs.
                if (StringUtils.isBlank(driverName)) {
                    showErrorAndFocus(getContext().getString(
                            userType == User.UserType.SF ? R.string.externally_driver_employee_code_not_empty_message: R.string.externally_driver_name_not_empty_message),
                            nameEdit);
                    return;
                }

                // Phone checks and parsing run only for non-SF app users, whose phone field is
                // visible.
                if (!TransitApplication.getInstance().getUserType().isSf) {
                    if (StringUtils.isBlank(phoneNumber)) {
                        showErrorAndFocus(getContext().getString(R.string.diver_phone_number_not_empty_message), phoneEdit);
                        return;
                    } else if (!StringValidator.isPhoneNumber(phoneNumber)) {
                        showErrorAndFocus(getContext().getString(R.string.externally_incorrect_driver_phone_number_message), phoneEdit);
                        return;
                    }

                    String fullPhone = addCountryPrefix(phoneNumber);
                    // The country code becomes part of the digits. parseLong throws
                    // NumberFormatException if the combined string holds anything other than an
                    // optional sign and digits.
                    driverPhoneNumber = Long.parseLong(fullPhone);
                }

                // A fresh dialog is built on each confirm and stored in confirmDialog so that
                // dismissing this popup also closes it.
                confirmDialog = new ExternallyConfirmDialog();
                confirmDialog.setLabelText(getContext().getString(R.string.externally_driver_label_text));
                confirmDialog.setValueText(driverName);
                confirmDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the name as read at confirm time. listener has no null check
                        // here, so setListener must have been called.
                        listener.onConfirm(driverPhoneNumber, driverName);
                        dismiss();
                    }
                });
                // getFragmentManager returns the manager passed to the constructor, which must not
                // be null for the dialog to show.
                confirmDialog.show(getFragmentManager());
            }
        });

        rootView.findViewById(R.id.select_country_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectCountry();
                }
            }
        });
    }

    private String addCountryPrefix(String phone) {
        String fullPhone;
        //外国的号码输入框中 拼上国家编码
        if (!phonePrefixes.get(0).contains(countryCode)) {
            fullPhone = countryCode + phone;
        } else {
            fullPhone = phone;
        }
        return fullPhone;
    }

    /**
     * 触摸内容区域时让根视图获取焦点
     */
    @Override
    public void onContentTouch(View v, MotionEvent event) {
        // Taking focus into the root pulls it off the phone field, which fires the lookup in the
        // focus-change listener.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    public interface ExternallyHiredDriverListener {
        void onSelectCountry();

        void onConfirm(long phoneNumber, String userName);
    }

    public void setListener(ExternallyHiredDriverListener listener) {
        this.listener = listener;
    }

    /**
     * 设置员工名称是否可以编辑
     *
     * @param enabled true->可以编辑 false->不能编辑,name显示查询结果
     */
    public void setNameEditEnabled(Boolean enabled) {
        // Unboxing a null Boolean throws. On disable, setFocusable(false) also clears
        // focus-in-touch-mode, so re-enabling sets both again.
        if (enabled) {
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.setTextColor(getContext().getResources().getColor(R.color.text_color_5));
        } else {
            nameEdit.setFocusable(false);
            nameEdit.setTextColor(getContext().getResources().getColor(R.color.item_border_color));
        }
    }

    /**
     * Created lazily once and reused for later lookups.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getContext().getString(R.string.load_progress_bar_tip));
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置国家编码
     */
    public void setCountryCode(String countryCode) {
        // When the current code does not contain the new one, the name is cleared and focus moves
        // to the phone field, so leaving it re-runs the lookup. Choosing the same code keeps the
        // name.
        if (!this.countryCode.contains(countryCode)) {
            nameEdit.setText("");
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
        }
        this.countryCode = countryCode;
        countryCodeText.setText(stripCountryPrefix(this.countryCode));
    }

    /**
     * 查找包含该国家编码的前缀项，返回去掉前两个字符后的文本；
     * 找不到时使用列表第一项
     */
    private String stripCountryPrefix(String fulPhoneCode) {
        // The first entry containing the code wins, and its first two characters are dropped;
        // entries shorter than two characters would throw. With no match, the first entry is used.
        for (int i = 0; i < phonePrefixes.size(); i++) {
            if (phonePrefixes.get(i).contains(fulPhoneCode)) {
                return phonePrefixes.get(i).substring(2, phonePrefixes.get(i).length());
            }
        }

        return phonePrefixes.get(0).substring(2, phonePrefixes.get(0).length());
    }
}
