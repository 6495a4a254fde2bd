/*
 * List row that shows a ThreeCheckItemDetail's item name next to a check box. bindItem must be
 * called before setChecked, which writes the new state both to the box and back into the bound
 * item. The item therefore keeps the selection when the row is rebound, while isChecked reads the
 * box.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.itsp.domain.ThreeCheckItemDetail;
import com.sf.trtms.enterprise.R;

public class SpinnerPopupWindowItemView extends RelativeLayout {

    /**
     * Item from the last bindItem; setChecked mutates its isChecked field.
     */
    private ThreeCheckItemDetail itemDetail;

    private TextView itemContentText;
    private CheckBox checkBox;

    public SpinnerPopupWindowItemView(Context context) {
        super(context);
        init(context);
    }

    public SpinnerPopupWindowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerPopupWindowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.spinner_popup_window_item_view, this, true);

        itemContentText = (TextView) findViewById(R.id.item_abnormal_content);
        checkBox = (CheckBox) findViewById(R.id.select_abnormal_check_box);
    }

    public void bindItem(ThreeCheckItemDetail detail) {
        itemDetail = detail;
        itemContentText.setText(detail.itemName);
        // Restores the box from the item, so a reused row shows that item's own state rather than
        // the previous one's.
        checkBox.setChecked(detail.isChecked);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        itemDetail.isChecked = checked;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
