/*
 * Lets the user turn five kinds of message notice on or off; each is a switch keyed in switchMap
 * by its message code. On open and on swipe-to-refresh it fetches the server's settings and sets
 * each switch from its status, where 1 means on, without triggering the listeners. A user toggle
 * sends an update with status 1 or 0 and, if that request fails, flips the switch back silently.
 * updatingSwitches is the shared flag that tells the listeners a change came from code. Two rows
 * are hidden unless the msgNoticeSwitch flag read through AppUtil is true.
 */
package com.sf.framework.activities.setting;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.log.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.MessageNoticeDetail;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.MsgConfigListRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.MsgConfigUpdateRequest;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.SwipeLoadRefreshLayout;
import com.sf.framework.util.SwitchButton;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 消息通知设置
 */
public class MessageSettingActivity extends NavigationActivity {
    private SwipeLoadRefreshLayout refreshLayout;
    private View noticeLayout;
    private View refreshNoticeLayout;
    private SwitchButton newQuoteNoticeSwitch;
    private SwitchButton quoteStartNoticeSwitch;
    private SwitchButton winBidNoticeSwitch;
    private SwitchButton outBidNoticeSwitch;
    private SwitchButton unpaidBidNoticeSwitch;

    /**
     * True only inside setSwitchCheckedSilently; each change listener checks it and skips the
     * server update while it is set.
     */
    private boolean updatingSwitches;

    /**
     * Maps message code to switch. applyNoticeDetails looks it up by code, and findMsgCode
     * searches it in reverse to get a switch's code.
     */
    private HashMap<String, SwitchButton> switchMap;

