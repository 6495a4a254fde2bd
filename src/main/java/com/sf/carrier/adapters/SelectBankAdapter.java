/*
 * Shows a list of BankInfoBean entries, building a new SelectBankView from the adapter's context
 * for each created row.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.domain.bean.BankInfoBean;
import com.sf.carrier.views.SelectBankView;

/**
 * Rows are BankInfoBean, and each goes to SelectBankView unchanged.
 */
public class SelectBankAdapter extends ItemListAdapter<SelectBankView, BankInfoBean> {
    public SelectBankAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(SelectBankView view, int position) {
        // Reads the bean straight from the inherited items list by position.
        view.setModel(items.get(position));
    }

    @Override
    protected SelectBankView createView(ViewGroup parent) {
        return new SelectBankView(context);
    }
}
