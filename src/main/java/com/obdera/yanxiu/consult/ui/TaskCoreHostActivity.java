/*
 * Lists the user's tasks in a pull-to-refresh XListView, fetches them page by page through
 * ConsultApi.getTaskCore, and adds a title-bar button that opens PublishTaskActivity. initViews
 * shows the loading view and starts the first fetch in replace mode. Refresh, load-more, retry,
 * the EventBus subscriber and a successful delete each set pageIndex and loadMode and then call
 * loadTasks, and the callback uses loadMode to replace or append adapter rows. Rows with
 * openStatus 0 can be deleted from a long-press menu. The default EventBus registration made in
 * setupLayout is released in onDestroy.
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
import com.obdera.yanxiu.consult.adapter.TaskAdapter;
import com.obdera.yanxiu.consult.entity.gsonbean.ResponseEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskCore;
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
 * 作业中心，可发布和管理作业
 */
public class TaskCoreHostActivity extends BaseModelActivity {
    private XListView listView;
    private TaskAdapter adapter;
    private RelativeLayout rootView;
    /**
     * Backing list given to TaskAdapter; click and long-click handlers look rows up here by list
     * position minus one.
     */
    private List<TaskCore.GetTaskCoreListBean> taskBeans = new ArrayList<TaskCore.GetTaskCoreListBean>();
    /**
     * Page argument for getTaskCore: 1 after a refresh, plus 10 after each load-more.
     */
    private int pageIndex = 1;
    // 1：加载更多，2：刷新
    private int loadMode;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.consult_activity_assignment_center_layout);
        // Must stay paired with the unregister in onDestroy so the TaskCoreHost subscriber is only
        // attached while the activity lives.
        EventBus.getDefault().register(this);

        titleBar.getTitleView().setText("作业中心");
        // The right title button gets the release icon here; its click is wired in bindListeners.
        titleBar.getRightButton().setBackgroundResource(R.drawable.nav_icon_release);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        listView = (XListView) findViewById(R.id.xlv_assignment_center);

        adapter = new TaskAdapter(context, taskBeans);
        listView.setAdapter(adapter);
        // Load-more stays disabled until a page of at least 10 tasks arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        loadMode = 2;
        // Unlike a pull refresh, the first load shows the full loading view, which the callback
        // hides.
        loadingView.show();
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
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishTaskActivity.start(TaskCoreHostActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one to reach the matching bean, e.g.
                // position 3 reads taskBeans.get(2).
                TaskCore.GetTaskCoreListBean bean = taskBeans.get(position - 1);
                int openStatus = bean.getOpenStatus();
                // openStatus 1 opens TaskDetailHostActivity and openStatus 0 reopens the task in
                // PublishTaskActivity by id; other values are ignored.
                if (openStatus == 1) {
                    TaskDetailHostActivity.start(TaskCoreHostActivity.this, bean.getHwID() + "");
                } else if (openStatus == 0) {
                    PublishTaskActivity.startWithId(TaskCoreHostActivity.this, bean.getHwID() + "");
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final TaskCore.GetTaskCoreListBean bean = taskBeans.get(position - 1);
                // Only openStatus 0 rows offer deletion; returning false otherwise leaves the long
                // press unconsumed.
                if (bean.getOpenStatus() == 0) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    float y = location[1];
                    float x = location[0];
                    // The menu is placed at the row's on-screen top edge and horizontal middle,
                    // e.g. left 0 and width 720 give x 360.
                    new PopupMenu.Builder(TaskCoreHostActivity.this, rootView, (int) x + view.getWidth() / 2, (int) y)
                            .addItem(new MenuItem("删除"))
                            .addItem(new MenuItem("取消"))
                            .setMenuListener(new PopupMenu.MenuListener() {
                                @Override
                                public void onItemSelected(String itemName, int position) {
                                    // Selecting the first entry deletes the task; any other
                                    // selection just calls the empty onDismiss.
                                    if (position == 0) {
                                        deleteTask(bean.getHwID() + "");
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
                // Pull refresh resets to page value 1 and replace mode before reloading.
                loadMode = 2;
                pageIndex = 1;
                loadTasks();
            }

            @Override
            public void onLoadMore() {
                // Load-more switches to append mode and advances the page value by 10, e.g. 1 to
                // 11.
                loadMode = 1;
                pageIndex += 10;
                loadTasks();
            }
        });

    }

    @Override
    protected void afterViews() {

    }

    /**
     * Offline shows the error view with a retry that reruns this method; online it requests the
     * current page, and the callback handles both refresh and append results.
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
                    loadingView.hide();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    if (!data.isSuccess()) {
                        showErrorState(true);
                    } else {
                        List beans = data.getList();
                        if (beans.size() > 0) {
                            TaskCore taskCore = (TaskCore) beans.get(0);
                            if (null != taskCore && taskCore.getCode() == 1) {
                                List<TaskCore.GetTaskCoreListBean> tasks = taskCore.getGetTaskCoreList();
                                if (tasks != null && tasks.size() > 0) {
                                    errorView.setVisible(false);
                                    // Fewer than 10 tasks means no further page, so load-more is
                                    // turned off; a full page of 10 or more keeps it on.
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
                                    // An empty refresh clears the adapter and shows the no-data
                                    // state; an empty load-more only disables further loading.
                                    if (loadMode == 2) {
                                        adapter.clearData();
                                        errorView.setErrorText("暂无作业数据");
                                        // hideIcon is called only in this empty-refresh case, so
                                        // the no-data text appears without the error view's icon.
                                        errorView.hideIcon();
                                        showErrorState(false);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // A code other than 1 shows the server message without changing
                                // the retry setting.
                                errorView.setErrorText(taskCore.getMsg());
                                errorView.setVisible(true);
                            }
                        } else {
                            // An empty result list is treated as no data and offers no retry.
                            errorView.setErrorText("暂无作业数据");
                            showErrorState(false);
                        }
                    }
                }
            };
            ConsultApi.getTaskCore(AppConfig.getUserId(), pageIndex + "", listener);
        }
    }

    /**
     * Deletes by id and, when the response code is 1, reloads page 1 in replace mode; offline, the
     * failure is reported as a toast only, leaving the list and error view unchanged.
     */
    private void deleteTask(String taskId) {
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.appContext)) {
            loadingView.hide();
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onResult(ResultData data) {
                    loadingView.hide();
                    if (data.isSuccess() && data.getList().size() > 0) {
                        ResponseEntity responseEntity = (ResponseEntity) data.getList().get(0);
                        if (1 == responseEntity.getCode()) {
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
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
            // Shown before the request; the callback hides it whether the delete succeeded or not.
            loadingView.show();
            ConsultApi.deleteTask(taskId, listener);
        }
    }

    /**
     * isFailed toggles the retry button; the retry listener is set again on each call and reloads
     * with the current pageIndex and loadMode.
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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A post tagged TaskCoreHost forces a reload from page 1 in replace mode; the string argument
     * is ignored.
     */
    @Subscriber(tag = "TaskCoreHost")
    private void refreshUI(String tag) {
        pageIndex = 1;
        loadMode = 2;
        loadTasks();
    }

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, TaskCoreHostActivity.class));
    }
}
