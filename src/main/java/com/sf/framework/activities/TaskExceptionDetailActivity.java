/*
 * Shows one abnormal report: its type, its description and a grid of its photos. Tapping a photo
 * opens a full-screen image pager at that index. loadAbnormal runs once, after initViews has
 * created the views. showAbnormal chooses local or server photo paths and shares that choice with
 * the grid click handler through photoUrls and isLocal.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.contacts.domain.Abnormal;
import com.sf.framework.NavigationBar;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.view.photoview.ImagePagerActivity;
import com.sf.itsp.adapter.AbnormalPhotoAdapter;
import com.sf.photo.util.FileUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for one abnormal report. Subclasses load the data in loadAbnormal and pass it
 * to showAbnormal.
 */
public abstract  class TaskExceptionDetailActivity extends NavigationActivity {

	private TextView descriptionView;
	private TextView abnormalTypeView;
	private AbnormalPhotoAdapter photoAdapter;
	private List<String> photoUrls;
	/**
	 * True only when every local photo listed in the report exists. It also makes the grid
	 * editable and tells the image pager to read files.
	 */
	private boolean isLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and fields must exist before loadAbnormal, because showAbnormal writes to
		// them.
		initViews();
		loadAbnormal();
	}
	
	protected abstract void loadAbnormal(); 


	private void initViews() {
		NavigationBar mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mNavigationBar.setVisibility(View.VISIBLE);
		// Of these sections, only the type text and the read-only description view stay visible.
		findViewById(R.id.abnormal_tab_view).setVisibility(View.GONE);

		abnormalTypeView = (TextView) findViewById(R.id.abnormal_type_content);

		View showAbnormityType = findViewById(R.id.show_abnormity_type);
		showAbnormityType.setVisibility(View.GONE);

		View abnormityDescription = findViewById(R.id.abnormity_description);
		abnormityDescription.setVisibility(View.GONE);

		descriptionView = (TextView) findViewById(R.id.abnormity_description_show);
		descriptionView.setVisibility(View.VISIBLE);

		GridView photoGrid = (GridView) findViewById(R.id.photo_grid);
		photoAdapter = new AbnormalPhotoAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {

				Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
				// The cast holds because showAbnormal always builds photoUrls with
				// Lists.newArrayList.
				intent.putStringArrayListExtra("image_urls", (ArrayList<String>) photoUrls);
				intent.putExtra("image_index", index);
				intent.putExtra("is_local", isLocal);
				startActivity(intent);
			}
		});
	}

	protected void showAbnormal(Abnormal abnormal) {
		// The report's type selects an item of the abnormal_type array, with the unknown_exception
		// text as the fallback.
		abnormalTypeView.setText(RawResourceLoader.getStringArrayItem(getApplicationContext(), R.array.abnormal_type, abnormal.getType(),
				getString(R.string.unknown_exception)));

		descriptionView.setText(abnormal.getDescription());
		String path = abnormal.getPhotoPath();
		// A blank local path leaves isLocal true and ends with an empty photo list.
		isLocal = true;
		if (StringUtils.isNotBlank(path)) {
			List<String> pathUrls = Lists.newArrayList(Splitter.on(",").split(path).iterator());
			// Use the server paths as soon as one local photo is missing
			for(String str :pathUrls){
				// Example: for "a.jpg,b.jpg" with b.jpg absent under the app file path, the server
				// paths are used and the grid becomes read-only.
				String filePath = DeviceUtil.getExternalAppFilePath(str);
				if(!FileUtil.fileExists(filePath)){
					isLocal= false;
					path = abnormal.getServerPath();
					break;
				}
			}
		}
		// A blank server path also gives an empty list. The splitter keeps empty pieces, so "a,,b"
		// yields three entries, one of them empty.
		photoUrls = StringUtils.isNotBlank(path) ? Lists.newArrayList(Splitter.on(",").split(path).iterator())
				: Lists.<String>newArrayList();
		photoAdapter.setItems(photoUrls);
		photoAdapter.setEditable(isLocal);
	}

	@Override
	protected int getTitleRes() {
		return R.string.abnormal_detail_title;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.abnormity_report;
	}
}
