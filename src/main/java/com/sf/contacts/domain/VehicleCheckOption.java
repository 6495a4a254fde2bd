package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A three-check option with its sub-options, as the check item configuration lists them.
 */
public class VehicleCheckOption implements Serializable {

    private String itemcode;
    private String itemname;
    private List<VehicleCheckOption> items;

    public String getItemcode() {
        return itemcode;
    }

    public String getItemname() {
        return itemname;
    }

    public List<VehicleCheckOption> getItems() {
        return items;
    }
}
