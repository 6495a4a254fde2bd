/*
 * On creation, builds a JSON description of the feedback settings by filling a FeedbackParam and
 * passing it to JsonUtils. The HTTP and image server addresses, the channel id and the logged-in
 * account come from app settings and login state. The owner, module and page size are fixed
 * values.
 */
package com.sf.framework.activities;

import android.os.Bundle;

import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.util.AppUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;

public class NewFeedbackActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildFeedbackParams();
    }

    @Override
    protected int getTitleRes() {
        return R.string.feedback;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_new_feedback;
    }

    /**
     * Collects the server addresses and channel id from AppUtil and the account id from
     * AppPreferences, adds the fixed owner, module and page size of 6, and converts the filled
     * object to JSON.
     */
    private String buildFeedbackParams() {
        FeedbackParam param = new FeedbackParam();
        param.setHost(AppUtil.getHttpServer(this));
        param.setImageHost(AppUtil.getImageServer(this));
        param.setOwner("CLBZUSR");
        param.setChanneled(AppUtil.getFeedbackChannelId(this));
        param.setModule("Enterprise");
        param.setFeedbackUser(AppPreferences.getLoginAccountId(this));
        param.setPageSize(6);
        return JsonUtils.toJson(param);
    }

    /**
     * Holder of the feedback settings, filled only through setters before being converted to JSON;
     * as an inner class each instance also holds a reference to the activity.
     */
    public class FeedbackParam implements Serializable {

        private String host;
        private String imageHost;
        private String owner;
        private String channeled;
        private String module;
        private String feedbackUser;
        private int pageSize;

        public void setHost(String host) {
            this.host = host;
        }

        public void setImageHost(String imageHost) {
            this.imageHost = imageHost;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setChanneled(String channeled) {
            this.channeled = channeled;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setFeedbackUser(String feedbackUser) {
            this.feedbackUser = feedbackUser;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
