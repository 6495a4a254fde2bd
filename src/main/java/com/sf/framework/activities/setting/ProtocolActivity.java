/*
 * Shows the user protocol page for the current user type in a WebView. When the agree button is
 * pressed, it returns RESULT_OK with the extra isSelected=true and closes. agreeButton is
 * protected so that a subclass can change it after this onCreate has bound it.
 */
package com.sf.framework.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.SettingActivity;
import com.sf.trtms.enterprise.R;

/**
 * 用户协议
 */
public class ProtocolActivity extends NavigationActivity {
    private WebView webView;
    protected View agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.protocol_web_view);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView instead of leaving the app, and returning true
                // marks the URL as handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // The Inform constant is picked by the ordinal of the user type, so both enums must list
        // their constants in the same order; for example, a user type with ordinal 1 uses
        // Inform.values()[1].
        String userProtocolURL = SettingActivity.Inform.values()[TransitApplication.getInstance().getUserType().ordinal()].getUserProtocolURL();
        webView.loadUrl(userProtocolURL);

        agreeButton = findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isSelected", true);
                setResult(RESULT_OK, intent);
                ProtocolActivity.this.finish();
            }
        });
    }

    @Override
	protected int getTitleRes() {
		return R.string.user_protocol_title;
	}

    @Override
    protected int getLayoutRes() {
        return R.layout.user_protocol_layout;
    }
}
