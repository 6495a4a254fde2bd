package com.sf.carrier.adapters.pageitem;

import com.sf.itsp.domain.SingleSelectItem;

/**
 * A choice in a plain list picker: its id (a number as text) and the name shown.
 */
public class GeneralSelectItem extends SingleSelectItem {

    public GeneralSelectItem(String id, String name) {
        super(false, name, Integer.parseInt(id));
    }
}
