/*
 * Shows the my_failed_information_layout screen. Its re-upload button starts MyInformationActivity
 * again, which clears the registered screens and restarts photo capture.
 */
package com.sf.framework.activities.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

public class FailedInformationActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Registered like the other steps, so MyInformationActivity's clearRegistered call covers
        // this screen too.
        TransitApplication.getInstance().registerFinishable(this);

        findViewById(R.id.re_upload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MyInformationActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected int getTitleRes() {
        return R.string.my_certificate;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.my_failed_information_layout;
    }
}
