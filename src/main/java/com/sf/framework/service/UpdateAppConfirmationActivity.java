/*
 * Shows an upgrade prompt built from the version, notes, link and code extras, and allows it to
 * close only through its two buttons. Confirm hands the link to ApkUpdateUtils when the download
 * manager is enabled and otherwise opens the download manager settings. Cancel closes the prompt,
 * or for code 2 leaves the app entirely. A receiver for "com.sf.download" progress broadcasts
 * updates the bar and, at 100, opens the saved APK for installation and calls finishRegistered.
 */
package com.sf.framework.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.ApkUpdateUtils;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.PreferenceStore;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.io.File;

public class UpdateAppConfirmationActivity extends Activity {

	private TextView titleView;
	private TextView contentTipView;
	private TextView contentView;
	private Button cancelButton;
	private Button confirmButton;
	private String versionName;
	private String content;
	private String link;
	private ProgressBar progressBar;
	private TextView progressPercent;

	private DownloadReceiver receiver;
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_app_activity);
		// Touch-outside is disabled here and back is disabled in onBackPressed, so only the
		// buttons can close the prompt.
		setFinishOnTouchOutside(false); 
		TransitApplication.getInstance().registerFinishable(this);

		receiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sf.download");
		// From API 33 a receiver registered at runtime must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		versionName = getIntent().getStringExtra("versionNo");
		content = getIntent().getStringExtra("content");
		link = getIntent().getStringExtra("link");
		code = getIntent().getIntExtra("code", -1);
		
		bindViews();
		showUpdateInfo();
	}

	public void bindViews() {
		titleView = (TextView) findViewById(R.id.title);
		contentTipView = (TextView) findViewById(R.id.content_tip);
		contentView = (TextView) findViewById(R.id.content);
		cancelButton = (Button) findViewById(R.id.cancel);
		confirmButton = (Button) findViewById(R.id.confirm);
		progressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
		progressPercent = (TextView) findViewById(R.id.progress_percent);
	}

	public void showUpdateInfo() {
		// The app name and the version are joined with no separator, so "App" and "2.1" give
		// "App2.1".
		titleView.setText(String.format("%s%s", AppUtil.getAppName(this),
				versionName));
		contentTipView.setText(getResources().getString(R.string.update_content));
		// The notes use '#' as a line break, so "a#b" shows as two lines; the content extra must
		// be present.
		if (content.contains("#")) {
			content = content.replace("#", "\n");
		}
		contentView.setText(String.format("%s", content));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For code 2, cancel does more than close the prompt: it exits the whole app.
				if (code == 2) {
					exitApp();
				} else {
					finish();
				}

			}
		});

		confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without a network connection the download is not started and the prompt stays
				// open.
				if (!DeviceUtil.isNetworkConnected(getApplicationContext())) {
					ToastUtil.showLongToast(getString(R.string.check_net));
					return;
				}

				startDownload(link);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate, so the receiver does not outlive the
		// activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}


	private void exitApp() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		PreferenceStore pre = new PreferenceStore(getApplicationContext(),
				"upgrade");
		// The "upgrade" preferences are cleared before System.exit ends the process.
		pre.clearAll();
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
	}


	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// msg.obj holds the file path from the broadcast's "downurl" extra.
					Uri uri = Uri.fromFile(new File((String)msg.obj));
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.setDataAndType(uri,
							"application/vnd.android.package-archive");
					startActivity(in);
					// This is the counterpart of the registerFinishable call in onCreate.
					TransitApplication.getInstance().finishRegistered();
					break;
			}
			return false;
		}
	});


	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int downloadCount =intent.getIntExtra("downloadCount", 0);
			String downloadUrl = intent.getStringExtra("downurl");
			progressBar.setProgress(downloadCount);
			progressPercent.setText(String.format("%d%%", downloadCount));
			if (downloadCount == 100) {
				Message msg = new Message();
				msg.obj = downloadUrl;
				msg.what = 0;
				handler.sendMessageDelayed(msg, 100);
			}
		}
	}


	public void startDownload(String downUrl) {
		if(ApkUpdateUtils.isDownloadManagerEnabled(this)) {
			ApkUpdateUtils.updateApk(this, downUrl, AppUtil.getAppName(this));
			// The prompt finishes right after the handoff, and onDestroy then unregisters the
			// receiver, so later progress broadcasts are not shown here.
			finish();
		} else {
			Toast.makeText(this, R.string.download_manager_not_available, Toast.LENGTH_SHORT).show();
			ApkUpdateUtils.openDownloadManagerSettings(this);
		}
	}
}
