/*
 * Callback interface that hands a received LocationInfo to whoever implements it.
 */
package com.sf.framework.callback;

import com.sf.itsp.domain.LocationInfo;

public interface LocationCallback {
    void onLocationReceived(LocationInfo locationInfo);
}
