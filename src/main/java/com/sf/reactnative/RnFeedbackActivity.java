package com.sf.reactnative;

import com.sf.react.codepush.load.CodePushReactActivity;

/**
 * 意见反馈 (RN 界面), extra "feedback_photo_path": the screenshot to attach.
 */
public class RnFeedbackActivity extends CodePushReactActivity {

    @Override
    protected String getBundleName() {
        return "feedback.android";
    }

    /**
     * The instance manager is prepared by the application at start-up.
     */
    @Override
    public void setUp() {
    }
}
