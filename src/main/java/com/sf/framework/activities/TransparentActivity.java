/*
 * Shows a transparent layout and closes itself the second time it is resumed, i.e. when the user
 * comes back to it after it left the foreground.
 */
package com.sf.framework.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sf.trtms.enterprise.R;

public class TransparentActivity extends FragmentActivity {

    private boolean resumedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedOnce) {
            finish();
        } else {
            resumedOnce = true;
        }
    }
}
