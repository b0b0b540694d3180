/*
 * Shows the member's task list in a pull-to-refresh XListView, fetches it page by page through
 * ConsultApi.getMemberTaskCore, and opens a different screen for each task status. initViews sets
 * replace mode and starts the first loadTasks. The refresh, load-more, retry, EventBus and
 * post-delete paths each set pageIndex and loadMode and then call loadTasks again, and its
 * callback reads loadMode to decide whether the returned rows replace or extend the adapter's
 * rows. A long press on a status-2 row offers deletion, and a successful delete reloads from the
 * first page. The activity registers with the default EventBus in setupLayout and unregisters in
 * onDestroy.
 */
package com.obdera.yanxiu.consult.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdera.baseui.widget.XListView;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.adapter.MemberTaskAdapter;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskCore;
import com.obdera.yanxiu.consult.entity.gsonbean.ResponseEntity;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.consult.ui.widget.MenuItem;
import com.obdera.yanxiu.consult.ui.widget.PopupMenu;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 作业中心，展示成员作业列表
 */
public class TaskCoreActivity extends BaseModelActivity {

    private XListView listView;
    private RelativeLayout rootView;
    private MemberTaskAdapter adapter;
    // 1：加载更多，2：刷新
    private int loadMode;
    /**
     * Backing list handed to the adapter; the click handlers index into it directly using the list
     * position minus one.
     */
    private List<MemberTaskCore.GetMemberTaskCoreListBean> taskBeans = new ArrayList<MemberTaskCore.GetMemberTaskCoreListBean>();
    /**
     * Value sent as the page argument; it starts at 1, is reset to 1 by every refresh and is
     * raised by 10 on each load-more.
     */
    private int pageIndex = 1;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.consult_activity_assignment_center_layout);
        // This registration pairs with the unregister in onDestroy; without it the tagged
        // refreshUI subscriber would receive no posts.
        EventBus.getDefault().register(this);

        titleBar.getTitleView().setText("作业中心");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        listView = (XListView) findViewById(R.id.xlv_assignment_center);

        adapter = new MemberTaskAdapter(context, taskBeans);
        listView.setAdapter(adapter);
        // Load-more stays off until a response returns at least 10 tasks, while pull-to-refresh is
        // available from the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        // Replace mode for the first fetch, so the response fills the adapter instead of being
        // appended.
        loadMode = 2;
        loadTasks();
    }

    @Override
    protected void bindListeners() {
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are treated as one ahead of taskBeans indices, e.g. position 1
                // reads taskBeans.get(0).
                MemberTaskCore.GetMemberTaskCoreListBean bean = taskBeans.get(position - 1);
                int taskStatus = bean.getTaskStatus();
                String tid = "" + bean.getHwID();
                switch (taskStatus) {
                    case 1:
                        TaskCheckedDetailActivity.startWithHwId(TaskCoreActivity.this, tid, AppConfig.getStudentId());
                        break;
                    case 2:
                        TaskCheckedDetailActivity.startUnchecked(TaskCoreActivity.this, tid);
                        break;
                    case 3:
                        ToDoTaskActivity.start(TaskCoreActivity.this, bean.getHwID()+"",bean.getTaskStatus()+"");
                        break;
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final MemberTaskCore.GetMemberTaskCoreListBean bean = taskBeans.get(position - 1);
                int taskStatus = bean.getTaskStatus();
                // Only status-2 rows get the delete menu; returning false for other rows leaves
                // the long press unconsumed.
                if (2 == taskStatus) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    float y = location[1];
                    float x = location[0];
                    // The popup is anchored at the row's horizontal centre and top edge on screen,
                    // e.g. a row at x 40 with width 600 anchors at x 340.
                    new PopupMenu.Builder(TaskCoreActivity.this, rootView, (int) x + view.getWidth() / 2, (int) y)
                            .addItem(new MenuItem("删除"))
                            .addItem(new MenuItem("取消"))
                            .setMenuListener(new PopupMenu.MenuListener() {
                                @Override
                                public void onItemSelected(String itemName, int position) {
                                    // Index 0 is the delete entry; the cancel entry and any other
                                    // index only call the empty onDismiss.
                                    if (position == 0) {
                                        deleteTask("" + bean.getHwID());
                                    } else if (position == 1) {
                                        onDismiss();
                                    } else {
                                        onDismiss();
                                    }
                                }

                                @Override
                                public void onDismiss() {
                                }
                            })
                            .show();
                    return true;
                } else {
                    return false;
                }
            }
        });
        listView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page value 1 in replace mode.
                pageIndex = 1;
                loadMode = 2;
                loadTasks();
            }

            @Override
            public void onLoadMore() {
                // Each load-more raises the page value by 10 and switches to append mode, so
                // successive values are 1, 11, 21.
                pageIndex += 10;
                loadMode = 1;
                loadTasks();
            }
        });
    }

    @Override
    protected void afterViews() {
    }


    /**
     * With no network, the error view shows a retry whose handler calls this method again with the
     * current pageIndex and loadMode; otherwise the request is sent and its callback updates the
     * list.
     */
    private void loadTasks() {
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.appContext)) {
            loadingView.hide();
            errorView.setErrorText("网络异常");
            showErrorState(true);
        } else {
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onResult(ResultData data) {
                    // Both pull indicators are stopped on every response, whichever gesture
                    // started the load.
                    loadingView.hide();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    if (!data.isSuccess()) {
                        showErrorState(true);
                    } else {
                        // Only the first element of the result list is read, cast to
                        // MemberTaskCore.
                        List beans = data.getList();
                        if (beans.size() > 0) {
                            MemberTaskCore taskCore = (MemberTaskCore) beans.get(0);
                            if (null != taskCore && taskCore.getCode() == 1) {
                                List<MemberTaskCore.GetMemberTaskCoreListBean> tasks = taskCore.getGetMemberTaskCoreList();
                                if (tasks != null && tasks.size() > 0) {
                                    errorView.setVisible(false);
                                    // A page of fewer than 10 tasks is taken as the last one and
                                    // disables load-more; 10 or more keep it enabled.
                                    if (tasks.size() < 10) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }
                                    if (loadMode == 1) {
                                        adapter.addData(tasks);
                                    } else {
                                        adapter.setData(tasks);
                                    }
                                } else {
                                    // An empty page in replace mode clears the rows and shows the
                                    // no-data text without retry; an empty page in append mode
                                    // only turns load-more off.
                                    if (loadMode == 2) {
                                        adapter.clearData();
                                        errorView.setErrorText("暂无作业数据");
                                        showErrorState(false);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // A code other than 1 shows the server message in the error view
                                // and leaves the retry button as it was.
                                errorView.setErrorText(taskCore.getMsg());
                                errorView.setVisible(true);
                            }
                        } else {
                            // An empty result list is shown as no data, with no retry.
                            errorView.setErrorText("暂无作业数据");
                            showErrorState(false);
                        }
                    }
                }
            };
            ConsultApi.getMemberTaskCore(pageIndex + "", AppConfig.getUserId(), listener);
        }
    }

    /**
     * isFailed decides whether the retry button appears; the listener is set again on each call
     * and reruns loadTasks with the existing pageIndex and loadMode.
     */
    private void showErrorState(boolean isFailed) {
        errorView.setVisible(true);
        errorView.showRetry(isFailed);
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTasks();
            }
        });
    }

    /**
     * Deletes the task by id and, on code 1, reloads from page 1 in replace mode; any other
     * outcome only shows a toast. Offline it uses the list's error state, whose retry reloads the
     * list rather than repeating the delete.
     */
    private void deleteTask(String taskId) {
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.appContext)) {
            loadingView.hide();
            errorView.setErrorText("网络异常");
            showErrorState(true);
        } else {
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onResult(ResultData data) {
                    loadingView.hide();
                    if (data.isSuccess() && data.getList().size() > 0) {
                        ResponseEntity responseEntity = (ResponseEntity) data.getList().get(0);
                        if (1 == responseEntity.getCode()) {
                            Toast.makeText(context, "删除提交未批改作业成功", Toast.LENGTH_SHORT).show();
                            pageIndex = 1;
                            loadMode = 2;
                            loadTasks();
                        } else {
                            Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The loading view shown here is hidden in the callback on every response.
            loadingView.show();
            ConsultApi.deleteMemberTask(taskId, listener);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A post with tag TaskCore reloads from page 1 in replace mode; the string payload is not
     * used.
     */
    @Subscriber(tag = "TaskCore")
    private void refreshUI(String tag) {
        pageIndex = 1;
        loadMode = 2;
        loadTasks();
    }

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, TaskCoreActivity.class));
    }
}
