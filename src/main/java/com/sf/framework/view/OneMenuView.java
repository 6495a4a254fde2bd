/*
 * Shows a one-level selection list with reset and confirm buttons, and turns the chosen rows into
 * an array of integer type codes for a listener. setMenuItems loads TaskNode rows into the adapter
 * and stores a menu type that later picks the code mapping. It then selects row 0, which getType
 * treats as the "all" row. A row click toggles that row through the adapter and runs the row's
 * callback. Confirm counts the selected rows and shows a toast when there are none; otherwise it
 * passes getType() to the listener and hides the view, so setOnConfirmListener must be called
 * before confirm is tapped.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sf.carrier.adapters.OneMenuAdapter;
import com.sf.framework.domain.TaskNode;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级菜单显示
 */
public class OneMenuView extends LinearLayout {
    private ListView listView;
    private OneMenuAdapter adapter;

    private OnConfirmListener confirmListener;
    /**
     * Chooses which branch of getType maps the selected rows to codes; setMenuItems sets it, and
     * it starts at 0.
     */
    private int menuType = 0;

    private View buttonsContainer;

    public OneMenuView(Context context) {
        super(context);
        initView(context);
    }

    public OneMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OneMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with attachToRoot true, so the inflated root becomes a child of this
     * LinearLayout. Then it wires the list and buttons through bindViews and finally installs
     * do-nothing click handlers.
     */
    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.menu_one_list_window_layout, this, true);

        bindViews(context, v);

        // 透明区域点击事件
        v.findViewById(R.id.transparent_over_layer)
                .setOnClickListener(new OnClickListener() {
                    // Setting any listener makes the overlay clickable, so taps on it are consumed
                    // and do nothing instead of reaching views behind this menu.
                    @Override
                    public void onClick(View v) {
                    }
                });

        // 防止点击具体按钮的事件穿透到透明区域
        buttonsContainer = v.findViewById(R.id.buttons_container);
        buttonsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The adapter is created before the item-click handler and setAdapter use it; the context is
     * captured for the confirm toast.
     */
    private void bindViews(final Context context, View v) {
        // 初始化ListView
        listView = (ListView) v.findViewById(R.id.left_list_view);
        adapter = new OneMenuAdapter(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Toggles the row's selection first, then runs that row's TaskNode callback; every
            // adapter item is cast to TaskNode.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中对应的选项
                adapter.toggleSelection(position);
                ((TaskNode) adapter.getItem(position)).runCallback();
            }
        });
        listView.setAdapter(adapter);

        // 重置按钮
        Button resetButton = (Button) v.findViewById(R.id.reset_button);
        // Uses the same toggleSelection(0) call that setMenuItems uses for its default; how the
        // other rows change is left to the adapter.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置为选中第一项
                adapter.toggleSelection(0);
            }
        });

        // 确定按钮
        Button confirmButton = (Button) v.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected row, the toast asks for a request type and the menu stays
                // shown. With one or more, getType's result, which may be null, goes to the
                // listener, and the view becomes INVISIBLE while still keeping its layout space.
                if (0 == getSelectNumber()) {
                    Toast.makeText(context, context.getString(R.string.pls_select_request_type), Toast.LENGTH_LONG).show();
                } else {
                    confirmListener.onConfirm(getType());
                    OneMenuView.this.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 设置一级菜单项目
     */
    public void setMenuItems(int type, List<TaskNode> menuItems) {
        // menuType is stored before the items so that the next getType call uses the mapping for
        // this list.
        menuType = type;
        adapter.setItems(menuItems);

        // Only lists with more than eight rows get a fixed height; lists with eight or fewer keep
        // whatever height the layout params already hold.
        if (menuItems.size() > 8) {
            setListViewHeight(listView);
        }
        // 进来后默认选中全部
        adapter.toggleSelection(0);
    }

    /**
     * 设置确定按钮回调
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    // 重新计算ListView的高度
    private void setListViewHeight(ListView listView) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(metrics);

        // The height is half the default display's heightPixels plus 100 raw pixels, not dp; for
        // example, a 1920 px tall display gives 1060 px.
        params.height = metrics.heightPixels / 2 + 100;
        listView.setLayoutParams(params);
    }

    /**
     * Scans every adapter row and counts those whose TaskNode reports isSelected; confirm only
     * checks whether the count is zero.
     */
    private int getSelectNumber() {
        int selectNo = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            TaskNode taskNode = (TaskNode) adapter.getItem(i);
            if (taskNode.isSelected()) {
                selectNo++;
            }
        }
        return selectNo;
    }

    /**
     * Row 0 is read unconditionally, so the adapter needs at least one row. When row 0 is
     * selected, type 0 returns null and types 1 to 3 return a fixed list. Otherwise each selected
     * row i from 1 upward is mapped by an offset that depends on menuType. Any other menuType
     * returns null.
     */
    public Integer[] getType() {
        List<Integer> types = new ArrayList<>();
        switch (menuType) {
            case 0:
                if (((TaskNode) adapter.getItem(0)).isSelected()) {
                    // 全部
                    return null;
                } else {
                    for (int i = 1; i < adapter.getCount(); i++) {
                        TaskNode item = (TaskNode) adapter.getItem(i);
                        if (item.isSelected()) {
                            // Offset -1: with rows 1 and 3 selected the result is [0, 2].
                            types.add(i - 1);
                        }
                    }
                }
                break;
            case 1:
                if (((TaskNode) adapter.getItem(0)).isSelected()) {
                    // 全部
                    types.add(1);
                    types.add(2);
                    types.add(3);
                } else {
                    for (int i = 1; i < adapter.getCount(); i++) {
                        TaskNode item = (TaskNode) adapter.getItem(i);
                        if (item.isSelected()) {
                            // The row index is used as is: with rows 1 and 2 selected the result
                            // is [1, 2].
                            types.add(i);
                        }
                    }
                }
                break;
            case 2:
                if (((TaskNode) adapter.getItem(0)).isSelected()) {
                    // 全部
                    types.add(4);
                    types.add(5);
                    types.add(6);
                    types.add(7);
                    types.add(8);
                    types.add(9);
                } else {
                    for (int i = 1; i < adapter.getCount(); i++) {
                        TaskNode item = (TaskNode) adapter.getItem(i);
                        if (item.isSelected()) {
                            // Offset +3: row 1 gives 4 and row 6 gives 9, the same range as the
                            // fixed "all" list above.
                            types.add(i + 3);
                        }
                    }
                }
                break;
            case 3:
                if (((TaskNode) adapter.getItem(0)).isSelected()) {
                    // 全部
                    types.add(0);
                    types.add(1);
                } else {
                    for (int i = 1; i < adapter.getCount(); i++) {
                        TaskNode item = (TaskNode) adapter.getItem(i);
                        if (item.isSelected()) {
                            // Same offset as type 0, but when row 0 is selected this type returns
                            // [0, 1] instead of null.
                            types.add(i - 1);
                        }
                    }
                }
                break;
            default:
                return null;
        }

        // Every return that reaches here is a new array. It is empty when neither row 0 nor any
        // later row is selected.
        return types.toArray(new Integer[types.size()]);
    }

    /**
     * Receives getType's codes; null stands for the type-0 "all" choice or an unknown menuType.
     */
    public interface OnConfirmListener {
        void onConfirm(Integer[] types);
    }

}
