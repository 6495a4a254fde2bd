/*
 * Login screen. It restores a cached username and password, asks for runtime permissions when no
 * session is stored, and sends the credentials with the app identifiers and device id. The user
 * type kept in TransitApplication is set from AppUtil.getUserRole before the request and may be
 * changed by the response. For SF user types, an account that is both driver and vehicle owner
 * must pick a role in a dialog first. onLoginSucceeded then persists the session, starts
 * AfterLoginService and opens the home activity for the resulting type. onResume skips the form
 * and opens home whenever preferences already mark the user as logged in.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mtjstatsdk.StatSDKService;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.RoleSelectionDialog;
import com.sf.framework.local.LogReportResult;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.LoginRequest;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.service.AfterLoginService;
import com.sf.framework.permission.PermissionItem;
import com.sf.framework.permission.PermissionManager;
import com.sf.framework.permission.item.CallPhonePermission;
import com.sf.framework.permission.item.CameraPermission;
import com.sf.framework.permission.item.FineLocationPermission;
import com.sf.framework.permission.item.StoragePermission;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.StatsHelper;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.ForegroundAppChecker;
import com.sf.SfSdkManager;
import com.sf.trtms.enterprise.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends TrtmsBaseActivity {
    private EditText passwordView;
    private EditText userNameView;
    private CheckBox showPasswordToggle;
    private CheckBox cachePasswordToggle;
    private TextView requestButton;
    private View resetPasswordView;
    private Button loginButton;
    private RoleSelectionDialog roleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        TransitApplication.getInstance().trackActivity(this);
        restoreSavedLogin();
        initListeners();
        // Permissions are requested only on a fresh login; with a stored session onResume moves
        // straight to home.
        final boolean login = AppPreferences.isLoggedIn(getApplicationContext());
        if (!login) {
        	final LoginActivity activity = this;
        	requestAppPermissions(activity);
        }
        stopScreenShotObserver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so a stored session always
        // redirects to the home activity.
        openHomeIfLoggedIn();
    }

  	private void requestAppPermissions(final LoginActivity activity) {
		final PermissionManager manager
				= PermissionManager.getInstance(activity);
	    	manager.requestPermissions(new PermissionItem[]{
	    		    	new StoragePermission(),
	    		    	new FineLocationPermission(),
	    		    	new CameraPermission(),
	    		    	new CallPhonePermission()
	    		});
	}

	@Override
    protected void onPause() {
		// Warns with a short toast when the screen is left for an app that is neither this app nor
		// a system app.
		if (!ForegroundAppChecker
				.isOwnOrSystemAppOnTop(this)) {
			Toast.makeText(getApplicationContext(),
                    getString(R.string.login_enviroment_safe),
                    Toast.LENGTH_SHORT)
                    .show();
		}
        super.onPause();
    }

    /**
     * Opens home with FLAG_ACTIVITY_NEW_TASK and, unlike openHome, does not finish this activity.
     */
    private void openHomeIfLoggedIn() {
        final boolean login = AppPreferences.isLoggedIn(getApplicationContext());
        if (login) {
            AppPreferences.setLoggedIn(getApplicationContext(), true);
            final TransitApplication application = TransitApplication.getInstance();
            Intent intent = new Intent(getApplicationContext(), application.getUserType().activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void saveLoginReport() {
        // The login-success report is serialized to JSON and stored through setAccountId.
        AppPreferences.setAccountId(JsonUtils.toJson(LogReportResult.createLoginSuccessReport()));
    }

    private void initViews() {
        setContentView(R.layout.login_activity);
        passwordView = (EditText) findViewById(R.id.password_view);
        userNameView = (EditText) findViewById(R.id.user_name_view);
        showPasswordToggle = (CheckBox) findViewById(R.id.show_password_toggle_button);
        cachePasswordToggle = (CheckBox) findViewById(R.id.cache_password_toggle);
        requestButton = (TextView) findViewById(R.id.request_button);
        resetPasswordView = findViewById(R.id.reset_password_view);
        initRequestButton();
        final TextView versionCode = (TextView) findViewById(R.id.version_code);
        // Produces the app name and version, e.g. name "A" and version "1.2" give "A V1.2".
        versionCode.setText(String.format("%s V%s",
                TransitApplication.getInstance().getUserType().getAppName(),
                AppUtil.getVersionName(getApplicationContext())));
    }

    /**
     * Enterprise drivers get an activation button and personal users a registration button, both
     * with password reset. Other user types keep the layout's default visibility.
     */
    private void initRequestButton() {
        final User.UserType userType = TransitApplication.getInstance().getUserType();
        if (userType == User.UserType.Enterprise_driver) {
            requestButton.setText(getString(R.string.active));
            requestButton.setVisibility(View.VISIBLE);
            resetPasswordView.setVisibility(View.VISIBLE);
        }
        if (userType == User.UserType.Personal) {
            requestButton.setText(getString(R.string.login_register_text));
            requestButton.setVisibility(View.VISIBLE);
            resetPasswordView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the session as logged in before starting home, so a later onResume redirects; the
     * report is saved after finish is called.
     */
    private void openHome() {
        AppPreferences.setLoggedIn(getApplicationContext(), true);
        final TransitApplication application = TransitApplication.getInstance();
        startActivity(new Intent(getApplicationContext(), application.getUserType().activityClass));
        finish();
        saveLoginReport();
    }


	private void initListeners() {
		showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Switches between visible and masked password input; setSelection then keeps the
                // cursor at the end of the typed text.
                passwordView.setInputType(isChecked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordView.setSelection(passwordView.getText().toString().length());
            }
        });
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatsHelper.initStatistics(getApplicationContext());
                StatSDKService.onEvent(getApplicationContext(), "login", "login",
                        AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
                // Username is checked before password, so only the first blank field's toast is
                // shown and no request is sent.
                if (StringUtils.isBlank(userNameView.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.pls_input_user_name));
                } else if (StringUtils.isBlank(passwordView.getText().toString())) {
                    ToastUtil.showLongToast(getString(R.string.login_info_password_hint_text));
                } else {
                    // The stored role is used as an index into UserType.values(), so the enum's
                    // declaration order must match the stored role numbers.
                    int userRole = AppUtil.getUserRole(getApplicationContext());
                    TransitApplication.getInstance().setUserType(User.UserType.values()[userRole]);
                    login(userNameView.getText().toString(),
                            passwordView.getText().toString(),
                            AppUtil.getAppId(getApplicationContext()),
                            AppUtil.getAppKey(getApplicationContext()),
                            AppUtil.getAppSecurity(getApplicationContext())
                    );
                }
            }
        });

        cachePasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Only the cached flag is stored here; the password itself is saved by
                // saveLoginState and only after a successful login with the box checked.
                AppPreferences.setPasswordCached(getApplicationContext(), cachePasswordToggle.isChecked());
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatsHelper.initStatistics(getApplicationContext());
                // The statistics event is chosen by matching the button's current text against the
                // labels set in initRequestButton.
                if (getString(R.string.login_register_text).equals(requestButton.getText().toString())){
                    StatSDKService.onEvent(getApplicationContext(), "register", "register",
                            AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
                }
                if (getString(R.string.active).equals(requestButton.getText().toString())){
                    StatSDKService.onEvent(getApplicationContext(), "register", "activation",
                            AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
                }
                // Only Enterprise_driver and Personal have a target screen; for other types the
                // click records statistics only.
                final User.UserType userType = TransitApplication.getInstance().getUserType();
                if (userType == User.UserType.Enterprise_driver) {
                    startActivity(new Intent(getApplicationContext(),
                            ActiveActivity.class));
                }
                if (userType == User.UserType.Personal) {
                    startActivity(new Intent(getApplicationContext(),
                            RegisterActivity.class));
                }
            }
        });

        resetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatsHelper.initStatistics(getApplicationContext());
                StatSDKService.onEvent(getApplicationContext(), "login", "forgetPassword",
                        AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
                openResetPassword();
            }
        });
        
	}

    private void openResetPassword() {
        startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class));
    }

    /**
     * Fills the form only when the cached flag is set; the checkbox is restored too, so the next
     * login keeps caching.
     */
    private void restoreSavedLogin() {
        if (AppPreferences.isPasswordCached(getApplicationContext())) {
            userNameView.setText(AppPreferences.getInputUsername(getApplicationContext()));
            passwordView.setText(AppPreferences.getPassword(getApplicationContext()));
            cachePasswordToggle.setChecked(AppPreferences.isPasswordCached(getApplicationContext()));
        }
    }

    /**
     * Runs after any role change from the response or dialog, so setSfDriver reflects the final
     * user type. The password is written only while the cache box is checked.
     */
    private void saveLoginState(final String accountId, final String phone, final String password, final long userId, boolean isDriver, final boolean isVehicleOwner) {
        final TransitApplication application = TransitApplication.getInstance();
        AppPreferences.setLoginAccountId(getApplicationContext(), accountId);
        AppPreferences.savePhone(getApplicationContext(), phone);
        AppPreferences.setSfDriver(getApplicationContext(), application.getUserType() == User.UserType.SF_driver);
        AppPreferences.setUserId(getApplicationContext(), userId);
        if (cachePasswordToggle.isChecked()) {
            AppPreferences.setPassword(getApplicationContext(), password);
            AppPreferences.setPasswordCached(getApplicationContext(), true);
        }
        AppPreferences.saveLoginDate(getApplicationContext());
        AppPreferences.saveDriverRoles(getApplicationContext(), isDriver, isVehicleOwner);
    }

    /**
     * Builds and sends the login request with a loading indicator; it always returns true, and
     * errors arrive only through the callbacks as toasts.
     */
    private boolean login(final String userName, final String password,
                          final String appId, final String appKey, final String appSecurity) {
        final LoginRequest request = new LoginRequest(getApplicationContext());
        request.setUsername(userName).setPassword(password)
               .setAppId(appId).setAppKey(appKey)
               .setDeviceId(DeviceUtil.getDeviceId(getApplicationContext()))
               .setAppSecret(appSecurity)
               .setUserType(TransitApplication.getInstance().getUserType().role)
               .withLoading(getString(R.string.now_logining), this)
               .setSuccessListener(new SuccessCallback() {
                   @Override
                   public void onSuccess(final ApiResponse result) {
                       try {
                           AppPreferences.setInputUsername(getApplicationContext(), userName);

                           // the response carries the session token, so its body is not logged
                           Logger2.info("LoginActivity", "login result received");
                           final JSONObject object = new JSONObject(result.body);
                           // Missing username, id, token or role fields throw JSONException, which
                           // the catch below turns into a toast instead of a login.
                           final String userNameIn = object.getString("username");
                           CrashReport.setUserId(userNameIn);
                           final String sfId = object.getString("id");
                           String token = object.getString("token");
                           AppPreferences.saveToken(getApplicationContext(), token);
                           SfSdkManager.getInstance().setHost(sfId);
                           // The id with the username prefix removed becomes the numeric user id,
                           // e.g. id "ab123" with username "ab" gives "123". The rest must be a
                           // decimal number for Long.parseLong.
                           final String phone = StringUtils.removePrefix(sfId, userNameIn);
                           AppPreferences.setLoginUserRole(getApplicationContext(),
                                   TransitApplication.getInstance().getUserType().role);
                           boolean isDriver = false;
                           boolean isVehicleOwner = false;
                           // Only SF user types read the driver and vehicleOwner flags; for other
                           // types both stay false.
                           if (TransitApplication.getInstance().getUserType().isSf) {
                               final boolean driver = object.getBoolean("driver");
                               final boolean vehicleOwner = object.getBoolean("vehicleOwner");
                               Logger2.info("LoginActivity", "isDriver=" + driver +" isVehicleOwner=" + vehicleOwner);
                               // A driver who is not a vehicle owner is switched to SF_driver, and
                               // that role is stored.
                               if (driver && !vehicleOwner) {
                                   TransitApplication.getInstance().setUserType(User.UserType.SF_driver);
                                   AppPreferences.setLoginUserRole(getApplicationContext(), User.UserType.SF_driver.role);
                               }
                               // A driver who also owns vehicles must choose a role. The dialog
                               // cannot be cancelled, and the method returns so the login finishes
                               // only from the dialog's callback with the chosen type.
                               if (driver && vehicleOwner) {
                                   roleDialog = new RoleSelectionDialog();
                                   roleDialog.setCancelable(false);
                                   roleDialog.setRoleListener(new RoleSelectionDialog.RoleSelectedListener() {
                                       @Override
                                       public void onRoleSelected(final User.UserType userType) {
                                           TransitApplication.getInstance().setUserType(userType);
                                           AppPreferences.setLoginUserRole(getApplicationContext(), userType.role);
                                           onLoginSucceeded(userNameIn, password, userNameIn, Long.parseLong(phone), driver, vehicleOwner);
                                       }
                                   });
                                   roleDialog.showDialog(getFragmentManager());
                                   return;
                               }
                               isDriver = driver;
                               isVehicleOwner = vehicleOwner;
                           }
                           onLoginSucceeded(userNameIn, password, userNameIn, Long.parseLong(phone), isDriver, isVehicleOwner);
                       } catch (final JSONException exception) {
                           Logger2.error(exception);
                           ToastUtil.showLongToast(getString(R.string.response_result) + result);
                       }
                   }
               }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(final String responseCode,
                                  final String localizedMessage) {
                ToastUtil.showLongToast(localizedMessage);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(final String errorCode,
                                       final String localizedMessage) {
                ToastUtil.showLongToast(localizedMessage);
            }
        }).execute();
        return true;
    }

    /**
     * Order matters: login state is persisted before AfterLoginService starts and before openHome
     * marks the session and leaves the screen.
     */
    private void onLoginSucceeded(final String accountId,
                                  final String password, final String phone, final long userId, boolean isDriver, final boolean isVehicleOwner) {
        saveLoginState(accountId, phone, password, userId, isDriver, isVehicleOwner);
        startService(new Intent(getApplicationContext(), AfterLoginService.class));
        openHome();
    }

}
