/*
 * Shows one feedback record as a row with its type, content, upload time, handling status, reply
 * text, reply time and replier, plus an optional star rating area. onViewInflated must run before
 * setModel, because setModel writes into the child views found there. setModel keeps the record
 * and fills the texts, then setGrade decides whether the rating area shows and whether the stars
 * and submit label are active. Moving the stars writes the score into the record and the score
 * label. The submit label parses the score back from that label, sends it with
 * FeedbackCommentRequest, and on success init locks the row and marks the record as evaluated.
 */
package com.sf.framework.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.contacts.domain.FeedbackInformation;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.FeedbackActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.FeedbackCommentRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class FeedbackHistoryItemView extends BaseCustomizeView {

    private static final String logTag = FeedbackHistoryItemView.class.getSimpleName();
    /**
     * 反馈类型
     */
    private TextView typeValueView;
    /**
     * 反馈内容
     */
    private TextView contentValueView;
    /**
     * 上传时间
     */
    private TextView uploadTimeView;
    /**
     * 处理结果
     */
    private TextView handleStateView;
    /**
     * 回复内容
     */
    private TextView handleContentView;
    /**
     * 回复时间
     */
    private TextView handleTimeView;
    /**
     * 回复人
     */
    private TextView handleUserView;
    /**
     * 评论容器
     */
    private RelativeLayout gradeLayout;
    /**
     * 评价控件
     */
    private com.sf.framework.view.CustomRatingBar ratingBar;
    /**
     * 评价分数
     */
    private TextView gradeValueView;
    /**
     * 提交标签
     */
    private TextView gradeSubmitView;
    /**
     * 已評論
     */
    private TextView gradeEvaluatedView;
    /**
     * feedbackId
     */
    private Long feedbackId;
    /**
     * 评价星级
     */
    private int evaluatedScore;

    /**
     * Indexed by the record's result type, so only values 0 to 3 have a name; the list from
     * Arrays.asList is fixed-size.
     */
    private List<String> statusNames = Arrays.asList("待处理", "处理中", "关闭", "已完结");
    /**
     * The record bound last; the rating listener and init write into this same object, so changes
     * stay on the instance the caller passed to setModel.
     */
    private FeedbackInformation feedbackInformation;

    public FeedbackHistoryItemView(Context context) {
        super(context);
    }

    public FeedbackHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_history_item_view;
    }

    @Override
    public void onViewInflated(View view) {
        typeValueView = (TextView) findViewById(R.id.type_value);
        contentValueView = (TextView) findViewById(R.id.content_value);
        uploadTimeView = (TextView) findViewById(R.id.upload_time_value);
        handleStateView = (TextView) findViewById(R.id.handle_state_value);
        handleContentView = (TextView) findViewById(R.id.handle_content_value);
        handleTimeView = (TextView) findViewById(R.id.handle_time_value);
        handleUserView = (TextView) findViewById(R.id.handle_user_value);
        gradeLayout = (RelativeLayout) findViewById(R.id.rl_grade);
        ratingBar = (CustomRatingBar) findViewById(R.id.rc_rate);
        gradeValueView = (TextView) findViewById(R.id.tv_grade_value);
        gradeSubmitView = (TextView) findViewById(R.id.tv_grade_submit);
        gradeEvaluatedView = (TextView) findViewById(R.id.tv_grade_evaluated);

        // Stars start locked; setGrade unlocks them only for records that can be rated and are not
        // rated yet.
        ratingBar.setClickable(false);
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.RatingChangeListener() {

            @Override
            public void onRatingChanged(float ratingCount) {
                Logger2.debug("CustomRatingBar","RatingBar-Count=" + ratingCount);
                // The float is truncated toward zero, so 3.5 stars becomes 3; the label then shows
                // 3 in the grade-unit format, which the submit listener later parses back.
                evaluatedScore = (int) ratingCount;
                feedbackInformation.setEvaluatedScore(evaluatedScore);
                String evaluatedScoreStr = String.valueOf(evaluatedScore);
                gradeValueView.setText(TransitApplication.getInstance().getString(R.string.feedback_grade_unit, evaluatedScoreStr));
            }
        });
        gradeSubmitView.setOnClickListener(new SubmitClickListener());
    }

    public void setModel(FeedbackInformation model) {
        this.feedbackInformation = model;
        // The type is used as an ordinal into the enum values, so a type outside that range throws
        // ArrayIndexOutOfBoundsException.
        FeedbackActivity.FeedBackTypeItem feedBackTypeItem = FeedbackActivity.FeedBackTypeItem.values()[model.getType()];
        typeValueView.setText(feedBackTypeItem.getDescription());
        contentValueView.setText(StringUtils.toTrimmedString((Object) model.getFeedbacContent()));
        // The pattern "HH" prints hours 00 to 23, so a time just after midnight shows as 00:05.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        uploadTimeView.setText(formatter.format(model.getUploadTime()));
        handleStateView.setText(statusNames.get(model.getResultType()));
        handleContentView.setText(StringUtils.toTrimmedString((Object) model.getRemark()));
        // A missing handle time shows as an empty string instead of being formatted.
        handleTimeView.setText(model.getHandleTime() == null ? ""
                : formatter.format(model.getHandleTime()));
        handleUserView.setText(StringUtils.toTrimmedString((Object) model.getHandleUser()));
        setGrade(model);
    }

    /**
     * 设置评论状态
     */
    private void setGrade(FeedbackInformation feedbackInformation) {
        // Kept for submitScore, which sends the rating for this id.
        feedbackId = feedbackInformation.getId();
        gradeLayout.setVisibility(feedbackInformation.canEvaluated()? View.VISIBLE:View.GONE);
        if(feedbackInformation.canEvaluated()){
            gradeLayout.setVisibility(View.VISIBLE);
            // This local shadows the evaluatedScore field and is unboxed for setStar and the zero
            // test; zero shows the not-evaluated text, and any other value, such as 4, is shown
            // through the grade-unit format.
            Integer evaluatedScore = feedbackInformation.getEvaluatedScore();
            String evaluatedScoreStr = String.valueOf(evaluatedScore);
            ratingBar.setStar(evaluatedScore);
            if(evaluatedScore==0) {
                gradeValueView.setText(R.string.not_evaluated);
            }else {
                gradeValueView.setText(String.format(TransitApplication.getInstance().getString(R.string.feedback_grade_unit), evaluatedScoreStr));
            }

            // A rated record shows the evaluated label with locked stars; an unrated one shows the
            // submit label with active stars.
            if(feedbackInformation.isEvaluated()){
                ratingBar.setClickable(false);
                gradeSubmitView.setVisibility(View.GONE);
                gradeEvaluatedView.setVisibility(View.VISIBLE);
            }else{
                ratingBar.setClickable(true);
                gradeSubmitView.setVisibility(View.VISIBLE);
                gradeEvaluatedView.setVisibility(View.GONE);
            }
        }else{
            gradeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交评分
     */
    private void submitScore(int score){
        Logger2.debug(logTag, score);
        // The host context is cast to Activity for the loading dialog. Success shows a toast and
        // calls init, while a failure or network error only shows a toast, so the row stays open
        // for another try.
        new FeedbackCommentRequest(TransitApplication.getInstance())
                .setComment(score, feedbackId).withLoading(getResources().getString(R.string.submit), (Activity) getContext()).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                showToast(getResources().getString(R.string.submit_success));
                init();
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String e, String reason) {
                showToast(reason);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String message) {
                showToast(message);
            }
        }).execute();
    }

    /**
     * Switches the row to its rated state and records in the model the score the rating listener
     * last set, along with status 1, so a later setModel with the same record shows it as
     * evaluated.
     */
    private void init(){
        gradeSubmitView.setVisibility(View.GONE);
        gradeEvaluatedView.setVisibility(View.VISIBLE);
        ratingBar.setClickable(false);
        feedbackInformation.setEvaluatedScore(evaluatedScore);
        feedbackInformation.setEvaluatedStatus(1);
    }

    private void showToast(String msg){
        ToastUtil.showLongToast(msg);
    }

    private class SubmitClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The label holds either the not-evaluated text or a score in the grade-unit format;
            // only the second contains the unit string.
            String score = gradeValueView.getText().toString().trim();
            if(score.contains(TransitApplication.getInstance().getString(R.string.grade_unit))){
                // Drops the last character, meant to be the unit, and parses the rest, so a score
                // of 4 followed by the unit sends 4; text that does not parse sends 0.
                int result = NumberUtil.parseIntOrDefault(score.substring(0, score.length() - 1), 0);
                submitScore(result);
            }else{
                // Reached when no score was chosen, which leaves the label showing the
                // not-evaluated text.
                Toast.makeText(context, R.string.pls_choose_stars, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
