/*
 * Lists the notices the local NoticeDao holds for the current user and mill, and lets each one be
 * edited or deleted. Every onResume fires a NoticeListRequest for the mill. When a result of that
 * type comes back, the screen re-reads the local store rather than the response; offline, it
 * re-reads the local store right away. Editing opens NoticeEditActivity with the notice's
 * "noticeID". Deleting asks for confirmation, posts DELETE_NOTICE and, on success, removes the row
 * locally and redraws.
 */
package com.obdera.yanxiu.message.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.http.post.PostRequest;
import com.obdera.framework.net.http.post.ResponseListener;
import com.obdera.framework.net.type.RequestType;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.adapter.NoticeListAdapter2;
import com.obdera.yanxiu.message.db.NoticeDao;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.net.api.MessageRequestFactory;
import com.obdera.yanxiu.message.net.api.MessageRequestType;
import com.obdera.yanxiu.message.net.request.NoticeListRequest;
import com.obdera.yanxiu.message.ui.dialog.ConfirmDialog;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.List;
import java.util.Map;

/**
 * 公告管理
 */
public class NoticeManageActivity extends BaseUIActivity {
    private ListView noticeListView;
    /**
     * Replaced on every refreshList. The item callbacks index into whatever list this holds when
     * tapped, which is the list the adapter was last given.
     */
    private List<Notice> notices;
    private NoticeListAdapter2 noticeAdapter;
    /**
     * Shared by the list and delete requests; deleteNotice's post body is read from this field
     * when the request asks for it.
     */
    private RequestType noticeRequest;
    @Override
    protected void setContentLayout() {
        super.setContentView(R.layout.message_notice_manage);
    }

    @Override
    protected void initData() {
        titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        titleBar.getTitleView().setText("公告管理");
        titleBar.getRightButton().setVisibility(View.GONE);
    }

    @Override
    protected void findViews() {
        noticeListView = (ListView) findViewById(R.id.xl_notice_manage);
        refreshList();
    }

    private void refreshList() {
        notices = NoticeDao.getNotices(AppConfig.getUserId(), AppConfig.getMillId());
        // A null view is handled like an empty list: the empty text is shown, the refresh button
        // is hidden, and no item listener is attached.
        if (notices == null || notices.size() == 0 || noticeListView == null) {
            emptyView.showEmptyView(true);
            emptyView.setEmptyText("没有可编辑的公告\n(注：只有手机上发布的公告才可以编辑哦! )");
            emptyView.showRefreshButton(false);
            return;
        }else {
            emptyView.showEmptyView(false);
            if (noticeAdapter == null) {
                noticeAdapter = new NoticeListAdapter2(this, notices);
                noticeListView.setAdapter(noticeAdapter);
            } else {
                noticeAdapter.setData(notices);
                noticeAdapter.notifyDataSetChanged();
            }
        }
        // Reattached on each non-empty refresh, so the callbacks act on the current adapter.
        noticeAdapter.setOnItemActionListener(new NoticeListAdapter2.OnItemClickListener()  {
            @Override
            public void onDeleteClick(View view, final int position) {
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.show();
                final ConfirmDialog.ConfirmDialogViews views = dialog.getViews();
                views.prompt.setText("要删除公告吗？");
                views.ok.setText("确定");
                views.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Looks up the id when OK is pressed, from the list current at that
                        // moment.
                        String noticeId = notices.get(position).getNoticeId();
                        deleteNotice(noticeId);

                    }
                });
            }

            @Override
            public void onEditClick(View view, int position) {
                    String noticeId = notices.get(position).getNoticeId();
                    Intent intent = new Intent(NoticeManageActivity.this,NoticeEditActivity.class);
                    intent.putExtra("noticeID",noticeId);
                    startActivity(intent);
            }
        });
    }
    private void requestNoticeList(){
        if(NetworkUtils.isConnected(context)) {
            noticeRequest = MessageRequestType.NOTICE_LIST;
            noticeRequest.addParam("millID", AppConfig.getMillId());
            new NoticeListRequest(noticeRequest, new ResultCallback<Notice>() {

                @Override
                public void onResult(ResultData result) {
                    // A list result only triggers a re-read of NoticeDao; the response list itself
                    // is not read here.
                    if (result.getType() == MessageRequestType.NOTICE_LIST) {
                       refreshList();
                    }
                }
            }).execute();
        }else{
            // Even offline, what is stored locally is shown after the toast.
            Toast.makeText(context,"刷新失败",Toast.LENGTH_SHORT).show();
            refreshList();
        }
    }
    private void deleteNotice(final String noticeId){
        noticeRequest = MessageRequestType.DELETE_NOTICE;
        noticeRequest.addParam("noticeID",noticeId);
        // The URL is fixed when the request is built; the parameters come later through
        // getPostParams.
        PostRequest request = new PostRequest(
                MessageRequestFactory.getInstance().getUrl(noticeRequest)) {
            @Override
            public Map<String, String> getPostParams() {
                return MessageRequestFactory.getInstance().getParams(noticeRequest);
            }
        };
        request.setResponseListener(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(NoticeManageActivity.this,"公告删除成功",Toast.LENGTH_SHORT).show();
                // The local row is removed only after the server reports success; on error it
                // stays.
                NoticeDao.deleteNotice(AppConfig.getUserId(), noticeId);
                refreshList();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(NoticeManageActivity.this,"公告删除失败",Toast.LENGTH_SHORT).show();
            }
        });
        // Handed to the application's addRequest instead of being run here.
        ModelApplication.getInstance().addRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is requested again after coming back
        // from NoticeEditActivity.
        requestNoticeList();
    }

    @Override
    protected void setListeners() {
        // Re-reads only the local store, with no network request.
        emptyView.setOnRefreshClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Row taps do nothing; edit and delete come through the adapter's own item callbacks.
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int i, long l) {
        }
    });
}

@Override
protected void release() {

        }

@Override
protected void refreshData() {

        }
}
