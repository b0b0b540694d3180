/*
 * Shows the message list for one millID and fangFlag in an expandable list, with tasks in group 0
 * and work items in group 1. onCreateView looks up the views before loadArguments starts the first
 * request, because both the callback and the no-network path touch loadingView and listView. Every
 * load, whether the first one, a pull-to-refresh or the retry button, goes through loadMessages.
 * Each response is either drawn by showMessages or turned into the failure view. messageList keeps
 * the last list received, and the child-click handler reads its ids from it.
 */
package com.obdera.yanxiu.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.obdera.baseui.widget.EListView;
import com.obdera.framework.net.response.NetResponse;
import com.obdera.framework.net.response.ResponseCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.frame.util.NetUtil;
import com.obdera.framework.utils.ToastUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.adapter.MessageAdapter;
import com.obdera.yanxiu.message.entity.MessageItem;
import com.obdera.yanxiu.message.entity.MessageList;
import com.obdera.yanxiu.message.net.request.MessageListRequest;
import com.obdera.yanxiu.message.net.type.MessageApi;
import com.obdera.yanxiu.message.ui.LoadingView;
import com.obdera.yanxiu.message.ui.MessageWebActivity;
import com.obdera.yanxiu.phone.config.AppConfig;

/**
 * 通知类信息的显示
 */
public class MessageFragment extends Fragment {
	private View rootView;

	// 基本参数
	private String fangFlag;
	private String millId;

	// 请求
	private MessageList messageList;
	private RequestType messageType;

	// 依赖Context
	private Context context;

	private LoadingView loadingView;

	private MessageAdapter adapter;

	private EListView listView;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.message_msg_fragment, null);

		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
		listView = (EListView) rootView.findViewById(R.id.elv_message);

		loadArguments();
		initViews();
		setupListeners();

		return rootView;
	}

	private void loadArguments() {
		if (getArguments() != null) {
			// With arguments present, fangFlag falls back to "3"; with no arguments, both values
			// stay null and are still sent with the request.
			fangFlag = getArguments().getString("fangFlag", "3");
			millId = getArguments().getString("millID");
		}
		loadMessages();
	}

	private void initViews() {
	}

	private void loadMessages() {
		if (NetUtil.isNetworkAvailable(context)) {
			messageType = MessageApi.MESSAGE_LIST;
			messageType.put("millID", millId);
			messageType.put("fangFlag", fangFlag);
			new MessageListRequest(messageType, new ResponseCallback() {

				@Override
				public void onResult(NetResponse response) {
					hideLoading();
					// Responses are matched by identity with the MESSAGE_LIST type object; other
					// responses only hide the loading view. An empty or missing list shows the
					// failure view.
					if (response.getRequestType() == messageType) {
						if (response.getList() != null
								&& response.getList().size() > 0) {
							messageList = (MessageList) response.getList().get(0);
							showMessages(messageList);
						} else { // 解析消息列表是空
							
							showLoadFailed(false);

						}
					}
				}
			}).execute();
		} else {
			// Without network, the loading view is hidden and then shown again in its
			// network-failure state, wired to the retry listener.
			Toast.makeText(context, "暂无网络", Toast.LENGTH_SHORT).show();
			hideLoading();
			showNetError();
		}
	}

	private void showMessages(MessageList list) {
		// The list counts as empty only when both groups are empty. The adapter is built once and
		// group 0 is expanded on first display; later loads only swap its data.
		if ((list != null)
				&& (list.getTaskItems().size() != 0 || list.getWorkItems()
						.size() != 0)) {
			if (adapter == null) {
				adapter = new MessageAdapter(context, list, fangFlag);
				listView.setAdapter(adapter);
				listView.expandGroup(0);
			} else {
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		} else {
			showLoadFailed(false);
		}
	}

	private void setupListeners() {
		listView.setXListViewListener(new EListView.OnEListViewListener() {
			@Override
			public void onRefresh() {
				if (NetUtil.isNetworkAvailable(context)) {
					loadMessages();
				} else {
					listView.stopRefresh();
					// 显示无网的布局
					showNetError();

					ToastUtil.showToast(context, "请连接网络");

				}
			}

			@Override
			public void onLoadMore() {
			}
		}, AppConfig.getUserId(),
				"MessageFragment");

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// group一组, child 一个的位置
				if (groupPosition == 1) {
					Intent work = new Intent(context, MessageWebActivity.class);
					work.putExtra("type", "WORK_WEB_DETAIL");
					work.putExtra("id", ((MessageItem) messageList.getWorkItems()
							.get(childPosition)).getId() + "");
					context.startActivity(work);
				} else if (groupPosition == 0) {
					Intent task = new Intent(context, MessageWebActivity.class);
					task.putExtra("type", "TASK_WEB_DETAIL");
					task.putExtra("id", ((MessageItem) messageList.getTaskItems()
							.get(childPosition)).getId() + "");
					context.startActivity(task);
				} else {
					return false;
				}
				return true;
			}
		});

	}

	private void hideLoading() {
		// Guarded on loadingView, so it does nothing before onCreateView has run.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			listView.stopRefresh();
		}
	}

	/**
	 * 网络请求出错时显示
	 */
	private void showNetError() {
		if (loadingView != null) {
			listView.stopRefresh();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showNetFail();
			loadingView.tryLoading(retryListener);
		}
	}

	// 点击重试按钮重新加载
	public android.view.View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadMessages();
		}
	};

	/**
	 * 拉取列表失败
	 */
	private void showLoadFailed(boolean isShow) {
		if (loadingView != null) {
			listView.stopRefresh();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoadingFail();
			loadingView.isShowRetryButton(isShow);
			loadingView.tryTaskLoading(retryListener);
		}
	}

}
