/*
 * Shows an enterprise entry and a personal entry. Choosing one opens the admittance form with type
 * 3 or 2 and waits for its result. When the form returns RESULT_OK for request 621, this screen
 * finishes as well.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.TrtmsBaseActivity;
import com.sf.framework.NavigationBarNew;
import com.sf.trtms.enterprise.R;

public class CarrierAdmittanceSelectActivity extends TrtmsBaseActivity {

    private View enterpriseLayout;
    private View personalLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_carrier_admittance_select);
        // This must run first, because it finds the two layouts that setupListeners attaches
        // listeners to.
        initViews();
        setupListeners();
    }


    private void initViews() {
        NavigationBarNew mNavigationBar = (NavigationBarNew)findViewById(R.id.navigation_bar);
        mNavigationBar.setTitle(R.string.admittance_apply);

        enterpriseLayout = findViewById(R.id.enterprise_layout);
        personalLayout = findViewById(R.id.personal_layout);
    }

    private void setupListeners() {
        enterpriseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("CarrierAdmittanceSelectActivity","enterpriseLayout clicked!");
                openAdmittanceForm(3);
            }
        });
        personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("CarrierAdmittanceSelectActivity","personalLayout clicked!");
                openAdmittanceForm(2);
            }
        });
    }

    /**
     * The type goes under the same extra key that the form reads, and the form falls back to 3 if
     * the key is missing. Request code 621 links the result back to onActivityResult.
     */
    private void openAdmittanceForm(int admittanceType){
        Intent intent = new Intent(this,CarrierAdmittanceActivity.class);
        intent.putExtra("intent_key_for_carrier_admittance",admittanceType);
        startActivityForResult(intent, 621);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the cancel that comes from backing out of the form's first
        // page, leaves this screen open so another type can be chosen.
        if(RESULT_OK == resultCode && requestCode == 621){
            finish();
        }
    }
}
