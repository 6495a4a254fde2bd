/*
 * Review variant of the abnormal screen, whose description is always empty.
 */
package com.sf.base.report;

/**
 * 功能描述 : 异常上报的界面
 * @see AbnormalActivity
 */
public class AbnormalReviewActivity extends AbnormalActivity {

    @Override
    protected String getDescription() {
        return "";
    }
}
