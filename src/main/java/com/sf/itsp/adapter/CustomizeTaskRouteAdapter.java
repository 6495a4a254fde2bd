/*
 * Shows CustomizeTaskRoute entries as CustomizeTaskRouteItemView rows and reports taps on abnormal
 * routes. createView builds a row and bindView gives it its route plus a click handler; a tap on a
 * route flagged abnormal that is also a CustomizeAbnotmalRouteDetail passes that record's
 * abnormity serial to the AbnormalSelectListener.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.itsp.domain.CustomizeAbnotmalRouteDetail;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.itsp.domain.CustomizeTaskRoute;
import com.sf.itsp.views.CustomizeTaskRouteItemView;

public class CustomizeTaskRouteAdapter extends ItemListAdapter {
    private AbnormalSelectListener listener;

    public CustomizeTaskRouteAdapter(Context context) {
        super(context);
    }

    @Override
    protected CustomizeTaskRouteItemView createView(ViewGroup parent) {
        return createRouteView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindRoute((CustomizeTaskRouteItemView) view, position);
    }

    protected void bindRoute(CustomizeTaskRouteItemView routeView, int position) {
        final CustomizeTaskRoute route = (CustomizeTaskRoute) items.get(position);
        routeView.setModel(route);
        // A new handler is set on every bind so it captures the route now shown; taps do nothing
        // while no listener is set, and routes not flagged abnormal never report.
        routeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (route.isAnormal() && route instanceof CustomizeAbnotmalRouteDetail) {
                        CustomizeTaskAbnormityReportResult abnormal = ((CustomizeAbnotmalRouteDetail) route).getAbnormal();
                        listener.onAbnormalSelected(abnormal.getAbnormitySerial());
                    }
                }
            }
        });
    }


    protected CustomizeTaskRouteItemView createRouteView(ViewGroup parent) {
        return new CustomizeTaskRouteItemView(context);
    }

    public void setListener(AbnormalSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the abnormity serial of the tapped abnormal route.
     */
    public interface AbnormalSelectListener {
        void onAbnormalSelected(String abnormalSerial);
    }
}
