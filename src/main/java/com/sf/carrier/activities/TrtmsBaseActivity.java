/*
 * Base activity that ties shared behaviour to the lifecycle. It registers itself with
 * ActivityStackManager, adds a GPS broadcast receiver for MainActivity instances only, shows a
 * reused ScreenShotDialog on screenshots, hides the keyboard on touch and offers a modal wait
 * dialog. It also runs HomeReminderTask: onStop starts it through a ThreadPoolTaskManager, onStart
 * cancels it, and onDestroy cancels it at once, or after nine seconds for MainActivity. taskRunner
 * and pendingTasks carry that state, and cancelTasks resets both to null.
 */
package com.sf.carrier.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.MainActivity;
import com.sf.framework.async.ActivityBoundTask;
import com.sf.framework.async.ThreadPoolTaskManager;
import com.sf.framework.dialog.ScreenShotDialog;
import com.sf.framework.service.GpsReceiver;
import com.sf.framework.util.ActivityStackManager;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.ScreenShotManager;
import com.sf.framework.util.StatusBarUtil;
import com.sf.itsp.service.task.HomeReminderTask;
import com.sf.trtms.enterprise.R;

import java.util.LinkedList;

/**
 * Base class for the app's activities.
 */
public abstract class TrtmsBaseActivity extends FragmentActivity {

