/*
 * Collects a feedback report from the user, checks it on the device and uploads it. A full-screen
 * popup sets the feedback type. A radio group sets the problem level and shows or hides the
 * anonymity checkbox. A text watcher keeps the character counter and text colours in step with the
 * 100-character limit. The confirm button runs its checks in a fixed order and only then calls
 * submitFeedback, which sends the request and reports the outcome by dialog or toast. selectedType
 * and problemLevel start null and are filled only by the popup and the radio group; the navigation
 * bar's right button opens FeedbackHistoryActivity.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.framework.NavigationBar;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.UploadFeedbackRequest;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

public class FeedbackActivity extends NavigationActivity {
    /**
     * Each index equals the constant's declaration position, which the popup relies on when it
     * looks a type up through values()[index]; the same index is sent to the server as the
     * suggestion type. Descriptions are read from the application's string resources when the enum
     * is first loaded, so TransitApplication.getInstance() must already return the application by
     * then.
     */
    public enum FeedBackTypeItem {
        COMPLAIN(0, TransitApplication.getInstance().getString(R.string.problem_complaint)),
        SUGGEST(1, TransitApplication.getInstance().getString(R.string.work_suggest)),
        HELP(2, TransitApplication.getInstance().getString(R.string.personal_ask_help)),
        PROBLEM(3, TransitApplication.getInstance().getString(R.string.feedback_problem)),
        CONSULT(4, TransitApplication.getInstance().getString(R.string.buzz_consult));

        private int index;
        private String description;

        FeedBackTypeItem(int index, String description) {
            this.index = index;
            this.description = description;
        }

        public int getIndex() {
            return index;
        }

        public String getDescription() {
            return description;
        }
    }

    private TextView suggestionView;

    private TextView countView;

    private TextView confirmButton;
    private EditText mobileView;
    private CheckBox anonymityBox;
    /**
     * Null until a level radio button is checked, and the confirm handler refuses to submit while
     * it is null; once set it holds 0, 1 or 2.
     */
    private Integer problemLevel;
    /**
     * Null until a type is picked in the popup; only the popup listener assigns it.
     */
    private FeedBackTypeItem selectedType;

    /**
     * Focusable popup that fills the screen and lists the five feedback types. Picking one
     * dismisses it and hands the type to the listener, while tapping the cancel button or the area
     * outside the panel only dismisses it.
     */
    private static class FeedbackTypePopup extends PopupWindow {
        private TextView complainView;
        private TextView suggestView;
        private TextView helpView;
        private TextView problemView;
        private TextView consultView;
        private OnTypeSelectedListener listener;

        public interface OnTypeSelectedListener {
            void onSelected(FeedBackTypeItem item);
        }

        private void setListener(OnTypeSelectedListener listener) {
            this.listener = listener;
        }

        private FeedbackTypePopup(Context context) {
            // Both dimensions match the parent, so the transparent root covers the screen and can
            // catch taps outside the panel; the last argument makes the popup focusable.
            super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            View contentView = LayoutInflater.from(context).inflate(R.layout.feedback_type_window, null);
            bindTypeViews(contentView);
            bindDismissListeners(contentView);

            setContentView(contentView);
            // A colour value of zero is fully transparent, so only the panel from the layout is
            // visible.
            setBackgroundDrawable(new ColorDrawable(0));
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        /**
         * Each handler looks its type up as values()[X.getIndex()], which lands on X only while
         * every index matches its ordinal; for example, SUGGEST has index 1 and is declared
         * second, so values()[1] is SUGGEST.
         */
        private void bindTypeViews(View contentView) {
            complainView = (TextView) contentView.findViewById(R.id.type_complain);
            complainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(FeedBackTypeItem.values()[FeedBackTypeItem.COMPLAIN.getIndex()]);
                }
            });

            suggestView = (TextView) contentView.findViewById(R.id.type_suggest);
            suggestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(FeedBackTypeItem.values()[FeedBackTypeItem.SUGGEST.getIndex()]);
                }
            });

            helpView = (TextView) contentView.findViewById(R.id.type_help);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(FeedBackTypeItem.values()[FeedBackTypeItem.HELP.getIndex()]);
                }
            });
            problemView = (TextView) contentView.findViewById(R.id.feedback_problem);
            problemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(FeedBackTypeItem.values()[FeedBackTypeItem.PROBLEM.getIndex()]);
                }
            });

            consultView = (TextView) contentView.findViewById(R.id.buzz_consult);
            consultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(FeedBackTypeItem.values()[FeedBackTypeItem.CONSULT.getIndex()]);
                }
            });
        }

        /**
         * Dismisses first and then notifies, so the popup is already closed when the activity
         * updates its type label; with no listener set, the choice is dropped.
         */
        private void onItemSelected(FeedBackTypeItem item) {
            dismiss();
            if (listener != null) {
                listener.onSelected(item);

            }
        }

        private void bindDismissListeners(View contentView) {
            // Taps on the full-screen root, outside the panel, close the popup without choosing a
            // type.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Consume touches on the panel so they don't reach the dismissing background
            contentView.findViewById(R.id.content_panel).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            contentView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private View typeView;
    private TextView typeContentView;
    private RadioGroup levelGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setRightButtonText(R.string.feedback_history_title);
        navigationBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FeedbackHistoryActivity.class);
                startActivity(intent);
            }
        });

        suggestionView = (TextView) findViewById(R.id.suggestion_text_view);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        countView = (TextView) findViewById(R.id.count_view);
        mobileView = (EditText) findViewById(R.id.mobile_text_view);

        typeView = findViewById(R.id.feedBack_type_view);
        typeContentView = (TextView) findViewById(R.id.feedBack_type_content);
        anonymityBox = (CheckBox) findViewById(R.id.anonymity);
        levelGroup = (RadioGroup) findViewById(R.id.problem_level_group);

        // Only SF_driver users get the level_2 option made visible here; for other users its
        // visibility is left as the layout sets it.
        if (TransitApplication.getInstance().getUserType() == User.UserType.SF_driver) {
            View view = findViewById(R.id.level_2);
            view.setVisibility(View.VISIBLE);
        }
        levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Levels 1 and 2 show the anonymity checkbox. Level 0 hides it and unchecks it, so
                // a level 0 report goes out as not anonymous and the mobile number checks apply to
                // it. Any other id leaves problemLevel unchanged.
                switch (checkedId){
                    case R.id.level_1:
                        anonymityBox.setVisibility(View.VISIBLE);
                        problemLevel = 1;
                        break;
                    case R.id.level_2:
                        anonymityBox.setVisibility(View.VISIBLE);
                        problemLevel = 2;
                        break;
                    case R.id.level_0:
                        anonymityBox.setVisibility(View.INVISIBLE);
                        anonymityBox.setChecked(false);
                        problemLevel = 0;
                        break;
                    default:break;
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickThrottle reports a repeat click, only a toast appears and nothing is
                // checked or sent.
                if (ClickThrottle.isRepeatClick()) {
                    Toast.makeText(FeedbackActivity.this, R.string.click_fast_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // The checks run in order and stop at the first failure, each with its own
                    // toast: a type is chosen, the text is not blank, and the text is at most 100
                    // characters. Unless anonymity is checked, the mobile number must then be
                    // non-blank and valid, and finally a problem level must be chosen. For
                    // example, 101 characters of text fail at the length check before the mobile
                    // number is looked at.
                    if (selectedType == null) {
                        ToastUtil.showShortToast(getString(R.string.please_choice_suggest_type));
                    } else if (StringUtils.isBlank(suggestionView.getText().toString())) {
                        ToastUtil.showShortToast(getString(R.string.please_input_suggest_content));
                    } else if (suggestionView.getText().toString().length() > 100) {
                        ToastUtil.showShortToast(String.format(getString(R.string.no_rather_than_char), 100));
                    } else if (!anonymityBox.isChecked() && StringUtils.isBlank(mobileView.getText().toString())){
                        ToastUtil.showShortToast(getString(R.string.please_input_your_phone_we_can_contact_you));
                    } else if (!anonymityBox.isChecked() && StringValidator.isNotMobileNumber(mobileView.getText().toString())){
                        ToastUtil.showShortToast(getString(R.string.please_input_current_phone));
                    } else if (problemLevel == null){
                        ToastUtil.showShortToast(getString(R.string.please_choice_problem_level));
                    } else {
                        // The mobile field's text is passed even when anonymity is checked, in
                        // which case it was not checked above. opType comes from the current user
                        // type's role.
                        submitFeedback(suggestionView.getText().toString(), mobileView.getText().toString(),
                                selectedType.getIndex(), anonymityBox.isChecked(),
                                TransitApplication.getInstance().getUserType().role, problemLevel);
                    }
                }
            }
        });
        suggestionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the view's text rather than s. A length of 105 shows "105/100" and turns
                // both the text and the counter red; 100 or fewer keeps them black.
                CharSequence charSequence = suggestionView.getText();
                suggestionView.setTextColor(textColorFor(charSequence));
                countView.setText(String.format("%s/%s", charSequence.length(), 100));
                countView.setTextColor(textColorFor(charSequence));
            }
        });

        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap. Its listener copies the chosen description
                // into the label and stores the type for the confirm checks.
                FeedbackTypePopup popup = new FeedbackTypePopup(FeedbackActivity.this);
                popup.setListener(new FeedbackTypePopup.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(FeedBackTypeItem item) {
                        typeContentView.setText(item.getDescription());
                        selectedType = item;
                    }
                });
                // typeView supplies the window to attach to; gravity BOTTOM with zero offsets
                // places the screen-sized popup at the bottom of that window.
                popup.showAtLocation(typeView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Red once the length exceeds 100, the same limit the confirm handler enforces; exactly 100
     * characters stays black.
     */
    private int textColorFor(CharSequence charSequence) {
        Resources res = getResources();

        return res.getColor(charSequence.length() > 100 ? R.color.comm_red : R.color.comm_black);
    }

    /**
     * Adds the login account id from preferences and the current date, taken at submit time, to
     * the upload. A loading message tied to this activity is shown while the request runs. A
     * response with success true opens the result dialog and one with success false shows nothing.
     * Server failures and network errors each show a short toast.
     */
    private void submitFeedback(String feedbackContent, String contactMobile, final Integer suggestionType, final Boolean anonymity, final Integer opType, final Integer problemLevel) {
        // Submit feedback and show the result dialog on success.
        new UploadFeedbackRequest(TransitApplication.getInstance()).setFeedback(feedbackContent, contactMobile, AppPreferences.getLoginAccountId(getApplicationContext()), DateTimeUtil.nowDate(), suggestionType, anonymity, opType, problemLevel).withLoading(getString(R.string.commit_suggest_ing), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.success) {
                            new OperationResultDialog()
                                    .showSuccess(getFragmentManager(), getString(R.string.feedback_success));
                        }
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String s, String s1) {
                        ToastUtil.showShortToast(getString(R.string.feedback_fail_retry));
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String s, String s1) {
                        ToastUtil.showShortToast(getString(R.string.net_error));
                    }
                }).execute();
    }

    @Override
    protected int getTitleRes() {
        return R.string.feedback;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feedback_view;
    }
}
