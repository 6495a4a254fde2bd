/*
 * Base for paged driver-task lists, with list display, pull-to-refresh and load-more in one place.
 * onCreate calls the subclass's initData. onCreateView inflates the subclass layout, wires the
 * task list and refresh layout, and then calls initViews. Refreshing resets page to 1 and loading
 * more increments it before fetchPage runs. finishLoading stops both loading indicators, and
 * rollbackPage undoes a load-more increment.
 */
package com.sf.framework.fragment.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sf.framework.TransitApplication;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.itsp.adapter.DriverTaskAdapter;
import com.sf.trtms.enterprise.R;

/**
 * BaseDriverTaskFragment是“任务”的实现基类，包含了页面的展示与刷新，具体页面移交子类去完成。
 */

public abstract class BaseDriverTaskFragment extends Fragment
		implements RefreshLoadMoreLayout.OnRefreshLoadMoreListener {

	/**
	 * 任务列表
	 */
	protected ListView listView;

	/**
	 * 任务列表适配器
	 */
	protected DriverTaskAdapter adapter;

	/**
	 * 分页获取任务的当前页码
	 */
	protected int page = 1;


	/**
	 * 刷新加载更多组件
	 */
	protected RefreshLoadMoreLayout refreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initListView(view);
		initViews(view);
		return view;
	}

	private void initListView(View view) {
		listView = (ListView) view.findViewById(R.id.driver_task_list_view);
		// The adapter gets the application context from TransitApplication rather than this
		// fragment's host activity.
		adapter = new DriverTaskAdapter(getAppContext());
		listView.setAdapter(adapter);
		refreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.refresh_load_more_layout);
		// This fragment is the listener, so pull and load-more gestures arrive at onRefresh and
		// onLoadMore.
		refreshLayout.init(
				new RefreshLoadMoreLayout.LayoutBuilder(this)
						.setTargetClass(BaseDriverTaskFragment.class)
						.build());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DriverTaskLocal item = (DriverTaskLocal) adapter.getItem(position);
				// 每页6条，根据点击位置计算所在页码
				page = (position + 1) / 6 + ((position + 1) % 6 > 0 ? 1 : 0);
				onTaskClick(item);
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		fetchPage();
	}

	@Override
	public void onLoadMore() {
		page += 1;
		fetchPage();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public Context getAppContext() {
		return TransitApplication.getInstance().getApplicationContext();
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化View
	 *
	 * @param view
	 */
	protected abstract void initViews(View view);

	/**
	 * 对界面进行刷新操作
	 */
	public abstract void refreshData();

	/**
	 * The layout must contain driver_task_list_view and refresh_load_more_layout, because
	 * initListView looks both of them up.
	 */
	protected abstract int getLayoutId();

	/**
	 * 加载数据
	 */
	protected abstract void fetchPage();

	/**
	 * 任务item的点击
	 *
	 * @param item
	 */
	protected abstract void onTaskClick(DriverTaskLocal item);


	protected void finishLoading() {
		refreshLayout.stopRefresh();
		refreshLayout.stopLoadMore();
	}

	/**
	 * The page never goes below 1: page 1 drops to 0 and is put back to 1.
	 */
	protected void rollbackPage() {
		page--;
		if (page < 1) {
			page += 1;
		}
	}
}
