/*
 * Reuses the driver picker for choosing a co-pilot, changing only the title and the list filter.
 */
package com.sf.carrier.activities;

import com.sf.contacts.domain.Driver;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class AssignCopilotActivity extends AssignDriverActivity {

    @Override
    protected int getTitleRes() {
        return R.string.choose_copilot_navigation;
    }

    /**
     * Whenever either name is set, this drops drivers whose name equals the main driver's, so one
     * person can't fill both seats. With both names empty the list is returned as is.
     */
    @Override
    protected List<Driver> filterDrivers(List<Driver> list) {
        List<Driver> drivers = new ArrayList<Driver>();
        if (!mainDriverName.isEmpty() || !copilotName.isEmpty()) {
            for (Driver driver : list) {
                if (!driver.getName().equals(mainDriverName)) {
                    drivers.add(driver);
                }
            }
            return drivers;
        }
        return list;
    }


}
