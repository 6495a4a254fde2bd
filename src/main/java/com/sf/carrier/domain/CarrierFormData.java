/*
 * Mutable holder for a carrier form's tags, weights, origin and destination cities with their
 * extra city data, and a remark; every field starts as an empty list, a fresh object or "" rather
 * than null.
 */
package com.sf.carrier.domain;

import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;

import java.util.ArrayList;
import java.util.List;

public class CarrierFormData {

    private List<String> tags = new ArrayList<String>();
    private List<Double> weights = new ArrayList<Double>();
    private CityResult origin = new CityResult();
    private CityResult destination = new CityResult();


    private CityExtResult originExt = new CityExtResult();
    private CityExtResult destinationExt = new CityExtResult();

    private String remark="";

    public CarrierFormData() {
        tags.clear();
        weights.clear();
    }

    public List<Double> getWeights() {
        return weights;
    }

    /*
    获取目的代码
     */
    public String getDestinationCode() {
        // A null destination yields ""; otherwise the result is whatever the city's getCode
        // returns.
        return destination == null ? "" : destination.getCode();
    }

    public String getOriginCode() {
        return origin == null ? "" : origin.getCode();
    }

    /*
    设置始发
     */
    public void setOrigin(CityResult origin) {
        // Null is accepted; getOriginCode then returns "".
        this.origin = origin;
    }

    /*
    设置目的
     */
    public void setDestination(CityResult destination) {
        this.destination = destination;
    }

    public void setOriginExt(CityExtResult originExt) {
        this.originExt = originExt;
    }
    public void setDestinationExt(CityExtResult destinationExt) {
        this.destinationExt = destinationExt;
    }

    public String getRemark() {
        return remark;
    }

    /*
    设置备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /*
    设置重量
 */
    public void setWeights(List<Double> weights) {
        // The list is kept by reference, so later changes the caller makes to it, or to the list
        // returned by getWeights, show up in this form data.
        this.weights = weights;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
