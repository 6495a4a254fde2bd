package com.sf.trtmstask.task.domain;

import java.util.List;

/**
 * The plate prefix table read from the vehiclenumber raw resource.
 */
public class VehicleNumPair {
    private List<VehicleCodeData> pairs;

    public List<VehicleCodeData> getPairs() {
        return pairs;
    }
}
