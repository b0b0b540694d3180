/*
 * Screen that lists message groups in an expandable list with pull-to-refresh. Data comes from
 * BackgroundWorker: onRefresh fetches the group list and loadChildMessages fetches one group's
 * children. Both report to this activity's onSuccess and onFailure on the UI thread. A non-empty
 * result is shown and saved to MillDao. An empty result, and most failures, fall back to the
 * cached groups; if the cache is also empty, the no-network or load-failed panel is shown. The
 * group listeners and TimeoutChecker share the flags pendingChildLoad, groupBusy, firstExpandDone
 * and loadFailed.
 */
package com.obdera.yanxiu.message.ui;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.NetUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.adapter.MillExpandableAdapter;
import com.obdera.yanxiu.message.async.BackgroundWorker;
import com.obdera.yanxiu.message.database.MillDao;
import com.obdera.yanxiu.message.model.MillGroupBean;
import com.obdera.yanxiu.message.network.ChildMessageFetcher;
import com.obdera.yanxiu.message.network.GroupListFetcher;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BackgroundWorker.ResultListener {
    // 左侧按钮
    private TextView leftButton;
    // 中间标题
    private TextView titleText;
    private LoadingView loadingView;
    private LinearLayout messageContent;

    // group
    private ArrayList<MillGroupBean> groups;
    private ExpandableListView listView;
    MillExpandableAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    private MillDao dbHelper;

    MillGroupBean selectedGroup;
    /**
     * Set to true when a child load starts and to false when a group refresh starts. onFailure
     * uses it to decide whether to keep the current list.
     */
    private boolean pendingChildLoad;
    // 米圈下拉网络加载是否失败
    boolean loadFailed;
    /**
     * Checked by group clicks and by showGroups; cleared by a collapse and by every expand after
     * the first.
     */
    boolean groupBusy;
    /**
     * Until the first expand sets this, each showGroups call loads and expands group 0 by itself.
     */
    boolean firstExpandDone;


    @Override
    protected void initContentView() {
        setContentView(R.layout.message_layout);
    }

    @Override
    protected void findViews() {
        dbHelper = new MillDao(this);
        leftButton = (TextView) findViewById(R.id.leftButton);
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        messageContent = (LinearLayout) findViewById(R.id.ll_message_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
    }

    @Override
    protected void initViews() {
        leftButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // The pull indicator starts out spinning; showLoading, showContent and the error panels
        // turn it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(Color.parseColor("#3399ff"), Color.RED, Color.parseColor("#ff9900"), Color.WHITE);
        titleText.setText("消息");
    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnGroupExpandListener(groupExpandListener);
        listView.setOnGroupCollapseListener(groupCollapseListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void loadData() {
        // When online, shows the loading panel and fetches; when offline, goes straight to the
        // cached groups.
        if (NetUtil.isConnected(context)) {
            showLoading();
            onRefresh();
        } else {
            loadCachedMessages();
        }
    }

    @Override
    protected void release() {

    }

    @Override
    public void onSuccess(Object msgObj) {
        if (pendingChildLoad) {
            groups = (ArrayList<MillGroupBean>)msgObj;
        }else{
            groups = (ArrayList<MillGroupBean>) msgObj;
        }
        // A null or empty list falls back to the cache. A non-empty list is shown first and then
        // inserted through MillDao.
        if (groups != null && groups.size() > 0) {
            showContent();
            showGroups(groups);
            if (dbHelper != null) {
                dbHelper.saveMills(this, groups);
            }
        } else {
            // 返回数据为空时取缓存数据
            loadCachedMessages();
        }
    }

    /**
     * Creates the adapter on first use and later only swaps its data. Until the first expand, and
     * while groupBusy is clear, it also starts a child load for group 0 and expands that group if
     * it already has children.
     */
    private void showGroups(ArrayList<MillGroupBean> groups) {
        if (adapter == null) {
            adapter = new MillExpandableAdapter(context, groups);
            listView.setAdapter(adapter);
        } else {
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
        }
        if (!groupBusy && !firstExpandDone) {
            loadChildMessages(0);
            // groups.get(0) needs at least one group; both callers pass only non-empty lists.
            int childCount = groups.get(0).getChildren().size();
            if (childCount > 0) {
                // 展开第1组
                listView.expandGroup(0);
            }
        }
    }

    /**
     * Replaces the groups field with the cached groups. If none are cached, current connectivity
     * chooses the panel: no network when offline, load failed otherwise. Does nothing when
     * dbHelper is null.
     */
    final void loadCachedMessages() {
        if (dbHelper != null) {
            showLoading();
            groups = dbHelper.loadMills();
            if (groups != null && groups.size() > 0) {
                showContent();
                showGroups(groups);
            } else {
                if (!NetUtil.isConnected(context)) {
                    // 没有网络
                    showNetError();
                } else {
                    // 网络请求失败
                    showLoadFailed();
                }
            }
        }
    }

    @Override
    public void onFailure(Object msgObj) {
        // The failure object must be an Integer; null fails on unboxing. A failure that answers a
        // child load while groups are shown keeps the list (reloading the cache would start the
        // child load again, without end). Otherwise -4 (no data) shows the failure panel; -1 to -3
        // and 0 fall back to the cache. Other codes are only logged.
        if (pendingChildLoad && groups != null && groups.size() > 0) {
            showContent();
            Log.i("middleSchool", "code值为="+msgObj);
            return;
        }
        switch ((Integer) msgObj) {
            case -1:
                loadCachedMessages();
                break;
            case -2:
                loadCachedMessages();
                break;
            case -3:
                loadCachedMessages();
                break;
            case -4:
                showLoadFailed();
                break;

            case 0:
                loadCachedMessages();
                break;
        }
        Log.i("middleSchool", "code值为="+msgObj);
    }

    @Override
    public void onRefresh() {
        // Cleared so that a failure from this group fetch is not taken for a child-load failure in
        // onFailure.
        pendingChildLoad = false;
        BackgroundWorker bw = new BackgroundWorker(new GroupListFetcher(context));
        bw.setListener(this);
        bw.start();// 开始执行
        Handler h = new Handler();
        // The Handler is bound to the UI thread's looper. After 5000 ms, TimeoutChecker settles
        // the view. Each refresh, retries included, posts its own checker.
        h.postDelayed(new TimeoutChecker(this), 5000);
    }

    /**
     * Shared by both failure panels; each click restarts the group fetch.
     */
    public View.OnClickListener retryListener = new RetryClickListener(this);

    private void showLoading() {
        if (loadingView != null) {
            // The centered loading panel replaces the pull indicator, so the indicator is stopped
            // here.
            refreshLayout.setRefreshing(false);
            messageContent.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    final void showContent() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            messageContent.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
    }

    private void showNetError() {
        if (loadingView != null) {
            refreshLayout.setRefreshing(false);
            messageContent.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showNetFail();
            loadingView.tryLoading(retryListener);
        }
    }

    /**
     * Sets loadFailed before showing the panel; from then on, every TimeoutChecker run leaves the
     * view alone.
     */
    private void showLoadFailed() {
        if (loadingView != null) {
            loadFailed = true;
            refreshLayout.setRefreshing(false);
            messageContent.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoadingFail();
            loadingView.tryTaskLoading(retryListener);
        }
    }

    public ExpandableListView.OnGroupClickListener groupClickListener = new GroupClickListener(this);

    public ExpandableListView.OnGroupExpandListener groupExpandListener = new GroupExpandListener(this);
    public ExpandableListView.OnGroupCollapseListener groupCollapseListener = new GroupCollapseListener(this);

    /**
     * Needs the adapter to be set, because the group is read from it at position i. When online,
     * it starts a child fetch for that group together with the current groups list. When offline,
     * it only shows a toast and leaves pendingChildLoad unchanged.
     */
    void loadChildMessages(int i) {
        MillGroupBean group = (MillGroupBean) adapter.getGroup(i);
        if (NetUtil.isConnected(context)) {
            BackgroundWorker bw = new BackgroundWorker(new ChildMessageFetcher(context, groups, group));
            bw.setListener(this);
            bw.start();// 开始执行
            // Setting the flag after start is fine: the result is posted to the UI thread, which
            // is still running this method, so the flag is set before onSuccess or onFailure can
            // run.
            pendingChildLoad = true;
        } else {
            Toast.makeText(context, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

}