    private LinearLayout quoteStartLayout;
    private LinearLayout outBidLayout;
    private boolean msgNoticeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. Views must be bound first, because the next call puts the switches into
        // switchMap and setupListeners attaches listeners to them; before binding they are null.
        findViews();
        initSwitchMap();
        setupListeners();
        loadNoticeSettings();
    }

    private void initSwitchMap() {
        // The flag defaults to false, so when it is absent the quote-start and out-bid rows stay
        // hidden after a successful load.
        msgNoticeEnabled = AppUtil.readMetaDataBoolean(MessageSettingActivity.this, "msgNoticeSwitch", false);
        switchMap = new HashMap<String, SwitchButton>();
        switchMap.put("2001", newQuoteNoticeSwitch);
        switchMap.put("2002", quoteStartNoticeSwitch);
        switchMap.put("2004", winBidNoticeSwitch);
        switchMap.put("2003", outBidNoticeSwitch);
        switchMap.put("2005", unpaidBidNoticeSwitch);
    }

    private void loadNoticeSettings() {
        new MsgConfigListRequest(MessageSettingActivity.this).withLoading(getString(R.string.load_progress_bar_tip), MessageSettingActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Stops the refresh indicator for both the initial load and a
                        // pull-to-refresh, since both go through this request.
                        refreshLayout.setRefreshing(false);
                        // An empty body still counts as a successful load: the content is shown
                        // and every switch keeps its current state.
                        if (StringUtils.isEmpty(response.body)) {
                            showContent(true);
                        } else {
                            // Parses the body as an array of MessageNoticeDetail and returns it as
                            // a list.
                            List<MessageNoticeDetail> details = JsonUtils.fromJsonList(response.body, 
                            		com.google.gson.reflect.TypeToken.get(MessageNoticeDetail[].class));
                            showContent(true);
                            applyNoticeDetails(details);
                        }
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String responseCode, String responseMessage) {
                refreshLayout.setRefreshing(false);
                showContent(false);
                ToastUtil.showLongToast(responseMessage);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String msg) {
                refreshLayout.setRefreshing(false);
                showContent(false);
                ToastUtil.showLongToast(msg);
            }
        }).execute();
    }

    /**
     * status is the value sent to the server; noticeName appears only in the loading and toast
     * texts; enabled and button are kept to undo the toggle if the request fails.
     */
    private void updateNoticeSetting(String msgCode, final int status, final String noticeName, final boolean enabled, final SwitchButton button) {
        new MsgConfigUpdateRequest(MessageSettingActivity.this).setMsgCodeAndStatus(msgCode, status).withLoading(String.format(getString(R.string.is_loading_please_wait), noticeName), MessageSettingActivity.this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Nothing is changed on success, because the switch already shows the
                        // state the user chose.
                        ToastUtil.showLongToast(String.format(getString(R.string.change_success), noticeName));
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String responseCode, String responseMessage) {
                // Restores the state from before the user's toggle. For example, if the user
                // turned a switch on (enabled true) and the request fails, the switch goes back to
                // off, and because this is done silently no second request is sent.
                setSwitchCheckedSilently(button, !enabled);
                ToastUtil.showLongToast(String.format(getString(R.string.change_fail), noticeName));
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String code, String msg) {
                setSwitchCheckedSilently(button, !enabled);
                ToastUtil.showLongToast(String.format(getString(R.string.change_fail), noticeName));
            }
        }).execute();
    }

    // Changes the switch without triggering the change listeners
    private void setSwitchCheckedSilently(SwitchButton button, boolean checked) {
        // Any listener call made during setChecked sees the flag and returns early, so only real
        // user toggles reach onSwitchChanged.
        updatingSwitches = true;
        button.setChecked(checked);
        updatingSwitches = false;
    }

    private void showContent(boolean loadSuccess) {
        if (loadSuccess) {
            refreshNoticeLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            if (msgNoticeEnabled) {
                quoteStartLayout.setVisibility(View.VISIBLE);
                outBidLayout.setVisibility(View.VISIBLE);
            } else {
                quoteStartLayout.setVisibility(View.GONE);
                outBidLayout.setVisibility(View.GONE);
            }
        } else {
            refreshNoticeLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
        }
    }

    private void applyNoticeDetails(List<MessageNoticeDetail> list) {
        for (int i = 0; i < list.size(); i++) {
            MessageNoticeDetail message = list.get(i);
            int status = message.getStatus();
            // Status 1 turns the switch on and any other value turns it off. Each msgCode in the
            // response is expected to be one of the five keys in switchMap.
            setSwitchCheckedSilently(switchMap.get(message.getMsgCode()), status == 1);
        }
    }

    /**
     * Linear search over the keys for the first one whose switch equals the given button; it
     * returns null when no entry matches.
     */
    public static String findMsgCode(HashMap<String, SwitchButton> map, SwitchButton button) {
        String msgCode = null;
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String code = it.next();
            SwitchButton temp = map.get(code);
            if (temp.equals(button)) {
                msgCode = code;
                break;
            }
        }
        return msgCode;
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNoticeSettings();
            }
        });

        newQuoteNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores changes made by setSwitchCheckedSilently, both the settings applied
                // after loading and the undo after a failed update.
                if (!updatingSwitches) {
                    onSwitchChanged(newQuoteNoticeSwitch, b);
                }
            }
        });

        quoteStartNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!updatingSwitches) {
                    onSwitchChanged(quoteStartNoticeSwitch, b);
                }
            }
        });

        winBidNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!updatingSwitches) {
                    onSwitchChanged(winBidNoticeSwitch, b);
                }
            }
        });

        outBidNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!updatingSwitches) {
                    onSwitchChanged(outBidNoticeSwitch, b);
                }
            }
        });

        unpaidBidNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!updatingSwitches) {
                    onSwitchChanged(unpaidBidNoticeSwitch, b);
                }
            }
        });
    }

    private void onSwitchChanged(SwitchButton button, boolean enabled) {
        String msgCode = MessageSettingActivity.findMsgCode(switchMap, button);
        // The label is the "using" or "close" string, and it is formatted into the loading,
        // success and failure messages.
        String name = enabled ? getString(R.string.using) : getString(R.string.close);
        // Sends 1 for on and 0 for off, the same values applyNoticeDetails reads.
        updateNoticeSetting(msgCode, enabled ? 1 : 0, name, enabled, button);
    }

    private void findViews() {
        newQuoteNoticeSwitch = (SwitchButton) findViewById(R.id.new_quote_notice_button);
        newQuoteNoticeSwitch.setBackShadowColor(getResources().getColor(R.color.app_blue));
        quoteStartNoticeSwitch = (SwitchButton) findViewById(R.id.quote_start_notice_button);
        quoteStartNoticeSwitch.setBackShadowColor(getResources().getColor(R.color.app_blue));
        winBidNoticeSwitch = (SwitchButton) findViewById(R.id.win_bid_notice_button);
        winBidNoticeSwitch.setBackShadowColor(getResources().getColor(R.color.app_blue));
        outBidNoticeSwitch = (SwitchButton) findViewById(R.id.out_bid_notice_button);
        outBidNoticeSwitch.setBackShadowColor(getResources().getColor(R.color.app_blue));
        unpaidBidNoticeSwitch = (SwitchButton) findViewById(R.id.unpaid_bid_notice_button);
        unpaidBidNoticeSwitch.setBackShadowColor(getResources().getColor(R.color.app_blue));

        refreshLayout = (SwipeLoadRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        noticeLayout = findViewById(R.id.notice_layout);
        refreshNoticeLayout = findViewById(R.id.refresh_notice_layout);
        quoteStartLayout = (LinearLayout) findViewById(R.id.quote_start_layout);
        outBidLayout = (LinearLayout) findViewById(R.id.out_bid_layout);
    }

    @Override
	protected int getTitleRes() {
		return R.string.notification_new_msg;
	}

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_message_setting;
    }
}
