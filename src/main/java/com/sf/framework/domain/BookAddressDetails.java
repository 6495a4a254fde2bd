package com.sf.framework.domain;

import java.io.Serializable;

/**
 * An address where a vehicle inspection can be booked.
 */
public class BookAddressDetails implements Serializable {

    private long id;
    private String address;

    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }
}
