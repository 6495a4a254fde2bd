/*
 * Builds the fixed three-step route (accept, start, finish) for a customize task and finds the
 * step the task most recently reached. buildRoutes creates the steps from the task's origin and
 * destination fields and links them forward. findCurrentRoute takes such a list and loads the
 * task's stored logs. It attaches each log to the route whose type ordinal equals the log's
 * operate type, then returns the route whose type matches the last log.
 */
package com.sf.base;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskRoute;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

public class CustomizeTaskRouteUtils {

    public static List<CustomizeTaskRoute> buildRoutes(CustomizeTaskResult task) {
        List<CustomizeTaskRoute> routes = Lists.newArrayList();

        String originAddress = task.getOriginCity();
        String originAddressDetail = task.getOriginAddress();
        String originCode = task.getOriginCode();
        // Accept and start share the same origin code, city and address; only the finish step gets
        // coordinates, below.
        CustomizeTaskRoute accept = new CustomizeTaskRoute(originCode, originAddress, originAddressDetail, CustomizeTaskRoute.Type.Accept);
        CustomizeTaskRoute start = new CustomizeTaskRoute(originCode, originAddress, originAddressDetail, CustomizeTaskRoute.Type.Start);

        String destinationAddress = task.getDestinationCity();
        String destinationAddressDetail = task.getDestinationAddress();
        CustomizeTaskRoute finish = new CustomizeTaskRoute(task.getDestinationCode(), destinationAddress, destinationAddressDetail, CustomizeTaskRoute.Type.Finish);
        finish.setLatitude(task.getLatitude());
        finish.setLongitude(task.getLongitude());

        routes.add(0, accept);
        routes.add(1, start);
        routes.add(2, finish);

        // Links run forward only; finish.nextRoute is not set here.
        accept.nextRoute = start;
        start.nextRoute = finish;
        return routes;
    }

    public static CustomizeTaskRoute findCurrentRoute(final String taskNo, List<CustomizeTaskRoute> routes) {
        List<CustomizeTaskLogResult> logResults = DatabaseHelper.getInstance().getCustomizeTaskLogs(taskNo);

        for (CustomizeTaskRoute route : routes) {
            final CustomizeTaskRoute.Type currentType = route.type;
            for (CustomizeTaskLogResult logResult : logResults) {
                // When several logs share a type, each later one overwrites the earlier, so a
                // route keeps the last matching log in list order.
                if (logResult.getTaskOperateType() == currentType.ordinal()) {
                    route.setCustomizeTaskLogResult(logResult);
                }
            }
        }

        // Returns null when there are no logs, which also keeps Iterables.getLast from being
        // called on an empty list.
        if (logResults.isEmpty()) return null;

        CustomizeTaskLogResult lastLog = Iterables.getLast(logResults);
        // The log's operate type is used as an index into Type.values(), so it must be a valid
        // Type ordinal.
        final CustomizeTaskRoute.Type lastType = CustomizeTaskRoute.Type.values()[lastLog.getTaskOperateType()];

        // Iterables.find throws NoSuchElementException when no route in the list has the last
        // log's type.
        return Iterables.find(routes, new Predicate<CustomizeTaskRoute>() {
            @Override
            public boolean apply(CustomizeTaskRoute route) {
                return route.type == lastType;
            }
        });
    }
}
