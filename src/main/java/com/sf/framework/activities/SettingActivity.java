/*
 * Builds the settings screen by giving each row of the layout a click handler; some rows are shown
 * only for certain user types. The handlers open password change, cache clearing, logout, an
 * external knowledge-base app, the protocol, guide and FAQ web pages, the update check, the about
 * page, message settings, the voice reminder toggle and log upload. Cache clearing shows a
 * stronger warning when any CacheDetector table still holds rows. The activity registers itself
 * with the application, so logout can finish every registered screen. Inform builds the web-page
 * URLs from a configured host and a per-user-type app id.
 */
package com.sf.framework.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.baidu.mtjstatsdk.StatSDKService;
import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.setting.AboutAppActivity;
import com.sf.framework.activities.setting.MessageSettingActivity;
import com.sf.framework.activities.setting.ProtocolActivity;
import com.sf.framework.activities.setting.WebActivity;
import com.sf.framework.request.AppVersionUpdateRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.AppUpdateDialog;
import com.sf.framework.dialog.UploadLogsDialog;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.CacheCleaner;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.LoginManager;
import com.sf.framework.util.StatsHelper;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.User;
import com.sf.SfSdkManager;
import com.sf.trtms.enterprise.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends NavigationActivity {

	private CheckBox voiceToggle;

	private TextToSpeech textToSpeech;
	/**
	 * Server time in milliseconds when the update dialog was last shown; it starts at 0, so the
	 * first dialog passes the two-second gate.
	 */
	private long lastUpdateCheckTime;

	@Override
	protected int getLayoutRes() {
		return R.layout.settings_view;
	}

	@Override
	protected int getTitleRes() {
		return R.string.settings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets logout close this screen through finishRegistered along with the other
		// registered screens.
		TransitApplication.getInstance().registerFinishable(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The engine exists only after the voice toggle has been switched on, so it may be null
		// here.
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		super.onDestroy();
	}

	private void initViews() {

		/* 修改密码 */
		View modifyPassword = findViewById(R.id.modify_password);
		User.UserType userType = TransitApplication.getInstance().getUserType();
		// Only user types flagged isSf can see the password row.
		modifyPassword.setVisibility(userType.isSf ? View.VISIBLE : View.GONE);
		modifyPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
				startActivity(intent);

			}
		});

		/* 清除缓存 */
		findViewById(R.id.clear_cache_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Warns about pending records when any CacheDetector query returns rows; otherwise
				// it shows the plain clean-cache prompt.
				final int confirmMessage = hasUnsyncedData() ? R.string.has_failed_or_pending_data : R.string.clean_cache;
				final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getApplicationContext(), R.string.dialog_title, confirmMessage);
				// With cancelling turned off, the user must choose one of the two buttons.
				dialog.setCancelable(false);
				dialog.setCancelButton(getString(R.string.cancel_text), new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(getString(R.string.positive_text), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						final ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);
						progressDialog.setMessage(getString(R.string.hold_on_while_deleting_cache));
						progressDialog.show();
						CacheCleaner cacheClean = CacheCleaner.getInstance();
						// The progress dialog stays up until the cleaner reports completion
						// through this callback.
						cacheClean.clearAll(new CacheCleaner.CleanFinishListener() {
							@Override
							public void onCleanFinished() {
								progressDialog.dismiss();
								ToastUtil.showLongToast(getString(R.string.delete_cache_suc));
							}
						});
					}
				});
				dialog.showDialog(getFragmentManager());
			}
		});

		/* 注销 */
		Button logoutButton = (Button) findViewById(R.id.logout_view);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 百度统计logout
				StatsHelper.initStatistics(getApplicationContext());
				// The logout event is sent when the button is tapped, before confirmation, so
				// cancelled logouts are counted too.
				StatSDKService.onEvent(getApplicationContext(), "login","logout",AppUtil.getMobileStatisticsAppKey(getApplicationContext()));

				final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getApplicationContext(), R.string.dialog_title, R.string.logout_system);
				dialog.setCancelButton(getString(R.string.cancel_text), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(getString(R.string.positive_text), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						logout();
					}
				});

				dialog.showDialog(getFragmentManager());
			}
		});
		/* 知识库 */
		View acknowledgeItemView = findViewById(R.id.acknowledge_item_view);
		// Reads the same source as the password row; the knowledge-base row is likewise limited to
		// isSf types.
		userType = TransitApplication.getInstance().getUserType();
		acknowledgeItemView.setVisibility(userType.isSf ? View.VISIBLE : View.GONE);
		acknowledgeItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isKnowledgeAppInstalled()) {
					openKnowledgeAppDownload();
					ToastUtil.showLongToast(getString(R.string.knowledge_app_not_installed));
				} else {
					openKnowledgeApp();
				}
			}
		});

		/* 用户协议 */
		View userProtocolView = findViewById(R.id.user_operation_warning);
		// For other user types the protocol row keeps its layout visibility and gets no click
		// handler.
		if (userType == User.UserType.Enterprise || userType == User.UserType.Personal) {
			userProtocolView.setVisibility(View.VISIBLE);
			userProtocolView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openProtocol();
				}

			});
		}

		// userType is reassigned above and so cannot be captured by the anonymous listeners; this
		// final copy can be.
		final User.UserType finalUserType = userType;
		findViewById(R.id.guild).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inform is indexed by the user type's ordinal, so the order of Inform's constants
				// must match User.UserType's declaration order; ordinal 0, for example, picks
				// ENTERPRISE with app id 2.
				String url = Inform.values()[finalUserType.ordinal()].getUserGuildURl();
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
				i.putExtra("url", url);
				i.putExtra("titleResId", R.string.guild_text);
				startActivity(i);
			}
		});
		findViewById(R.id.fqa).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = Inform.values()[finalUserType.ordinal()].getFQAURL();
				Intent i = new Intent(getApplicationContext(), WebActivity.class);
				i.putExtra("url", url);
				i.putExtra("titleResId", R.string.fqa_text);
				startActivity(i);
			}
		});

		/* 版本升级 */
		findViewById(R.id.version_upgrade_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 版本比对
				checkForUpdate();
			}
		});

		/* 关于 */
		findViewById(R.id.about_app_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingActivity.this.getApplicationContext(), AboutAppActivity.class);
				startActivity(intent);

			}
		});

		/* 消息通知 */
		findViewById(R.id.msg_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this.getApplicationContext(), MessageSettingActivity.class);
				startActivity(intent);
			}
		});

		/* 语音提醒 */
		voiceToggle = (CheckBox) findViewById(R.id.voice_toggle);
		// The checkbox starts from the stored preference.
		voiceToggle.setChecked(AppPreferences.isTurnedOn());
		voiceToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The CheckBox has already toggled when onClick runs, so this reads the new state.
				// Turning it off saves immediately; turning it on waits for the engine to
				// initialise.
				if (!voiceToggle.isChecked()) {
					AppPreferences.setTurnedOn(false);
				} else {
					if (textToSpeech != null) {
						// Shuts down the previous engine, so repeated taps never leave more than
						// one engine running.
						textToSpeech.shutdown();
					}
					textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
						@Override
						public void onInit(int i) {
							if (i == TextToSpeech.SUCCESS) {
								int result = textToSpeech.setLanguage(Locale.CHINA);
								// Only a language result other than missing data or not supported
								// counts as success; only then are the preference and checkbox set
								// on.
								if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
									AppPreferences.setTurnedOn(true);
									voiceToggle.setChecked(true);
								} else {
									final AlertMessageDialog dialog = DialogUtil.createAlertDialog(getApplicationContext(), R.string.dialog_title, R.string.not_found_voice_package);
									dialog.setPositiveButton(getString(R.string.CONFIRM), new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();

										}
									});
									dialog.showDialog(getFragmentManager());
									AppPreferences.setTurnedOn(false);
									voiceToggle.setChecked(false);
								}
							} else {
								// If the engine fails to initialise, the box is unchecked and the
								// stored preference is left as it was.
								voiceToggle.setChecked(false);
							}
						}
					});
				}
			}
		});
		// 上传日志
		LinearLayout uploadLogs = (LinearLayout) findViewById(R.id.upload_logs);
		uploadLogs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadLogsDialog dialog = new UploadLogsDialog();
				dialog.show(getFragmentManager(), SettingActivity.class.getSimpleName());
			}
		});
	}

	private void openKnowledgeAppDownload() {
		// ACTION_VIEW lets the system pick an app, such as a browser, for the download URL.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.getKnowledgeAppDownloadUrl(TransitApplication.getInstance()))));
	}

	/**
	 * 打开知识库应用
	 */
	private void openKnowledgeApp() {
		Intent intent = new Intent();
		intent.putExtra("accountId", AppPreferences.getLoginAccountId(getApplicationContext()));
		intent.putExtra("zoneCode", "755A");
		// An explicit component in another package; the account id and a fixed zone code travel as
		// extras.
		intent.setComponent(new ComponentName("com.sfexpress.kms", "com.sfexpress.kms.Main"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger2.error("SettingActivity", e);
			ToastUtil.showLongToast(getString(R.string.knowledge_app_not_installed));
		}
	}

	public boolean isKnowledgeAppInstalled() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			// versionName is compared as text, not numerically: "1.2" and "1.10.0" pass, while
			// "1.0.9" fails because '0' sorts before '1' at the third character.
			if (packageInfo.packageName.equals("com.sfexpress.kms") && packageInfo.versionName.compareToIgnoreCase("1.1.0") >= 0)
				return true;
		}
		return false;
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		LoginManager.uploadLoginInfo(getApplicationContext(), 1);
		// Login state is cleared before any screen closes; the registry is then emptied after
		// finishRegistered, so later screens register into a fresh set.
		LoginManager.clearLoginState(getApplicationContext());
		// 关闭当前页面
		finish();
		TransitApplication.getInstance().finishRegistered();
		TransitApplication.getInstance().clearRegistered();
		SfSdkManager.getInstance().stop();
	}

	/**
	 * 打开用户操作协议页面
	 */
	private void openProtocol() {
		Intent intent = new Intent(getApplicationContext(), ProtocolActivity.class);
		startActivity(intent);
	}

	private boolean hasUnsyncedData() {
		// Stops at the first table with rows; each check loads that table's full list only to test
		// its size.
		for (CacheDetector cacheDetector : CacheDetector.values()) {
			if (cacheDetector.hasData()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each constant wraps one DatabaseHelper query, and hasData is true when that query's list is
	 * non-empty. hasUnsyncedData walks every constant, so a new table needs only a new constant
	 * here.
	 */
	private enum CacheDetector {
		DRIVER_TASK_LOG_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().listAllDriverTaskLogs();
			}
		},
		ABNORMITY_REPORT_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getAbnormityReports();
			}
		},
		ABNORMAL_PHOTO_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getAbnormalPhotos();
			}
		},
		DRIVE_VEHICLE_DETAIL_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().listDriveVehicleDetails();
			}
		},
		CUSTOMIZE_TASK_ABNORMITY_REPORT_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getAllCustomizeTaskAbnormities();
			}
		},
		CUSTOMIZE_TASK_TEMPLATE_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getAllCustomizeTaskTemplates();
			}
		},
		CUSTOMIZE_TASK_LOG_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getAllCustomizeTaskLogs();
			}
		},
		CUSTOMIZE_TASK_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getCustomizeTaskPending();
			}
		},
		THREE_CHECK_RESULT {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getThreeCheckResults();
			}
		},
		CHANGE_SHIFTS {
			@Override
			public List querySpecifyData() {
				return DatabaseHelper.getInstance().getChangeShifts();
			}
		};

		public boolean hasData() {
			return querySpecifyData().size() > 0;
		}

		/**
		 * Hasn't been synced
		 */
		public abstract List querySpecifyData();
	}

	/**
	 * 检查版本更新
	 */
	private void checkForUpdate() {
		new AppVersionUpdateRequest(getApplicationContext()).setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				Logger2.debug("SettingActivity", "onSuccess: " + response.body);
				try {
					final JSONObject json = new JSONObject(response.body);
					// updateType arrives as a string and is parsed to an int; version, url and
					// description are read as strings.
					final int updateType = Integer.parseInt(json.getString("updateType"));
					final String versionCode = json.getString("version");
					// Only the values 1 and 2 lead to the dialog; any other value shows the
					// latest-version toast.
					if (updateType == 1 || updateType == 2) {
						String downLoadUrl = json.getString("url");
						String description =  json.getString("description");
						showAppUpdateDialog(versionCode, description, downLoadUrl, updateType);
						Logger2.info("SettingActivity", "updateType=" + updateType + "; versionCode=" + versionCode + "; " +
								"downLoadUrl=" + downLoadUrl + "; description=" + description);
					} else {
						ToastUtil.showLongToast(getString(R.string.now_latest_version));
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the user sees no message.
					Logger2.error("SettingActivity", e);
				}
			}
		}).setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String errCode, String friendlyMessage) {
				// Server and network failures are only logged, with no toast.
				Logger2.debug("SettingActivity", "onFailed: errCode=" + errCode + ", message =" + friendlyMessage);
			}
		}).setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String errCode, String friendlyMessage) {
				Logger2.debug("SettingActivity", "onNetworkError: errCode=" + errCode + ",errMsg=" + friendlyMessage);
			}
		}).execute();
	}

	/**
	 * 显示提示更新的dialog，两秒内只显示一次
	 */
	private void showAppUpdateDialog(String versionName, String description, String downloadUrl, int updateType) {
		// Shows the dialog only when at least 2000 ms have passed since the last one. With
		// last=10,000: now=11,500 gives -1500 and is skipped; now=12,000 gives -2000 and is shown.
		if(lastUpdateCheckTime - DateTimeUtil.getServerTimeMillis() <= -2000) {
			lastUpdateCheckTime = DateTimeUtil.getServerTimeMillis();
			AppUpdateDialog dialog = new AppUpdateDialog();
			dialog.setUpdateInfo(versionName, description, downloadUrl, updateType).show(getFragmentManager(), "anything");
		}
	}

	/**
	 * Maps each user type, by ordinal position, to the app id used in guide and FAQ URLs.
	 */
	public enum Inform {
		ENTERPRISE(2),
		SF(3),
		ENTERPRISE_DRIVER(1),
		SF_DRIVER(4),
		PERSONAL(5);

		/**
		 * These htmlType values select which page the server returns.
		 */
		private static final Integer htmlTypeQuotedInform = 1;
		private static final Integer htmlTypeUserProtocol = 2;
		private static final Integer htmlTypeUserGuide = 3;
		private static final Integer htmlTypeFqa = 4;
		private Integer appId;
		/**
		 * Computed once, when the enum class is first initialised, from the application's
		 * configured host; later host changes are not picked up.
		 */
		private static final String baseUrl = "http://" + AppUtil.getInformHost(TransitApplication.getInstance().getApplicationContext()) + "/base/appHtmlDefine/getHtmlByAppId.pub";

		Inform(Integer appId) {
			this.appId = appId;
		}

		public String getQuotedInformURL() {
			// Carries no appId, so every constant yields the same URL.
			return baseUrl + "?" + String.format("appHtml.htmlType=%s", htmlTypeQuotedInform);
		}

		public String getUserProtocolURL() {
			return baseUrl + "?" + String.format("appHtml.htmlType=%s", htmlTypeUserProtocol);
		}

		public String getUserGuildURl() {
			// For SF this gives baseUrl + "?appHtml.htmlType=3&appHtml.appId=3".
			return baseUrl + "?" + String.format("appHtml.htmlType=%s", htmlTypeUserGuide) + "&" + String.format("appHtml.appId=%s", appId);
		}

		public String getFQAURL() {
			return baseUrl + "?" + String.format("appHtml.htmlType=%s", htmlTypeFqa) + "&" + String.format("appHtml.appId=%s", appId);
		}
	}
}
