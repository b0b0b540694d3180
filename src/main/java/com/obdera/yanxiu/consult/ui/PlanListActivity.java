/*
 * Shows a pull-to-refresh list of training plans and opens PlanDetailActivity for the tapped plan.
 * loadPlans sends pageIndex to ConsultApi.loadPlanList. The shared fields loadMode and pageIndex
 * are set by the caller before each load, and the result callback reads loadMode to decide whether
 * a page replaces the adapter's data (2) or is appended to it (1). Load-more is turned on only
 * after a page returns at least 10 plans, and an empty or short page turns it off.
 */
package com.obdera.yanxiu.consult.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.baseui.widget.XListView;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.adapter.PlanListAdapter;
import com.obdera.yanxiu.consult.entity.gsonbean.PlanEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.PlanListEntity;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 研修计划。
 */
public class PlanListActivity extends BaseModelActivity {

    private PlanListAdapter adapter;
    /**
     * Given to the adapter's constructor and read by the item click handler to find the tapped
     * plan.
     */
    private List<PlanEntity> planList = new ArrayList<PlanEntity>();
    /**
     * pageIndex is sent as the page parameter; loadMode 1 means append a page and 2 means replace
     * the data.
     */
    private int pageIndex = 1, loadMode;
    private XListView listView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.consult_activity_plan_list_layout);
        titleBar.getTitleView().setText("研修计划");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.xlv_plan);
        adapter = new PlanListAdapter(mContext, planList);
        listView.setAdapter(adapter);
        // Load-more stays off until the first page shows there may be more (at least 10 items).
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        //加载首页数据
        loadMode = 2;
        // The first load uses refresh mode with pageIndex 1, so the result replaces the empty
        // list.
        loadPlans();
    }

    @Override
    protected void initListeners() {
        //返回
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //listview条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions are one ahead of planList indices here: row 1 opens
                // planList.get(0).
                String stageID = String.valueOf(planList.get(position - 1).getStageID());
                PlanDetailActivity.start(PlanListActivity.this, stageID);
            }
        });

        //下拉刷新  上拉加载更多
        listView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                loadMode = 2;
                pageIndex = 1;
                loadPlans();
            }

            @Override
            public void onLoadMore() {
                loadMode = 1;
                // Each load-more raises pageIndex by 10, so the values sent run 1, 11, 21. A
                // refresh resets it to 1.
                pageIndex += 10;
                loadPlans();
            }
        });
    }

    @Override
    protected void initExtra() {
    }


    /**
     * 获取研修计划列表。
     */
    private void loadPlans() {
        if (!NetworkUtils.isConnected(ModelApplication.appContext)) {
            loadingView.hideView();
            errorView.setErrorText("网络异常");
            showRetry(true);
            return;
        }

        ResultCallback<PlanListEntity> callback = new ResultCallback<PlanListEntity>() {
            @Override
            public void onResult(ResultData<PlanListEntity> result) {
                //取消加载中状态
                loadingView.hideView();
                // Both indicators are stopped whatever mode started the load, so neither spinner
                // is left running after any result.
                listView.stopLoadMore();
                listView.stopRefresh();

                final int size = result.getList().size();
                if (size <= 0) {
                    // 没有研修数据。
                    errorView.setErrorText("暂无研修数据");
                    showRetry(false);
                } else {
                    PlanListEntity entity = result.getList().get(0);
                    if (entity != null && entity.getCode() == 1) { //返回码1表示访问成功，其它情况失败。

                        List<PlanEntity> dataList = entity.getGetTrainPlanList();
                        if (dataList != null && dataList.size() > 0) {
                            errorView.setVisible(false); //显示数据。
                            // A page shorter than 10 is taken as the last one: 7 items turns
                            // load-more off, and 10 or more keeps it on.
                            if (dataList.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            if (loadMode == 1) { //加载更多
                                adapter.addData(dataList);
                            } else { //2刷新
                                adapter.setData(dataList);
                            }
                        } else {
                            // An empty page on refresh clears the list and shows "no data". On
                            // load-more it only turns further loading off and keeps the rows
                            // already shown.
                            if (loadMode == 2) {//刷新，清空页面数据
                                adapter.clearData();
                                //没有研修数据。
                                errorView.setErrorText("暂无研修数据");
                                showRetry(false);
                            }else {
                                listView.setPullLoadEnable(false);
                            }
                        }
                    } else {
                        // 接口异常。
                        errorView.setErrorText(entity.getMsg());
                        // On a non-success code the server message is shown without changing the
                        // retry button or listener from an earlier call.
                        errorView.setVisible(true);
                    }
                }
            }
        };

        // 从网络加载研修计划数据
        ConsultApi.loadPlanList(pageIndex + "", callback);
    }

    /**
     * 展示重连按钮
     *
     * @param showErrorBtn 是否显示重试按钮
     */
    private void showRetry(boolean showErrorBtn) {
        errorView.setVisible(true);
        errorView.setRetryVisible(showErrorBtn);
        // A retry reuses the current loadMode and pageIndex. The error view is hidden only when a
        // later result has data.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPlans();
            }
        });
    }

    /**
     * 跳到研修计划列表界面。
     */
    public static void start(Context context) {
        // Needs no extras; the list always starts from page 1.
        Intent intent = new Intent(context, PlanListActivity.class);
        context.startActivity(intent);
    }

}
