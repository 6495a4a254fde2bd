/*
 * Builds the rows of the start check screen: the parent's rows, plus three more when the check's
 * barcode holds exactly two codes. The two codes come from splitting the barcode on ";" and each
 * gets its own row. The cool machine work time row is added only when that value is not blank.
 */
package com.sf.framework.fragment.task;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.ThreeCheck;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class StartCheckInfoActivity extends BaseCheckInfoActivity {
    @Override
    protected List<CheckItem> createCheckItems(final ThreeCheck check) {
        final String barcode = check.getBarcode();
        // A blank barcode gives an empty list; "a;b" gives two codes, while "a;b;c" gives three,
        // so the extra rows below are skipped.
        final List<String> list = StringUtils.isBlank(barcode) ? Lists.<String>newArrayList()
                : Lists.newArrayList(Splitter.on(";").split(barcode));
        List<CheckItem> items = super.createCheckItems(check);
        // Both conditions are needed before list.get(0) and list.get(1) in the rows below can be
        // read.
        if (!StringUtils.isBlank(barcode) && list.size() == 2) {
            CheckItem coolCheckNoOne = new CheckItem() {
                @Override
                public boolean hasOptions() {
                    return true;
                }

                @Override
                public String getValueText() {
                    return list.get(0);
                }
            };
            coolCheckNoOne.setTitle(getString(R.string.three_check_bar_code_one));

            CheckItem coolCheckNoTwo = new CheckItem() {
                @Override
                public boolean hasOptions() {
                    return true;
                }

                @Override
                public String getValueText() {
                    return list.get(1);
                }
            };
            coolCheckNoTwo.setTitle(getString(R.string.three_check_car_code_two));

            CheckItem checkCoolMachineWorkTime = new CheckItem() {
                @Override
                public boolean hasOptions() {
                    return true;
                }

                @Override
                public String getValueText() {
                    // This value is read only when the row is shown, and the row is added only
                    // when the value is not blank.
                    return check.getCoolMachineWorkTime().toString();
                }
            };
            checkCoolMachineWorkTime.setTitle(getString(R.string.cool_machine_work_time_2));

            items.add(coolCheckNoOne);
            items.add(coolCheckNoTwo);
            if (!StringUtils.isBlank(check.getCoolMachineWorkTime())) {
                items.add(checkCoolMachineWorkTime);
            }
        }
        return items;
    }
}
