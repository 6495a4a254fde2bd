/*
 * Feeds a list of strings to a wheel picker, reading both the count and the text from that list,
 * and offers highlightText to build a label in two colours and two sizes. The constructor gives
 * the base class the row layout, the current item and two colours, then names the TextView that
 * receives each item's text.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.carrier.views.wheelview.BaseWheelTextAdapter;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class HourWheelAdapter extends BaseWheelTextAdapter {

    // items
    List<String> items;
    private String suffix;

    public HourWheelAdapter(Context context, List<String> items, int currentItem) {
        this(context, items, currentItem, "");
    }

    public HourWheelAdapter(Context context, List<String> items, int currentItem, String suffix) {
        super(context, R.layout.item_select_hour, 0, currentItem,
                ContextCompat.getColor(context, R.color.gray_dark),
                ContextCompat.getColor(context, R.color.app_blue_new));
        this.items = items;
        // The text of each wheel row goes into the view with id tempValue inside item_select_hour.
        setItemTextResource(R.id.tempValue);
        this.suffix = suffix;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Returns the raw string; this method and getItemsCount both read the current list, so
        // index must be below its size.
        return items.get(index);
    }

    /**
     * The two strings are joined and split again at startLength. For example, "08" + "h" with
     * startLength 2 gives "08h": characters 0–1 are blue at 18 dp and character 2 is gray at 13
     * dp. startLength must lie between 0 and the joined length, or setSpan throws.
     */
    public SpannableString highlightText(Context context,String starTime,String endTime,int startLength) {
        String formName = starTime + endTime;
        SpannableString ss = new SpannableString(formName);// 定义需要spannableString
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_blue_new));// 需要处理的文本，颜色
        ForegroundColorSpan graySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.gray_dark));// 需要处理的文本，颜色
        ss.setSpan(blueSpan, 0, startLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置textview的前景色为蓝色
        ss.setSpan(graySpan, startLength, formName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置textview的前景色为灰色
        ss.setSpan(new  AbsoluteSizeSpan(ImagePathUtils.dipToPx(context,18)),0,startLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//18是你要设置的textview大小
        ss.setSpan(new  AbsoluteSizeSpan(ImagePathUtils.dipToPx(context,13)),startLength,formName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//13是你要设置的小时textview大小
        return ss;
    }

    /**
     * Replaces the list without notifying anyone; the wheel sees the new contents only when it
     * next asks for the count and the text.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }
}
