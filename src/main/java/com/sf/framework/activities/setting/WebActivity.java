/*
 * Hosts a WebView that loads the URL given in an Intent, with an optional title and an optional
 * no-cache flag, and shows a progress bar while pages load. onCreate configures the WebView and
 * its two clients once, then hands the launching Intent to loadIntent. onNewIntent passes any
 * later Intent to the same method, so a reused activity reloads with the new extras. Back presses
 * from the hardware key or the navigation bar step back through the WebView history and leave the
 * screen only when there is none.
 */
package com.sf.framework.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.trtms.enterprise.R;

/**
 * Web Container
 *
 */
public class WebActivity extends NavigationActivity {

    /**
     * Title resource id, defaulting to app_name_enterprise when the Intent has no titleResId
     * extra; getTitleRes returns it.
     */
    private int titleResId;
    private WebView webView;
    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that getTitleRes already returns this value should the
        // parent ask for it while creating.
        titleResId = getIntent().getIntExtra("titleResId", R.string.app_name_enterprise);
        super.onCreate(savedInstanceState);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        this.webView = (WebView) this.findViewById(R.id.web_view);
        // Starts at 25 percent scale; with the wide viewport and zoom enabled below, a wide page
        // first appears zoomed out, and pinch zoom works without on-screen zoom buttons.
        webView.setInitialScale(25);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigated URL in this same WebView and returns true, so links do not
                // open outside the app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });

        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    /**
     * 处理传递过来的数据
     */
    private void loadIntent(Intent intent) {
        titleResId = intent.getIntExtra("titleResId", R.string.app_name_enterprise);
        System.out.println(titleResId);
        titleStr = intent.getStringExtra("titleStr");
        if (!TextUtils.isEmpty(titleStr)) {
            this.setTitleText(titleStr);
        }
        String url = intent.getStringExtra("url");

        // Once set, the no-cache mode stays for later Intents to this activity, since nothing here
        // restores the default.
        if (intent.getBooleanExtra("is_disallow_cache", false)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webView.loadUrl(url);
    }

    @Override
    protected int getTitleRes() {
        return titleResId;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBackClicked() {
        if (webView.canGoBack()) {
            webView.goBack(); //使用后退方法
        } else {
            finish();
        }
    }
}
