/*
 * Bottom popup listing check items, with cancel and confirm buttons. setItems gives the list and
 * the selected index to an adapter. On confirm, the checked items, that same index and whether the
 * "other" item is checked go to the ConfirmListener, and the popup closes. The popup is full
 * width, focusable, and closes on outside touches.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.itsp.adapter.ThreeCheckItemDetailAdapter;
import com.sf.itsp.domain.ThreeCheckItemDetail;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ThreeCheckPopupWindow extends PopupWindow {
    private TextView cancelButton;
    private TextView confirmButton;
    private ListView listView;
    /**
     * Starts empty so the adapter has data at construction; a confirm before setItems reports an
     * empty list.
     */
    private List<ThreeCheckItemDetail> items = new ArrayList<ThreeCheckItemDetail>();
    private ThreeCheckItemDetailAdapter adapter;
    private ConfirmListener confirmListener;
    private int selectedIndex;
    private boolean otherChecked = false;
    private Context context;

    public ThreeCheckPopupWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_popup_window_list, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A non-null background drawable is set here together with setOutsideTouchable(true) for
        // outside-touch dismissal; the color is a translucent black.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setContentView(view);
        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        confirmButton = (TextView) view.findViewById(R.id.confirm_button);
        adapter = new ThreeCheckItemDetailAdapter();
        listView = (ListView) view.findViewById(R.id.content_list_view);
        listView.setAdapter(adapter);
        // Binds the adapter to the empty starting list, with index 0.
        setItems(items, 0);
    }

    /**
     * A null list keeps the current items, but selectedIndex is still replaced and the list is
     * refreshed. A non-null list is stored as given, so confirm later reads the isChecked flags of
     * those same objects.
     */
    public void setItems(List<ThreeCheckItemDetail> items, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (items != null) {
            this.items = items;
            adapter.setDetails(items);
        }
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // otherChecked is reset here and then set only when an item's name equals the
                // localized "other" string, otherwise staying false.
                // Confirm expects setConfirmListener to have been called.
                otherChecked = false;
                List<ThreeCheckItemDetail> checkedItemList = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isChecked) {
                        checkedItemList.add(items.get(i));
                    }
                    // Matches by the localized "other" text. If several items match, the last
                    // one's checked flag wins.
                    if (items.get(i).itemName.equals(context.getString(R.string.other))) {
                        otherChecked = items.get(i).isChecked;
                    }
                }
                // selectedIndex is returned exactly as it was passed to setItems; nothing in this
                // class changes it.
                confirmListener.onConfirm(checkedItemList, selectedIndex, otherChecked);
                dismiss();
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm(List<ThreeCheckItemDetail> checkedItemList, int selectedIndex, boolean otherChecked);
    }
}
