/*
 * Shows one vehicle-check item as a list row: bindItem fills the item name and its abnormal
 * content, or a "not abnormal" placeholder, and decides whether the remark editor is shown. The
 * remark editor's watcher writes each edit, trimmed, back into whichever ThreeCheckItem is bound
 * at that moment, so the bound item always carries the latest remark. A tap on the content button
 * reports the row's bound position to the registered OnCheckClickListener; with no listener the
 * tap is ignored.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.itsp.domain.ThreeCheckItem;
import com.sf.trtms.enterprise.R;

/**================================================
 * <pre>
 *   描述     :  查车 车辆检查 项目View
 * </pre>
 * ================================================
 */
public class CheckVehicleItemView extends LinearLayout {

    private TextView projectText;         //   项目名称
    private TextView abnormalText;        //   异常
    private ImageView dividingLine;       //   分割线
    private EditText remarksEditText;     //   备注
    private ThreeCheckItem checkItem;     //   车检项目
    /**
     * Set only by bindItem and passed unchanged to onCheckClick, so the callback reports the row's
     * last bound position.
     */
    private int position;                 //   项目位置
    private OnCheckClickListener onCheckClickListener;



    public CheckVehicleItemView(Context context) {
        super(context);
        initView(context);
    }

    public CheckVehicleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckVehicleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EditText getRemarksEditText() {
        return remarksEditText;
    }

    public void setRemark(String remark){
        remarksEditText.setText(remark);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.check_vehice_list_item_view, this, true);

        projectText = (TextView) findViewById(R.id.check_project_text);
        dividingLine = (ImageView) findViewById(R.id.dividing_line);
        abnormalText = (TextView) findViewById(R.id.abnormal_content);
        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);

        // The watcher is attached once at inflation and reads the checkItem field on every change,
        // so edits follow whichever item bindItem last assigned; before the first bind the null
        // check drops the edit.
        remarksEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if(checkItem != null){
                    // Stored trimmed, so typing "  cracked " saves "cracked" on the item while the
                    // editor still shows the spaces.
                    checkItem.setRemark(s.toString().trim());
                }
            }
        });

        // The listener is read at click time, so setOnCheckClickListener may be called before or
        // after bindItem.
        findViewById(R.id.content_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckClickListener != null) {
                    onCheckClickListener.onCheckClick(v, position);
                }
            }
        });
    }

    /**
     * 绑定数据
     *
     * @param checkItem 车检item
     * @param position  item 位置
     */
    public void bindItem(ThreeCheckItem checkItem, int position) {
        // Assigned first because setText on the remark editor below fires the watcher; if the old
        // item were still held, the new item's remark would be written into the previous item.
        this.checkItem = checkItem;
        this.position = position;
        projectText.setText(checkItem.getItemName());

        //   异常项
        String content = checkItem.getItemContent();

        Resources resources = getResources();
        // Null and "" both take the else branch, showing the not_abnormal string in black instead
        // of empty red text.
        if (content != null && content.length() > 0) {
            //   异常资产
            abnormalText.setText(content);
            abnormalText.setTextColor(resources.getColor(R.color.carrier_red));
        } else {
            //   无异常资产
            abnormalText.setText(resources.getString(R.string.not_abnormal));
            abnormalText.setTextColor(resources.getColor(R.color.black_text));
        }
        //   其他,
        if (content != null && content.contains(resources.getString(R.string.other))) {
            dividingLine.setVisibility(View.VISIBLE);
            remarksEditText.setVisibility(View.VISIBLE);

        } else {
            dividingLine.setVisibility(View.GONE);
            remarksEditText.setVisibility(View.GONE);
        }
        remarksEditText.requestFocus();
        // Runs even when the editor is hidden, so every bind also rewrites the item's remark
        // through the watcher, trimmed.
        remarksEditText.setText(checkItem.getRemark());
    }

    public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    public interface OnCheckClickListener {
        void onCheckClick(View v, int position);
    }
}
