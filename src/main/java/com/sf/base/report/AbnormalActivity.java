/*
 * Shared base for the abnormal-report screens. onCreate binds the common views, shows the
 * application's last known location and then reads the task extras from the Intent. Subclasses
 * supply the layout and the description text, and they read and write the protected state: photo
 * list, selected type, location and address fields. The photo grid shows the same photoPaths list
 * that subclasses add to and remove from, and it is refreshed through refreshPhotoGrid.
 */
package com.sf.base.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.TransitApplication;
import com.sf.itsp.activities.AbnormalPicturePreviewActivity;
import com.sf.itsp.adapter.PhotoGridAdapter;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 : 异常上报的界面
 */
public abstract class AbnormalActivity extends NavigationActivity {

    /**
     * Set just before the camera is launched and read again when the camera returns, so it must
     * stay in place between those two calls.
     */
    protected File photoFile;
    protected long driverTaskId;
    protected long childTaskId;
    protected int operateType;// 运单异常的大类,默认-1
    protected String previousDepartment;// 运单异常的节点,上一个中转点
    protected String nextDepartment;// 运单异常的节点,下一个中转点
    /**
     * A value of -1 means no abnormal type has been chosen yet, and the report check rejects
     * submitting while it is -1.
     */
    protected int selectedType = -1;
    /**
     * The grid adapter is given this same list instance, so adding or removing paths changes what
     * the grid shows once it is refreshed.
     */
    protected List<String> photoPaths = new ArrayList<>();
    /**
     * Coordinates and address text stay at their defaults (0.0 and null) unless a subclass copies
     * them from an available location.
     */
    protected double longitude;
    protected double latitude;
    protected String regionName;
    protected String address;

    protected View abnormityTypeContainer;
    protected GridView photoGrid;
    protected EditText descriptionInput;
    protected TextView abnormalTypeView;

    //功能描述: 当前位置信息
    protected LocationInfo location;

    private PhotoGridAdapter photoAdapter;

    private TextView addressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before showLocation, because showLocation writes into addressView;
        // the extras are read last, so they are not yet set while views are bound.
        initViews();
        showLocation(TransitApplication.getInstance().getLocationInfo());
        readIntent();
    }

    /**
     * 获取传递进来的参数
     */
    private void readIntent() {
        //接收传递对象
        Intent intent = getIntent();
        // Missing extras fall back to -1 for the ids and type, and to null for the two department
        // names.
        driverTaskId = intent.getLongExtra("driverTaskId", -1);
        childTaskId = intent.getLongExtra("childTaskId", -1);
        operateType = intent.getIntExtra("operateType", -1);
        previousDepartment = intent.getStringExtra("previous_department");
        nextDepartment = intent.getStringExtra("next_department");
    }

    protected void initViews() {
        addressView = (TextView) findViewById(R.id.current_address_text);
        abnormalTypeView = (TextView) findViewById(R.id.abnormal_type_content);
        descriptionInput = (EditText) findViewById(R.id.abnormity_description);
        EditTextLimiter.limit(descriptionInput);
        abnormityTypeContainer = findViewById(R.id.abnormity_type_view);
        photoGrid = (GridView) findViewById(R.id.photo_grid);
        photoAdapter = new PhotoGridAdapter(getApplicationContext(), photoPaths);
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * 描述：如果当前位置获取成功，就显示，失败就提示重新定位
     */
    protected void showLocation(LocationInfo locationInfo) {
        // The argument must not be null, since isAvailable is called on it with no check; an
        // unavailable location shows the retry prompt instead of an address.
        location = locationInfo;
        String address = location.isAvailable() ? location.getAddress() : getString(R.string.locate_fail_retry);
        addressView.setText(address);
    }

    /**
     * 描述：浏览事故照片
     */
    protected void openPhotoPreview(int currentPosition, List<String> picturePath) {
        Intent intent = new Intent(getApplicationContext(), AbnormalPicturePreviewActivity.class);
        intent.putExtra("clickedPosition", currentPosition);
        // The cast needs an ArrayList; photoPaths is one, but any other List type would throw
        // ClassCastException here.
        intent.putStringArrayListExtra("photoList", (ArrayList<String>) picturePath);
        // Request code 2 is the value a subclass's onActivityResult matches to remove the photo
        // that the preview returns.
        startActivityForResult(intent, 2);
    }

    @Override
    protected int getTitleRes() {
        return R.string.report_abnormity;
    }

    /**
     * A new adapter is built on every refresh and bound to the grid, so the grid always reflects
     * the list passed in, not the list given at startup.
     */
    protected void refreshPhotoGrid(List<String> photoPaths) {
        photoAdapter = new PhotoGridAdapter(getApplicationContext(), photoPaths);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.abnormal_layout;
    }


    /* 返回值：返回本页面描述框控件的数据
     */
    protected abstract String getDescription();
}
