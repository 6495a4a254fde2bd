package com.sf.framework.domain;

import java.io.Serializable;

/**
 * A province that cities belong to.
 */
public class ProvinceModel implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
