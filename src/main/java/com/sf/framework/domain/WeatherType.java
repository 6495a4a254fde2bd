/*
 * Weather kinds, each pairing a name string resource with an icon drawable resource.
 */
package com.sf.framework.domain;

import com.sf.trtms.enterprise.R;

public enum WeatherType {
    
    Sunny(R.string.sunny, R.drawable.sunny),
    Cloud(R.string.cloudy, R.drawable.cloudy),
    Rain(R.string.rain, R.drawable.rain),
    Snow(R.string.snow, R.drawable.snow),
    Fog(R.string.fog, R.drawable.fog),
    Wind(R.string.wind, R.drawable.wind),
    Dust(R.string.sand_dust, R.drawable.sand_dust);
    
    /**
     * Holds a string resource id, not a numeric weather code.
     */
    public final int typeValue;
    public final int iconResId;
    
    WeatherType(final int typeValue, final int iconResId) {
        this.typeValue = typeValue;
        this.iconResId = iconResId;
    }
    
}
