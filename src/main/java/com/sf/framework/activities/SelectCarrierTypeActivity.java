/*
 * Lets the user pick one or more carrier types from a list loaded from the server, and hands the
 * picked entries back to the caller. onCreate reads a comma-separated string of previously chosen
 * codes from the launching intent, builds the list and its adapter, wires the confirm button and
 * row taps, and then requests the carrier types. When the response arrives, entries whose data
 * code matches a preselected code are checked and added to selectedItems. Row taps then add items
 * to that list or remove them from it. updateConfirmEnabled turns the confirm button on or off
 * depending on whether the list is empty.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.request.SupplierTypeRequest;
import com.sf.carrier.activities.TrtmsBaseActivity;
import com.sf.carrier.domain.DataDic;
import com.sf.framework.NavigationBarNew;
import com.sf.framework.adapter.CarrierTypeAdapter;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCarrierTypeActivity extends TrtmsBaseActivity {
	
	private ListView carrierListView;
	private Button confirmButton;
	private CarrierTypeAdapter carrierAdapter;
	
	/**
	 * Stays null when the extra is missing or empty, and loadCarrierTypes then skips preselection
	 * entirely.
	 */
	private String[] selectedCodes;
	
	/**
	 * Becomes the activity result; the cast to Serializable at confirm relies on this being an
	 * ArrayList, and the field is never reassigned.
	 */
	private List<DataDic> selectedItems = new ArrayList<DataDic>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_select_carrier_type);
		
		// Must run before loadCarrierTypes, because the success callback reads selectedCodes;
		// initViews must run before setupConfirmButton, which attaches listeners to the views it
		// finds.
		readSelectedCodes();
		initViews();
		setupConfirmButton();
		this.loadCarrierTypes();
	}
	
	private void readSelectedCodes() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("intent_key_for_select_carrier_type")) {
			String codes = intent.getStringExtra("intent_key_for_select_carrier_type");
			if(!TextUtils.isEmpty(codes)) {
				// For example "1,3" gives ["1","3"]; parts are not trimmed, so "1, 3" gives " 3",
				// which matches only a code rendered with a leading space.
				selectedCodes = codes.split(",");
			}
		}
	}
	
	private void initViews() {
		NavigationBarNew navigationBar = (NavigationBarNew) findViewById(R.id.navigation_bar);
		navigationBar.setTitle(R.string.select_carrier_type);
		
		carrierListView = (ListView) findViewById(R.id.list_view);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		
		carrierAdapter = new CarrierTypeAdapter(this);
		carrierListView.setAdapter(carrierAdapter);
	}
	
	private void setupConfirmButton() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns DataDic objects rather than codes, under the same extra key the caller
				// used to pass the code string in.
				intent.putExtra("intent_key_for_select_carrier_type", (Serializable)selectedItems);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		carrierListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataDic item = (DataDic) carrierAdapter.getItem(position);
				boolean isChecked = item.isChecked();
				carrierAdapter.setItemChecked(item.modifyChecked(isChecked), view);
				// 更新选中状态
				updateSelection(item);
				// Runs after every tap, so unchecking the last selected row disables confirm.
				updateConfirmEnabled();
			}
		});
	}
	
	/**
	 * 加载承运商类型并勾选已选中的类型
	 */
	private void loadCarrierTypes() {
		SupplierTypeRequest request = new SupplierTypeRequest(this);
		request.withLoading(this.getString(R.string.please_wait), SelectCarrierTypeActivity.this)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						// The body is parsed as a JSON array of DataDic; if this yields null,
						// preselection is skipped and the adapter receives null.
						List<DataDic> carrierTypes = JsonUtils.fromJsonList(response.body, TypeToken.get(DataDic[].class));
						if(carrierTypes != null && selectedCodes != null) {
							for(int i=0; i<selectedCodes.length; i++) {
								for(int j = 0; j<carrierTypes.size(); j++) {
									DataDic data = carrierTypes.get(j);
									// Codes are compared as strings; for example a selected "3"
									// matches an entry whose getDataCode() is 3. Each match is
									// both checked and added to the result list.
									if(selectedCodes[i].equals(String.valueOf(data.getDataCode()))) {
										data.setChecked(true);
										selectedItems.add(data);
									}
								}
							}
							
							// Only reached when preselection ran; otherwise the button keeps its
							// layout state until the first tap.
							updateConfirmEnabled();
						}
						
						// The list is shown whether or not any preselection happened.
						carrierAdapter.setItems(carrierTypes);
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String code, String friendlyMessage) {
						ToastUtil.showLongToast(friendlyMessage);
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String errCode, String friendlyMessage) {
						ToastUtil.showLongToast(friendlyMessage);
					}
				}).execute();
	}
	
	/**
	 * 更新选中状态 
	 * 
	 */
	private void updateSelection(DataDic item) {
		boolean checked = item.isChecked();
		if (checked) {
			selectedItems.add(item);
		} else {
			// List.remove(Object) uses equals and drops only the first matching entry.
			selectedItems.remove(item);
		}

	}
	
	/**
	 * 有选中项时才可确认
	 */
	private void updateConfirmEnabled() {
		if (selectedItems.isEmpty()) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}

	}
	
}
