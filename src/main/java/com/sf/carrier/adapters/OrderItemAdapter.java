/*
 * Lists NewQuotedPrice entries, each in an OrderItemView built with the adapter's priceListener.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.contacts.domain.NewQuotedPrice;
import com.sf.framework.domain.ItemCallback;
import com.sf.framework.view.OrderItemView;

import java.util.List;

public class OrderItemAdapter extends ItemListAdapter<OrderItemView, NewQuotedPrice> {
    public OrderItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(OrderItemView view, int position) {
        // Binds from the list stored by setItems.
        view.setModel(items.get(position));
    }

    @Override
    protected OrderItemView createView(ViewGroup parent) {
        return new OrderItemView(context, priceListener);
    }


    @Override
    public void setItems(List<NewQuotedPrice> objectList) {
        // Copies the incoming list into a new ArrayList through an identity transform, so later
        // changes to the caller's list do not reach the adapter; the price objects themselves are
        // shared, not copied.
        super.setItems(Lists.newArrayList(Iterables.transform(objectList, new Function<NewQuotedPrice, NewQuotedPrice>() {
            @Override
            public NewQuotedPrice apply(NewQuotedPrice newQuotedPrice) {
                return newQuotedPrice;
            }
        })));
    }

    /**
     * One callback instance shared by every OrderItemView this adapter creates.
     */
    private final ItemCallback<NewQuotedPrice> priceListener = new ItemCallback<NewQuotedPrice>() {
        @Override
        public void onItem(NewQuotedPrice item) {

        }
    };
}
