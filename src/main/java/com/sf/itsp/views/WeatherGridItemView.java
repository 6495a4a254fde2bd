/*
 * Grid cell showing one WeatherType's icon and text, with a checkbox that appears only on the
 * selected cell. The base view inflates the layout and passes it to onViewInflated, which must run
 * before setModel.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.framework.domain.WeatherType;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.trtms.enterprise.R;

public class WeatherGridItemView extends BaseCustomizeView {

    private TextView weatherText;

    private ImageView weatherImage;

    private CheckBox checkBox;

    public WeatherGridItemView(Context context) {
        super(context);
    }

    public WeatherGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public int getLayoutId() {
        return R.layout.weather_grid_item_view;
    }

    @Override
    public void onViewInflated(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.weather_check_box);
        weatherImage = (ImageView) view.findViewById(R.id.weather_image);
        weatherText = (TextView) view.findViewById(R.id.weather_text);
    }

    /**
     * The checkbox is shown and checked only when gridPosition equals selectedPos. For example,
     * with selectedPos 0 only the first cell is checked. The else branch clears both state and
     * visibility, so a reused cell never keeps an old check.
     */
    public void setModel(WeatherType weatherType, int gridPosition, int selectedPos) {
        weatherText.setText(weatherType.typeValue);
        weatherImage.setImageResource(weatherType.iconResId);
        if (gridPosition == selectedPos) {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(true);
        } else {
            checkBox.setVisibility(GONE);
            checkBox.setChecked(false);
        }
    }
}
