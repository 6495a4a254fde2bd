/*
 * Base for paged vehicle lists. The constructor inflates the list layout and calls initPresenter,
 * where subclasses create pageLoader and vehicleAdapter. Callers then chain
 * setOnVehicleItemClickListener, setRefreshLoadMoreListener and setPageListener. The shared
 * pageCallback, handed to the presenter, drives paging: onStart advances pageIndex and onFinish
 * resets it to 1, and each then posts pageLoader.load. Loaded responses go to handleResponse and
 * failures to onLoadFailed, and both paths end by stopping the refresh and load-more animations.
 * The pageIndex, vehicles and refreshLayout fields are package-visible state that subclasses read
 * and change.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.network.http.ApiResponse;
import com.sf.carrier.activities.SFAssignVehicleActivity;
import com.sf.carrier.adapters.AssignVehicleAdapter;
import com.sf.carrier.vehicle.AssignmentPresenter;
import com.sf.carrier.vehicle.ResultListener;
import com.sf.contacts.domain.Vehicle;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.refreshloadmoreview.RefreshLoadMoreLayout;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 指派车辆列表基类，
 * 包含初始化View的操作，及封装对AssignmentPresenter的调用
 *
 * @param <T> 具体的车辆列表接口参数类型
 */
public abstract class BaseVehicleListView<T extends AssignmentPresenter.BaseParam> {

    OnMessageListener pageListener;
    ListView vehicleListView;
    AssignmentPresenter pageLoader;
    AssignVehicleAdapter vehicleAdapter;
    /**
     * Starts at 0. The first onStart makes it 1, onFinish sets it to 1, and decrementPage never
     * lets it fall below 1.
     */
    int pageIndex;
    RefreshLoadMoreLayout refreshLayout;
    Context context;
    List<Vehicle> vehicles = new ArrayList<Vehicle>();
    final View rootView;
    /**
     * Field initializers run before the constructor body, so the callback already exists when
     * initPresenter passes getPageCallback to the presenter.
     */
    private ResultListener.EmptyResultListener pageCallback = new ResultListener.EmptyResultListener() {
        @Override
        public void onFailed(String code, String msg) {
            onLoadFailed(msg);
        }

        @Override
        public void onLoaded(ApiResponse raw) {
            handleResponse(raw);
            // refreshComplete dereferences refreshLayout, so setRefreshLoadMoreListener must have
            // been called before the first response or failure.
            refreshComplete();
        }

        @Override
        public void onStart() {
            // Advances before requesting. For example, at page 2 this asks for page 3, and
            // handleResponse rolls back to 2 if that page is empty.
            pageIndex++;
            requestPage();
        }

        @Override
        public void onFinish() {
            // A refresh always restarts from page 1; subclasses clear old items when page 1
            // arrives.
            pageIndex = 1;
            requestPage();
        }

    };

    /**
     * @param context
     * @param param   请求列表接口的参数
     */
    public BaseVehicleListView(Context context, T param) {
        this.context = context;
        // The layout is inflated before initPresenter, but subclass fields are not yet initialized
        // at this point. initPresenter must therefore rely only on what this class has already
        // set.
        rootView = LayoutInflater.from(context).inflate(R.layout.assign_vehicle_viewitem, null);
        initPresenter(param);
    }

    /**
     * 请求加载失败
     *
     * @param error
     */
    protected void onLoadFailed(String error){
        ToastUtil.showLongToast(error);
        decrementPage();
        refreshComplete();
    }

    private void requestPage() {
        // A new Handler binds to the calling thread's Looper, so the load runs later from that
        // thread's queue rather than inside the callback. The calling thread must have a Looper.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pageLoader != null) {
                    pageLoader.load(pageIndex);
                }
            }
        });
    }

    /**
     * @param listener ListView 的点击进行事件接口
     */
    public BaseVehicleListView setOnVehicleItemClickListener(final OnVehicleItemClickListener listener) {
        // The adapter gets the same vehicles list that subclasses fill. vehicleAdapter comes from
        // initPresenter, so this works only after construction.
        vehicleAdapter.setItems(vehicles);
        vehicleListView = (ListView) rootView.findViewById(R.id.assign_vehicle_list_view);
        vehicleListView.setFadingEdgeLength(0);
        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Forwards position and view but drops the row id.
                listener.onItemClick(adapterView, view, i);
            }
        });
        vehicleListView.setAdapter(vehicleAdapter);
        return this;
    }

    /**
     * @param listener 上拉下拉事件监听
     */
    public BaseVehicleListView setRefreshLoadMoreListener(RefreshLoadMoreLayout.OnRefreshLoadMoreListener listener) {
        refreshLayout = (RefreshLoadMoreLayout) rootView.findViewById(R.id.refresh_load_more_layout);
        refreshLayout.init(new RefreshLoadMoreLayout.LayoutBuilder(listener)
                .setTargetClass(SFAssignVehicleActivity.class)
                .build());
        return this;
    }

    /**
     * @return 列表的根视图
     */
    public View getRootView() {
        return rootView;
    }

    public ResultListener.EmptyResultListener getPageCallback() {
        return pageCallback;
    }

    private void refreshComplete() {
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
    }

    /**
     * Steps the page back one. For example, 3 becomes 2, while 1 goes to 0 and is restored to 1.
     */
    protected void decrementPage() {
        pageIndex--;
        if (pageIndex < 1) {
            pageIndex++;
        }
    }

    public BaseVehicleListView setPageListener(OnMessageListener listener) {
        pageListener = listener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Subclasses may override this; the base simply forwards to the presenter.
     */
    public void showMessage(String msg) {
        pageLoader.showMessage(msg);
    }

    public void setLoading(boolean loading) {
        pageLoader.setBusy(loading);
    }

    /**
     * 处理服务器返回的车辆列表
     *
     * @param raw
     */
    protected abstract void handleResponse(ApiResponse raw);

    /**
     * 初始化页面请求Presenter
     *
     * @param param
     */
    protected abstract void initPresenter(T param);

    /**
     * 传递状态信息，如 正在刷新，加载完成
     */
    public interface OnMessageListener {
        void onMessage(String message);
    }

    public interface OnVehicleItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int i);
    }
}
