/*
 * A two-button header that keeps one of a left and a right radio button checked and reports
 * switches to optional listeners. leftSelected holds the selection. A click on the side already
 * selected does nothing. A click on the other side first calls that side's listener with the
 * button's checked state, then flips leftSelected and sets both buttons through updateChecked.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.sf.framework.domain.FlagListener;
import com.sf.trtms.enterprise.R;

public class TaskMenuHeader extends LinearLayout
{
    private RadioButton leftButton;
    private RadioButton rightButton;
    private FlagListener leftListener;
    private FlagListener rightListener;
    /**
     * Starts on the left side; the buttons keep their checked states from the layout until the
     * first switch.
     */
    private boolean leftSelected = true;

    private View rootView;

    public TaskMenuHeader(Context context)
    {
        super(context);

        init();
    }

    public TaskMenuHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public TaskMenuHeader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this LinearLayout with attach set to true, so the returned root is this
        // view and the buttons are found beneath it.
        rootView = layoutInflater.inflate(R.layout.task_header_menu_view, this, true);

        leftButton = (RadioButton) rootView.findViewById(R.id.left_menu_button);
        rightButton = (RadioButton) rootView.findViewById(R.id.right_menu_button);
        leftButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!leftSelected)
                {
                    if (TaskMenuHeader.this.leftListener != null)
                    {
                        // Runs before leftSelected changes, so the listener fires while this view
                        // still records the old side.
                        TaskMenuHeader.this.leftListener.onFlag(leftButton.isChecked());
                    }
                    leftSelected = true;
                    updateChecked();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (leftSelected)
                {
                    if (TaskMenuHeader.this.rightListener != null)
                    {
                        TaskMenuHeader.this.rightListener.onFlag(rightButton.isChecked());
                    }
                    leftSelected = false;
                    updateChecked();
                }
            }
        });
    }

    private void updateChecked()
    {
        // Sets both buttons so their checked states always mirror leftSelected.
        leftButton.setChecked(leftSelected);
        rightButton.setChecked(!leftSelected);
    }

    public void setText(int resId)
    {
        // Only the left button's label can be changed from outside.
        leftButton.setText(resId);
    }

    public void setOnLeftMenuClickListener(FlagListener leftListener)
    {
        this.leftListener = leftListener;
    }

    public void setOnRightMenuClickListener(FlagListener rightListener)
    {
        this.rightListener = rightListener;
    }
}
