/*
 * Shows the user's push messages in a list that pages through locally stored data. onCreateView
 * inflates the layout, init binds the views and listeners, and getNetData picks a path from
 * network state. When online, firstGetNetData queues a Volley request while updateDatesource at
 * once draws whatever the local database already holds; the response is saved to the database and
 * the list is drawn again. Paging happens only on the client: updateDatesource shows the first
 * curPage × PAGING_COUNT stored messages, and onLoadMore raises curPage. The messageList field is
 * shared with the item click listener, which reads the message to open from it.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.adapter.PushMessageListAdapter;
import com.obdera.frame.jpush.core.DatabaseTools;
import com.obdera.frame.jpush.core.JpushTools;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.util.GetMsgListRequest;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ValidFragment")
public class MsgInfoFragment extends BaseMsgPagerFragment {
    private XListView mListView;
    private GetMsgListRequest mRequest;
    private PushMessageListAdapter adapter;
    private String uid;
    private Context context;
    private NoneMsgPager noneMsg;
    private LoadErrMsgPager errMsgPager;
    LoadMsgProgress msgProgress;
    private String pushId = null;
    /**
     * Messages shown per page.
     */
    public final int PAGING_COUNT = 6;
    boolean loadFlag = false;
    /**
     * Row range sent with every list request; the shown code never changes these values.
     */
    public int fromRow = 0;
    public int toRow = 30;
    /**
     * Number of pages currently shown, starting at 1; only onLoadMore increments it.
     */
    public int curPage = 1;
    /**
     * Full list last read from the database; the displayed list is always a prefix of it, so a row
     * index also indexes this list.
     */
    ArrayList<PushMessage> messageList;
    private static final String TAG = "jpush";
    /**
     * Keeps the context for database and adapter calls, and the user id that goes with each list
     * request.
     */
    @SuppressLint("ValidFragment")
    public MsgInfoFragment(Context mContext, String uid) {
        super(mContext);
        this.context = mContext;
        this.uid = uid;
    }

    /**
     * Reloads messages from the database and rebuilds the adapter each time, so it serves first
     * display, refreshes and load-more alike.
     */
    public void updateDatesource() {
        //取出保存在本地的集合
        messageList = DatabaseTools.getMessageData(context);
        if (messageList != null && messageList.size() > 0) {
            //有数据直接隐藏加载标题
            hideLoadingLayer();
            //数据集合
            ArrayList<PushMessage> list = new ArrayList<>();
            // 判断是否是最后一页
            int pageCount = (messageList.size() % PAGING_COUNT == 0) ? (messageList
                    .size() / PAGING_COUNT)
                    : (messageList.size() / PAGING_COUNT + 1);

            // With 14 messages and curPage 1, 3 > 1, so the first 6 are copied and load-more stays
            // on; at curPage 3 the test fails, all 14 are shown and load-more is turned off.
            if (pageCount > curPage) {
                for (int i = 0; i < curPage * PAGING_COUNT; i++) {
                    list.add(messageList.get(i));
                }
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
                list = messageList;
            }
            adapter = new PushMessageListAdapter(context, list);
            mListView.setAdapter(adapter);
            mListView.setVisibility(View.VISIBLE);
            errMsgPager.setVisibility(View.GONE);
            noneMsg.setVisibility(View.GONE);
        } else {
            // 数据为空判断网络
            if (!NetworkUtils.isNetworkAvailable(mContext)) {//没有网络
                noneMsg.setVisibility(View.GONE);
            } else {
                noneMsg.setVisibility(View.VISIBLE);
            }
            mListView.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpush_msg_list, container, false);
        init(view);
        // 初始化数据
        getNetData();
        return view;
    }

    @Override
    public void getNetData() {
        //取出保存在本地的集合
        ArrayList<PushMessage> messageList = DatabaseTools.getMessageData(context);
        //判断网络连接，为真执行查询网路数据库
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            showLoadingLayer();
            this.firstGetNetData();
            // Runs before the response arrives, so cached messages appear at once; when the cache
            // is not empty this also hides the loading layer that was just shown.
            updateDatesource();
        } else {
            // Offline, both pull gestures are disabled; if cached data exists, updateDatesource
            // then hides the error pager again and shows the list.
            errMsgPager.setVisibility(View.VISIBLE);
            msgProgress.setVisibility(View.INVISIBLE);
            mListView.setPullRefreshEnable(false);
            mListView.setPullLoadEnable(false);
            if (messageList != null && messageList.size() > 0) {
                updateDatesource();
            }
        }
    }

    /**
     * 初次向服务器请求数据
     *
     */
    final void firstGetNetData() {
        // Cancels any request still pending, so a refresh during a load leaves only one request
        // whose callbacks update the list.
        if  (mRequest != null) {//判断请求是否存在
            mRequest.cancel();//取消请求
        }
        mRequest = null;//释放请求所占资源
        mRequest = new GetMsgListRequest(context, uid, pushId, fromRow, toRow,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the progress bar is hidden; the list keeps the cached
                        // messages.
                        msgProgress.setVisibility(View.GONE);
                    }
                }, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject datas) {
                        ArrayList<PushMessage> list = new ArrayList<>();
                        try {
                            // getJSONArray throws when "pushMsgList" is missing; the catch below
                            // then lets an empty or partly filled list go on to be saved.
                            JSONArray array =  datas
                                    .getJSONArray("pushMsgList");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    PushMessage message = new PushMessage();
                                    JSONObject jsonObj = array
                                            .optJSONObject(i);
                                    message.fillObject(jsonObj);
                                    list.add(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //保存接收到消息的到本地，并更新界面集合
                        DatabaseTools.saveMessageList(mContext,list);
                        updateDatesource();
                        msgProgress.setVisibility(View.GONE);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest);
    }
    private void init(View view) {
        // 请求数据错误显示
        errMsgPager = (LoadErrMsgPager) view.findViewById(R.id.load_err);
        // 初始化加载数据框
        msgProgress = (LoadMsgProgress) view.findViewById(R.id.layerProgress);
        // 初始化数据为空显示
        noneMsg = (NoneMsgPager) view.findViewById(R.id.load_msg);
        mListView = (XListView) view.findViewById(R.id.lv);
        // 禁止下拉刷新
        mListView.setPullRefreshEnable(false);
        // 激活加载更多
        mListView.setPullLoadEnable(true);
        // 隐藏进度条
        msgProgress.setVisibility(View.GONE);
        // 隐藏显示数据为空界面
        noneMsg.setVisibility(View.GONE);
        // 添加点中事件监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 修改状态

                PushMessage message = messageList
                        .get(position - 1);
                // Marks the message as read in the database before JpushTools handles it.
                DatabaseTools.updateState(mContext,message, true);
                // 处理点击事件
                JpushTools.execute(mContext, message);
            }
        });
        // 添加下拉刷新监听
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // 检查网路
                checkNetRefresh();
                // checkNetRefresh only warns and stops the spinners when offline; the request
                // below is queued in either case.
                loadFlag = false;
                firstGetNetData();
            }
            //加载多页
            @Override
            public void onLoadMore() {
                // Moving to the next page rebuilds the adapter with six more messages;
                // updateDatesource disables load-more once the last page is shown.
                curPage++;
                updateDatesource();
            }
        }, new String[]{"jpush"});

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView,
                                           int position, long id) {
                // Returning true marks the long press as handled, so it does not also fire the
                // item click.
                return true;
            }
        });
    }
    /**
     * Asks for confirmation; only the positive button deletes the message from the database, and
     * the negative button just closes the dialog.
     */
    protected void showDeleteDialog(final PushMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示").setMessage("是否删除该条消息");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 删除该消息
                DatabaseTools.deleteMsg(mContext,message);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Stops both the header refresh and footer load-more indicators.
     */
    private void stopRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * 下拉刷新判断网络连接
     */
    final void checkNetRefresh() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, "请检查网络");
            stopRefresh();
        }
    }

    /**
     * Left empty; this fragment does its setup in init and getNetData instead.
     */
    @Override
    public void handleLocalData() {

    }

    @Override
    public void findViews() {
    }

    @Override
    public void setListners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void showLoadingLayer() {
        msgProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoadingLayer() {
        msgProgress.setVisibility(View.GONE);
    }
}
