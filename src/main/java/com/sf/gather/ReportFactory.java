/*
 * Turns each kind of report (custom events, app install or upgrade, page visits, errors) into an
 * EventEntity and supplies the ReportBuilder that batches them; buildCustomReport returns a
 * finished EventBatch instead.
 */
package com.sf.gather;

import com.sf.gather.model.EventBatch;
import com.sf.gather.model.EventEntity;

import java.util.Map;

/**
 * 报表工厂
 */
public interface ReportFactory {

    ReportBuilder newBuilder();

    EventEntity buildEventReport(String appListPage, String type, String actionName, String actionInfo, Map<String, String> properties);

    EventEntity buildAppReport(boolean upgrade);

    EventEntity buildPageReport(boolean isEvent, String pageName, String currentVisitUrl, String preVisitUrl, Map<String, String> properties);

    EventEntity buildErrorReport(boolean caught, Throwable throwable, String eventId, String pagePosition, String properties);

    EventBatch buildCustomReport(Map<String, String> properties);
}
