/*
 * Shows one bank entry as a single line: the bank name, followed by the province name and the
 * ort01 value in parentheses when either of those is non-empty.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.carrier.domain.bean.BankInfoBean;
import com.sf.trtms.enterprise.R;

public class SelectBankView extends RelativeLayout {
    private TextView bankNameText;

    public SelectBankView(Context context) {
        super(context);
        init();
    }

    public SelectBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectBankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_bank_search, this, true);
        bankNameText = (TextView) findViewById(R.id.bank_name_text);
    }

    public void setModel(BankInfoBean bank) {
        String extra = "";
        // Example: province P with a null ort01 gives "(P)"; both empty gives no parentheses. Null
        // parts are replaced with "" so that "null" never appears inside the brackets.
        if (!TextUtils.isEmpty(bank.getProvzName()) || !TextUtils.isEmpty(bank.getOrt01())) {
            extra = "(" + (bank.getProvzName() == null ? "" : bank.getProvzName())
                    + (bank.getOrt01() == null ? "" : bank.getOrt01()) + ")";
        }
        bankNameText.setText(bank.getBanka() + extra);
    }
}
