/*
 * Activity that forwards lifecycle, key, back, new-intent and permission events to a
 * CodePushReactDelegate. For back, key-up and new-intent events, the default Activity behaviour
 * runs only when the delegate returns false to report it did not handle the event.
 * invokeDefaultOnBackPressed lets React fall back to the platform back action.
 */
package com.sf.react.codepush.load;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public class CodePushReactBaseActivity  extends Activity
        implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    protected CodePushReactBaseActivity() {}

    /**
     * The default of null is passed to the delegate; subclasses override this to name their
     * bundle.
     */
    protected String getBundleName() {
        return null;
    }


    protected CodePushReactDelegate createDelegate() {
        return new CodePushReactDelegate(this, getBundleName());
    }


    /**
     * The field initializer runs during construction, before any subclass fields are set.
     * Overrides of createDelegate or getBundleName therefore must not read subclass instance
     * fields, which are still at their default values here.
     */
    private final CodePushReactDelegate delegate = createDelegate();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform onCreate completes first, so the delegate works with a created activity.
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Short-circuits: super.onKeyUp runs only when the delegate returns false.
        return delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!delegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the platform handler directly, skipping this class's onBackPressed, so control
        // does not loop back into the delegate.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!delegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        // Requests go only to the delegate, which is expected to call the listener when results
        // arrive.
        delegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