  /**
   * Holds what executeAll returned; while this list is non-empty, onStop does not start another
   * round.
   */
  private LinkedList<ActivityBoundTask<Void, Void, Void>> pendingTasks;
  protected ThreadPoolTaskManager<Void, Void, Void> taskRunner;
  private GpsReceiver gpsReceiver;
  private TrtmsBaseActivity.LoadingDialog progressDialog;
  /**
   * True from a wait-dialog request until dismissWaitDialog closes a showing dialog; the back-key
   * handler acts only while it is true.
   */
  protected boolean waitingForDialog;
  private ScreenShotManager screenShotObserver;
  private ScreenShotDialog screenShotDialog;
  private TrtmsBaseActivity activity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    ActivityStackManager.getInstance().addActivity(this);
    registerGpsReceiver();
    startScreenShotObserver();
  }

  /**
   * Hide soft keyboard when touching in {@link TrtmsBaseActivity} or its subclasses.
   *
   * @param event {@link MotionEvent}
   * @return the result of the superclass handling of the event.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    return super.onTouchEvent(event);
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (gpsReceiver != null) {
      gpsReceiver.setEnabled(true);
    }
    // Coming back to the started state destroys the runner and clears any tasks that an earlier
    // onStop began.
    cancelTasks();
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatusBarUtil.setStatusBar(this, 810);
  }

  @Override
  protected void onStop() {
    super.onStop();
    /**
     * 重启后台任务
     */
    if(!(this instanceof LoginActivity) && !DeviceUtil.isInCall(this) && HomeReminderTask.recreateTask()
        && (pendingTasks == null || pendingTasks.isEmpty())){
      startBackgroundTask();
    }
  }

  private void startBackgroundTask() {
    if (taskRunner == null) {
      taskRunner = new ThreadPoolTaskManager<>();
    }
    // The task is built with the runner and is not stored here; pendingTasks holds what executeAll
    // returns.
    new HomeReminderTask(taskRunner, activity);
    pendingTasks = taskRunner.executeAll();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    stopScreenShotObserver();
    cleanUpOnDestroy();
    ActivityStackManager.getInstance().removeActivity(this);
  }

  /**
   * Releases the gps receiver and the background tasks.
   */
  private void cleanUpOnDestroy() {
    if (this instanceof MainActivity) {
      unregisterGpsReceiver();
      // Tasks are started only when no runner exists; a runner left from onStop is kept and is
      // ended by the delayed cancel below.
      if (taskRunner == null) {
        startBackgroundTask();
      }
      // 保证服务在后台多call 9秒
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          cancelTasks();
        }
      }, 9 * 1000);

    } else {
      cancelTasks();
    }
    Logger2.log(getLocalClassName() + " is destroyed");
  }

  /**
   * Can be called any number of times: each field is destroyed or cleared only when non-null, then
   * set to null.
   */
  private void cancelTasks() {
    if (taskRunner != null) {
      taskRunner.destroy();
      taskRunner = null;
    }
    if (pendingTasks != null) {
      pendingTasks.clear();
      pendingTasks = null;
    }
  }

  /**
   * Register broadcast receiver for gps related action.
   */
  private void registerGpsReceiver() {
    // Only MainActivity instances get a receiver, and the null check prevents a second
    // registration if this runs again.
    if (gpsReceiver == null && (this instanceof MainActivity)) {
      gpsReceiver = new GpsReceiver();

      IntentFilter filter = new IntentFilter();
      for (String action : gpsReceiver.getActions()) {
        filter.addAction(action);
      }
      registerReceiver(gpsReceiver, filter);
    }
  }

  /**
   * Un-register broadcast receiver for gps related actions.
   */
  private void unregisterGpsReceiver() {
    if (gpsReceiver != null) {
      unregisterReceiver(gpsReceiver);
      gpsReceiver = null;
    }
  }

  /**
   * Hides the soft keyboard when a touch lands outside the focused {@link EditText}.
   *
   * @param ev The {@link MotionEvent} representing the pressed position.
   * @return the result of the superclass dispatching of the event.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    View v = getCurrentFocus();
    int eventX = (int) ev.getRawX();
    int eventY = (int) ev.getRawY();
    if (v != null && v.getWindowToken() != null) {
      // The keyboard is hidden only when the focused view is an EditText and the touch falls
      // outside it; the event is always passed on to the superclass.
      if (v instanceof EditText && !isTouchInsideView(v, eventX, eventY)) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Raw event coordinates and getLocationOnScreen both use screen coordinates. Edges count as
   * inside: a view at left 100 with width 200 has right 300, and x = 300 returns true. A null view
   * gives false.
   */
  public boolean isTouchInsideView(View v, int eventX, int eventY) {
    boolean isInside = false; //分发事件是否在EditText上
    if (v != null) {
      int[] leftTop = {
          0, 0
      };
      // 获取输入框当前的location位置
      v.getLocationOnScreen(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int right = left + v.getMeasuredWidth();
      int bottom = top + v.getMeasuredHeight();
      if (eventY >= top && eventY <= bottom && eventX >= left && eventX <= right) {
        // 点击的是输入框区域
        isInside = true;
      }
    }
    return isInside;
  }

  public void showWaitDialog() {
    waitingForDialog = true;
    // With no dialog yet, one is created with no callback, so the back key then finishes the
    // activity. An existing hidden dialog is shown again and keeps the callback it was built with.
    if (progressDialog == null) {
      showWaitDialogWithCallback(null);
    } else if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  public void showWaitDialogWithCallback(TrtmsBaseActivity.CancelCallback cb) {
    waitingForDialog = true;
    showLoadingDialog(cb);
  }

  private void showLoadingDialog(final CancelCallback cb) {

    // A showing dialog is dismissed before its reference is replaced, so only the newest one stays
    // on screen.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = new TrtmsBaseActivity.LoadingDialog(this);
    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The dialog is not cancelable, so back closes it only through this listener. With a
        // callback, the callback decides what else happens; without one, the activity finishes.
        // Returning false leaves the key unconsumed.
        if (waitingForDialog && keyCode == KeyEvent.KEYCODE_BACK) {
          if (cb != null) {
            cb.onCancel();
          } else if (!isFinishing()) {
            finish();
          }
          dialog.dismiss();
        }
        return false;
      }
    });
    progressDialog.showMessage(getString(R.string.please_wait));
  }

  public void dismissWaitDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      waitingForDialog = false;
      progressDialog.dismiss();
    }
  }

  private class LoadingDialog extends ProgressDialog {

    private LoadingDialog(Context context) {
      super(context);
    }

    private void showMessage(String message) {
      setIndeterminate(true);
      Window dialogWindow = getWindow();
      if (dialogWindow != null) {
        dialogWindow.setDimAmount(0.85f);
      }
      setCancelable(false);
      setMessage(message);
      setCanceledOnTouchOutside(false);
      show();
    }
  }

  protected interface CancelCallback {

    void onCancel();
  }

  private void startScreenShotObserver() {
    screenShotObserver = ScreenShotManager.newInstance(this);
    screenShotObserver.setListener(new ScreenShotManager.OnScreenShotListener() {
      @Override
      public void onScreenShot(String photoPath) {
        // The first screenshot creates the dialog; later ones reuse it, showing it again if hidden
        // and switching it to the new photo path.
        if (screenShotDialog == null) {
          screenShotDialog = new ScreenShotDialog().setContextAndPhoto(TrtmsBaseActivity.this,
              photoPath);
          screenShotDialog.show(getFragmentManager(), TrtmsBaseActivity.class.getSimpleName());
        } else {
          if (!screenShotDialog.isVisible()) {
            screenShotDialog.show(getFragmentManager(), TrtmsBaseActivity.class.getSimpleName());
          }
          screenShotDialog.setPhotoPath(photoPath);
        }
      }
    });
    screenShotObserver.startListen();
  }

  /**
   * Needs startScreenShotObserver to have run in onCreate, since screenShotObserver is set only
   * there.
   */
  public void stopScreenShotObserver() {
    screenShotObserver.stopListen();
  }
}
