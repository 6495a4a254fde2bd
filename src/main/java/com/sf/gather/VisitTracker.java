/*
 * Remembers the last visited URL so that each page visit is reported together with the page it
 * came from, built by the current factory and passed to SfGather.sendEvent.
 */
package com.sf.gather;

import android.os.Build;
import android.util.ArrayMap;

import com.sf.gather.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class VisitTracker {

    private com.sf.gather.SfGather gather;
    private ReportFactory factory;

    private String currentUrl;
    private String previousUrl;

    private Map<String, Object> extras;

    public VisitTracker(com.sf.gather.SfGather gather, ReportFactory factory) {
        // android.util.ArrayMap is used from KitKat on, where it exists; older systems use
        // HashMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            extras = new ArrayMap<>();
        } else {
            extras = new HashMap<>();
        }
        this.gather = gather;
        this.factory = factory;
    }

    public void setFactory(ReportFactory factory) {
        this.factory = factory;
    }

    public void trackVisit(String pageName, String visitActivity, Map<String, String> properties) {
        // Shifting before assigning makes the old current URL the previous one: visiting A then B
        // reports B with previous A, and the first visit has a null previous URL.
        previousUrl = currentUrl;
        currentUrl = visitActivity;
        Logger2.info("Tag.SfGather", "onTrackVisit>>>>> pageName=" + pageName + "; preVisitUrl=" + previousUrl + "; currentVisitUrl=" + currentUrl);
        gather.sendEvent(factory.buildPageReport(false, pageName, currentUrl, previousUrl, properties));
    }
}
