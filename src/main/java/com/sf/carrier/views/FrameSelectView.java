/*
 * An abstract base for a picker with up to three wheel columns taken from one shared layout. The
 * constructor inflates the layout, finds the wheels and their containers, then calls initData and
 * initListeners in that order. Those hooks run inside this constructor, before any subclass field
 * initializers, so they can rely only on fields of this class. Subclasses fill the item lists,
 * call setupStartWheel or setupEndWheel with a valid index, and report choices through
 * ScrollFinishListener.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sf.carrier.adapters.HourWheelAdapter;
import com.sf.carrier.views.wheelview.WheelView;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameSelectView extends LinearLayout{

    protected WheelView startWheel;
    protected WheelView middleWheel;
    protected WheelView endWheel;

    protected View rightWheelLayout;
    protected View middleWheelLayout;

    /**
     * These lists are created by field initializers, which run before the constructor body, so
     * they are already non-null when initData fills them.
     */
    protected List<String> startItems = new ArrayList<>();
    protected List<String> endItems = new ArrayList<>();
    protected List<String> middleItems = new ArrayList<>();

    protected HourWheelAdapter startAdapter;
    protected HourWheelAdapter middleAdapter;
    protected HourWheelAdapter endAdapter;

    protected Context context;

    protected ScrollFinishListener scrollFinishListener;

    /**
     * Passes null attributes so both constructors share one setup path.
     */
    public FrameSelectView(Context context) {
        this(context, null);
    }

    public FrameSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_choise_hour, this);

        startWheel = (WheelView) findViewById(R.id.wv_start_time_hour);
        middleWheel = (WheelView) findViewById(R.id.middle_wheel_view);
        endWheel = (WheelView) findViewById(R.id.wv_end_time_hour);

        rightWheelLayout = findViewById(R.id.right_wheel_layout);
        middleWheelLayout = findViewById(R.id.middle_wheel_layout);

        initData();
        initListeners();
    }

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract List<String> createMiddleItems();

    public abstract void setTextViewSize(String currentItemText, HourWheelAdapter adapter);

    /**
     * Returns the item unchanged by default; the result is handed to the adapter as the current
     * item's text.
     */
    protected String formatItem(String item) {
        return item;
    }

    /**
     * index must be within startItems or get throws. Resizing the text is posted to run after the
     * current message, while setupEndWheel resizes right away.
     */
    protected void setupStartWheel(final int index) {
        startAdapter = new HourWheelAdapter(context, startItems,index, formatItem(startItems.get(index)));
        // Both wheels show five rows at once.
        startWheel.setVisibleItems(5);
        startWheel.setViewAdapter(startAdapter);
        startWheel.setCurrentItem(index);
        startWheel.post(new Runnable() {
            @Override
            public void run() {
                setTextViewSize(startItems.get(index), startAdapter);
            }
        });
    }

    protected void setupEndWheel(int index) {
        endAdapter = new HourWheelAdapter(context, endItems, index, formatItem(endItems.get(index)));
        endWheel.setVisibleItems(5);
        endWheel.setViewAdapter(endAdapter);
        endWheel.setCurrentItem(index);
        setTextViewSize(endItems.get(index), endAdapter);
    }


    public interface ScrollFinishListener{

        /**
         * Receives the chosen start and end values as strings.
         */
        void onScrollFinish(String start, String end);
    }

    public void setOnScrollFinishListener(ScrollFinishListener scrollFinishListener){
        this.scrollFinishListener = scrollFinishListener;
    }

}
