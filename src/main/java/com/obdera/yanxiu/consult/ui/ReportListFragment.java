/*
 * Shows a pull-to-refresh list of bulletins of one type, passed in the fragment arguments by
 * newInstance, and opens ReportDetailActivity when an item is tapped. loadData requests a page
 * through ConsultApi.getBulletinList using the shared pageIndex and bulletinType. loadMode tells
 * the callback whether to replace the adapter data (refresh) or append to it (load more).
 * Load-more is enabled only after a page of at least 10 items. Errors and empty results go through
 * showError, whose retry repeats loadData with the current state.
 */
package com.obdera.yanxiu.consult.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.obdera.baseui.widget.XListView;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.view.EmptyView;
import com.obdera.yanxiu.communication.view.LoadingView2;
import com.obdera.yanxiu.consult.adapter.BulletinAdapter;
import com.obdera.yanxiu.consult.entity.gsonbean.BulletinDetailEntity.BulletinBean;
import com.obdera.yanxiu.consult.entity.gsonbean.BulletinListEntity;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.phone.ui.BaseModelFragment;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 简报列表
 */
public class ReportListFragment extends BaseModelFragment {

    private static final int MODE_LOAD = 2;//刷新
    private static final int MODE_LOAD_MORE = 1;//加载更多

    /**
     * Set by onRefresh or onLoadMore before each loadData; read only in the callback to choose
     * between replacing and appending.
     */
    private int loadMode;
    private FrameLayout tipsRootView;
    private EmptyView loadingView;
    /**
     * Holds the error and empty messages; loadingView above it is only the request-in-progress
     * indicator.
     */
    private LoadingView2 emptyView;
    private XListView listView;
    private BulletinAdapter adapter;//简报适配器

    private List<BulletinBean> bulletinList = new ArrayList<>();//简报数据源
    /**
     * Starts at 1, returns to 1 on refresh and grows by 10 on each load-more, so successive
     * requests send 1, 11, 21 and so on.
     */
    private int pageIndex = 1;//加载页码
    private int bulletinType;//简报类型

    /**
     * The type is stored in the arguments rather than a field, so loadData reads it from there on
     * every request.
     */
    public static ReportListFragment newInstance(int bulletinType) {

        Bundle args = new Bundle();
        args.putInt("bulletinType", bulletinType);
        ReportListFragment fragment = new ReportListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        setContentView(R.layout.consult_fragment_report_list_layout);
        initViews();
        // The first request runs as a refresh so its data replaces the empty adapter list.
        // Listeners are attached only after it has been sent.
        loadMode = MODE_LOAD;
        loadingView.show();
        loadData();
        initListeners();
    }


    private void initViews() {
        tipsRootView = (FrameLayout) findViewById(R.id.fl_tips_root_view);
        loadingView = new EmptyView(getContext());
        loadingView.hide();
        emptyView = new LoadingView2(getContext());
        emptyView.setErrorVisible(false);
        tipsRootView.addView(emptyView.getView());
        // Added after emptyView, so in the FrameLayout the loading indicator is drawn above the
        // error view.
        tipsRootView.addView(loadingView.getView());
        listView = (XListView) findViewById(R.id.xlv_report);
        //数据适配
        adapter = new BulletinAdapter(getActivity(), bulletinList);
        listView.setAdapter(adapter);
        // Load-more stays off until a response returns at least 10 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BulletinBean item = bulletinList.get(position - 1);// listview 含有份headview，所以减1
                //进入简报详情
                ReportDetailActivity.start(getActivity(), String.valueOf(item.getBulletinID()),String.valueOf(item.getBulletinType()));
            }
        });

        listView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadMode = MODE_LOAD;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMode = MODE_LOAD_MORE;
                // The added 10 matches the page-size threshold used in the callback.
                pageIndex = pageIndex + 10;
                loadData();
            }
        });
    }

    /**
     * 根据bulletinType获取相应数据
     */
    private void loadData() {
        bulletinType = getArguments().getInt("bulletinType");

        if (!NetworkUtils.isNetworkAvailable(ModelApplication.context)) {
            //网络异常处理
            loadingView.hide();
            emptyView.showMessage("网络异常");
            showError(true);
        } else {
            ResultCallback callBack = new ResultCallback() {
                @Override
                public void onResult(ResultData resultData) {
                    //先关闭动画
                    listView.stopLoadMore();
                    // Both animations are stopped on every response, whichever gesture started the
                    // request.
                    listView.stopRefresh();
                    loadingView.hide();
                    if (!resultData.isSuccess()) {
                        showError(true);
                    } else {
                        if (resultData.getData() != null && resultData.getData().size() > 0) {
                            //当前页的列表数据
                            BulletinListEntity bulletinListEntity = (BulletinListEntity) resultData.getData().get(0);
                            if (bulletinListEntity != null && bulletinListEntity.getCode() == 1) {
                                List<BulletinBean> list = bulletinListEntity.getBulletinList();
                                //根据数据更新界面
                                if (list != null && list.size() > 0) {
                                    emptyView.setErrorVisible(false);
                                    // Fewer than 10 items is taken as the last page, e.g. 7 items
                                    // turn load-more off and 10 keep it on.
                                    if (list.size() < 10) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }
                                    // A refresh replaces the whole list; a load-more appends to
                                    // what is shown.
                                    if (loadMode == MODE_LOAD) {
                                        adapter.setData(list);
                                    } else {
                                        adapter.addData(list);
                                    }
                                } else {
                                    // An empty page on refresh clears the list and shows the empty
                                    // message; on load-more it only turns off further loading and
                                    // keeps the existing items.
                                    if (loadMode == MODE_LOAD) {
                                        adapter.clearData();
                                        emptyView.showMessage("暂无简报数据");
                                        showError(false);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }

                                }
                            } else {
                                // A non-1 code shows the server message with a retry button.
                                emptyView.showMessage(bulletinListEntity.getMsg());
                                showError(true);
                            }
                        } else {
                            emptyView.showMessage("暂无简报数据");
                            showError(false);
                        }
                    }
                }
            };
            // Page and type are sent as strings built by concatenation, e.g. "11" and "3".
            ConsultApi.getBulletinList("" + pageIndex, "" + bulletinType, callBack);
        }

    }


    /**
     * 显示错误界面
     * @param showReload 是否显示重试按钮
     */
    private void showError(boolean showReload) {
        // Load-more is turned off on every error, and the retry repeats the request with the same
        // pageIndex and loadMode.
        listView.setPullLoadEnable(false);
        emptyView.setErrorVisible(true);
        emptyView.setRetryVisible(showReload);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }
}
