/*
 * Builds a paged contest query for the queryPage service path. Filters are gathered through
 * chained setters that each return this, and getParams turns them into request parameters.
 * Preference-only mode drops the city, date and vehicle filters. User name, page and a page size
 * of six are sent in every case, and statuses whenever they are non-null.
 */
package com.sf.carrier.activities;

import android.content.Context;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.request.ServiceUrlRequest;

import java.util.Map;

public class ContestPageRequest extends ServiceUrlRequest {

    private String originCity;
    private String destCity;
    /**
     * Zero means no date: getParams leaves effectiveDate out when it is 0.
     */
    private long effectiveDate;

    private String[] vehicleClassify;
    private Double[] vehicleTon;

    private Integer[] statuses;

    private boolean preferenceOnly;
    private int page;

    private String userName;

    public ContestPageRequest(Context context) {
        super(context);
    }

    /**
     * Stores only the user name, which getParams puts into every request even when it is null.
     */
    public ContestPageRequest isTokenInvalid(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * Sets both cities together; a blank or null city is later left out of the parameters.
     */
    public ContestPageRequest resolveErrorMessage(String originCity, String destCity) {
        this.originCity = originCity;
        this.destCity = destCity;
        return this;
    }

    public ContestPageRequest setEffectiveDate(long effectiveDate) {
        this.effectiveDate = effectiveDate;
        return this;
    }

    public ContestPageRequest setFilters(Integer[] statuses, String[] vehicleClassify, Double[] vehicleTon) {
        this.statuses = statuses;
        this.vehicleClassify = vehicleClassify;
        this.vehicleTon = vehicleTon;
        return this;
    }

    public ContestPageRequest setPage(int page) {
        this.page = page;
        return this;
    }

    public ContestPageRequest setPreferenceOnly(boolean preferenceOnly) {
        this.preferenceOnly = preferenceOnly;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/contestManager/queryPage";
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("userName", this.userName);
        // In preference mode only preferenceFlg is sent, so cities, date and vehicle filters set
        // earlier stay on the object but are ignored.
        if (preferenceOnly) {
            params.put("preferenceFlg", true);
        } else {
            if (StringUtils.isNotBlank(originCity)) {
                params.put("originCity", originCity);
            }
            if (StringUtils.isNotBlank(destCity)) {
                params.put("destCity", destCity);
            }
            if (effectiveDate != 0) {
                params.put("effectiveDate", effectiveDate);
            }
            if (vehicleClassify != null) {
                params.put("vehicleClassify", vehicleClassify);
            }
            if (vehicleTon != null) {
                params.put("vehicleTon", vehicleTon);
            }
        }
        // Status filtering sits outside the preference branch, so it applies in both modes.
        if (statuses != null) {
            params.put("status", statuses);
        }
        params.put("page", page);
        params.put("pageSize", 6);
        return params;
    }
}
