/*
 * Lists the course groups stored for the current mill id and lets the user open one. Each resume,
 * pull-to-refresh or retry tap sends a subject request. Whether it succeeds or fails, its callback
 * rereads the stored groups through loadMessages, which either fills the list or puts the loading
 * helper into its no-data or network-error state. Tapping a row opens either EmptyActivity or
 * MsgAndNoticeActivity, depending on that group's fangFlag.
 */
package com.obdera.yanxiu.message.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obdera.baseui.widget.XListView;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.CourseGroup;
import com.obdera.yanxiu.course.bean.Project;
import com.obdera.yanxiu.course.net.request.CourseRequest;
import com.obdera.yanxiu.course.net.api.CourseRequestType;
import com.obdera.yanxiu.course.data.CourseGroupLoader;
import com.obdera.yanxiu.message.adapter.MessageGroupAdapter;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.util.List;

/**
 * 信息界面主界面
 */
public class MessageMainActivity extends BaseUIActivity {

    private XListView listView;
    private CourseRequest request;
    private MessageGroupAdapter adapter;
    /**
     * Replaced on every loadMessages call; the item click listener indexes into whichever list was
     * read last.
     */
    private List<CourseGroup> messages;

    @Override
    protected void initLayout() {
        super.setContentView(R.layout.message_main_layout);
    }

    @Override
    protected void initData() {
        titleBar.titleText().setText("信息");
        titleBar.rightButton().setVisibility(View.VISIBLE);
        titleBar.leftButton().setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {

        listView = (XListView) findViewById(R.id.xl_message_fang);
        // Loading more is switched off, which is why onLoadMore below does nothing; only
        // pull-to-refresh is used.
        listView.setPullLoadEnable(false);

        loadMessages();
    }

    /**
     * Reads groups from CourseGroupLoader rather than from the network, so it can run both during
     * view setup and after each request ends. The adapter is built once and afterwards only given
     * the new list, so the list view keeps the same adapter.
     */
    private void loadMessages() {

        messages = CourseGroupLoader.queryGroups(AppConfig.getMillId());
        // A null or empty result leaves the list as it is and shows a message instead: a network
        // error text when offline, otherwise a no-data text.
        if (messages == null || messages.size() == 0 || listView == null) {
            loadingHelper.setLoading(true);
            if (!NetworkUtils.isNetworkAvailable(this)) {
                loadingHelper.showMessage("网络错误");
            } else {
                loadingHelper.showMessage("暂无数据");
            }

        } else {
            loadingHelper.setLoading(false);
            if (adapter == null) {
                adapter = new MessageGroupAdapter(this, messages);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(messages);
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list is requested again whenever the user
        // comes back, for example from MsgAndNoticeActivity.
        requestSubjects();
    }

    private void requestSubjects() {
        // Offline, no request is sent; the list's progress title is hidden and a toast asks for a
        // connection.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            listView.hiddenProgressTitle();
            Toast.makeText(this, "请链接网络！", Toast.LENGTH_SHORT).show();
        } else {
            request = new CourseRequest(CourseRequestType.RequestSubjects, new ResultCallback<Project>() {

                @Override
                public void onResult(ResultData<Project> paramResultData) {
                    listView.hiddenProgressTitle();
                    // Both outcomes reload from storage; a failure only adds a toast, so any
                    // groups stored earlier still show.
                    if (paramResultData.isSuccess()) {
                        loadMessages();
                    } else {
                        Toast.makeText(MessageMainActivity.this, "网络请求失败！",
                                Toast.LENGTH_SHORT).show();
                        loadMessages();
                    }
                }

            });
            request.setFlags(new int[]{0});
            request.execute();
        }
    }

    @Override
    protected void initListeners() {

        titleBar.leftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                requestSubjects();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Click positions are shifted by one before indexing messages, so position 1 reads
                // messages.get(0). A fangFlag of "2" opens the blank screen; any other value, null
                // included, opens the message and notice tabs with the group's mill name, id and
                // flag.
                if ("2".equals(messages.get(position - 1).getFangFlag())) {
                    Intent intent = new Intent(MessageMainActivity.this, EmptyActivity.class);
                    intent.putExtra("title", "信息");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MessageMainActivity.this,
                            MsgAndNoticeActivity.class);
                    intent.putExtra("millName", messages.get(position - 1).getMillName());
                    intent.putExtra("millID", messages.get(position - 1).getMillId());
                    intent.putExtra("fangFlag", messages.get(position - 1).getFangFlag());
                    startActivity(intent);
                }

            }
        });

        // The loading helper's retry control sends the same request as resume and refresh.
        loadingHelper.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSubjects();
            }
        });
    }
}
