/*
 * Renders one line of a detail list. setModel decides whether to show a dial icon, removes a
 * no-phone marker from the text, and tints the row by its position.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

public class MoreDetailItemView extends LinearLayout {

    private TextView detailText;

    public MoreDetailItemView(Context context) {
        super(context);
        initView();
    }

    public MoreDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MoreDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.more_detail_item_view, this, true);
        this.detailText = (TextView) this.findViewById(R.id.detail_item);


    }

    public void setModel(String text, int position) {
        final Resources resources = getContext().getResources();
        final String mainDriver = resources.getString(R.string.main_driver_);
        final String noPhone = resources.getString(R.string.main_driver_no_phone);
        // The icon appears only for text holding the main-driver label, without the empty-task or
        // no-phone strings, and only when the current user is not a driver.
        boolean isShowIcon = text.contains(mainDriver)
                && !text.contains(getContext().getString(R.string.carrier_task_null))
                && !text.contains(noPhone)
                && !TransitApplication.getInstance().getUserType().isDriver;
        Drawable rightDrawable = isShowIcon ? getResources().getDrawable(R.drawable.dial) : null;
        if (rightDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to 32 by 32
            // pixels.
            rightDrawable.setBounds(0, 0, 32, 32);
        }
        this.detailText.setCompoundDrawables(null, null, rightDrawable, null);
        // split treats the marker as a regular expression and only the part before it is kept, so
        // "name + marker + rest" shows "name".
        final String showText = text.contains(noPhone) ? text.split(noPhone)[0] : text;
        this.detailText.setText(showText);
        // Position 2 is white and every other position is light grey-blue; the text view gets the
        // same color so its background matches the row.
        setBackgroundTint(position == 2 ? Color.parseColor("#ffffff") : Color.parseColor("#f3f3f9"));
    }

    private void setBackgroundTint(final int backgroundTint) {
        setBackgroundColor(backgroundTint);
        detailText.setBackgroundColor(backgroundTint);
    }

}
