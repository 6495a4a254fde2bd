/*
 * Lists the reasons an abnormal event can have, pairing each with a label string resource and an
 * icon drawable.
 */
package com.sf.itsp.domain;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

/**
 * 发生异常的原因
 */
public enum ReasonType{
    Traffic(R.string.traffic_accident_text, R.drawable.ic_traffic_accident),
    WeatherAbnormal(R.string.weather_abnormal, R.drawable.ic_abnormal_weather),
    VehicleReason(R.string.vehicle_reason, R.drawable.ic_vehicle_break),
    Line(R.string.line, R.drawable.ic_line),
    Other(R.string.other_, R.drawable.ic_other);

    /**
     * String resource id of the reason's label, which getString reads.
     */
    public int resultTypeStringId;
    /**原因图标*/
    public int drawableId;

    ReasonType(int resultTypeStringId, int drawableId) {
        this.resultTypeStringId = resultTypeStringId;
        this.drawableId = drawableId;
    }

    /**
     * Resolves the label through the application singleton, so that instance must exist before
     * this is called.
     */
    public String getString() {
        return TransitApplication.getInstance().getString(resultTypeStringId);
    }
}
