/*
 * A row for picking a driver: setModel fills name and license type, then shows either the employee
 * code or the driving experience depending on whether the application's current user type has isSf
 * set.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.contacts.domain.Driver;
import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

/**
 * 司机选择的时候，司机item view
 */
public class AssignDriverItemView extends RelativeLayout {

    private TextView nameView;
    private TextView licenseTypeView;
    private TextView experienceView;
    private TextView usernameView;

    public AssignDriverItemView(Context context) {
        super(context);
        initViews();
    }

    public AssignDriverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AssignDriverItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.assign_driver_item_view, this, true);

        nameView = (TextView) findViewById(R.id.assign_driver_name);
        licenseTypeView = (TextView) findViewById(R.id.driving_license_type);
        experienceView = (TextView) findViewById(R.id.driving_experience);
        usernameView = (TextView) findViewById(R.id.driver_username);
    }

    public void setModel(Driver driver) {
        nameView.setText(driver.getName());
        licenseTypeView.setText(driver.getDrivingLicenseType());
        // The two visibilities are opposite: with isSf true the employee code shows and experience
        // is hidden, with it false experience shows and the code is hidden. Both texts are still
        // set either way.
        experienceView.setVisibility(TransitApplication.getInstance().getUserType().isSf ? GONE : VISIBLE);
        // Driving experience is inserted into the driving_license_type_unit format string, so the
        // surrounding unit text comes from resources.
        experienceView.setText(String.format(getResources().getString(R.string.driving_license_type_unit), driver.getDrivingExperience()));
        usernameView.setVisibility(TransitApplication.getInstance().getUserType().isSf ? VISIBLE : GONE);
        usernameView.setText(driver.getEmpCode());
    }
}
