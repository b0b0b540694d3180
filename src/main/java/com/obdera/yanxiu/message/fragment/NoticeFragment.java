/*
 * Shows the notices that NoticeDao stores for the current user and millID. The network request
 * only acts as a trigger: when a matching response arrives, showNotices re-reads the local table,
 * so the screen always shows whatever NoticeDao returns. onCreateView draws the stored rows at
 * once through loadArguments, and onResume starts the network load each time the fragment resumes.
 * Pull-to-refresh and the retry button reuse loadNotices.
 */
package com.obdera.yanxiu.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obdera.baseui.widget.XListView;
import com.obdera.framework.net.response.NetResponse;
import com.obdera.framework.net.response.ResponseCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.frame.util.NetUtil;
import com.obdera.framework.utils.ToastUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.adapter.NoticeAdapter;
import com.obdera.yanxiu.message.db.NoticeDao;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.net.request.NoticeListRequest;
import com.obdera.yanxiu.message.net.type.MessageApi;
import com.obdera.yanxiu.message.ui.LoadingView;
import com.obdera.yanxiu.message.ui.MessageWebActivity;
import com.obdera.yanxiu.phone.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知类信息的显示
 */
public class NoticeFragment extends Fragment {
	private View rootView;

	// 基本参数
	private String millId;

	// 请求
	private RequestType noticeType;

	// 依赖Context
	private Context context;

	private LoadingView loadingView;

	private NoticeAdapter adapter;

	private XListView listView;

	private List<Notice> notices;

	{
		notices = new ArrayList<Notice>();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.message_notice_fragment, null);

		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView_notice);
		listView = (XListView) rootView.findViewById(R.id.xlv_notice);
		listView.setPullLoadEnable(false);
		// If the fragment outlives its view, the existing adapter is attached to the new list
		// view.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		loadArguments();
		initViews();
		setupListeners();

		return rootView;
	}

	private void loadNotices() {
		if (NetUtil.isNetworkAvailable(context)) {
			noticeType = MessageApi.NOTICE_LIST;
			noticeType.put("millID", millId);
			new NoticeListRequest(noticeType, new ResponseCallback<Notice>() {

				@Override
				public void onResult(NetResponse response) {
					hideLoading();
					// Responses are matched by identity with the NOTICE_LIST type object, and both
					// outcomes redraw from the local table.
					if (response.getRequestType() == noticeType) {
						if (response.getList() != null
								&& response.getList().size() > 0) {
							
							showNotices(notices);
						} else { // 解析消息列表是空
							showNotices(notices);

						}
					}
				}
			}).execute();
		} else {
			// Offline, the stored notices are still shown and no network-failure view appears.
			Toast.makeText(context, "暂无网络", Toast.LENGTH_SHORT).show();
			showNotices(notices);
		}
	}

	private void loadArguments() {
		if (getArguments() != null) {
			millId = getArguments().getString("millID");
		}
		showNotices(notices);
	}

	private void initViews() {
	}

	private void showNotices(final List<Notice> list) {
		// The list argument is not read; the rows come from NoticeDao. When nothing is stored, the
		// failure view is shown with false passed to isShowRetryButton.
		final List<Notice> cached = NoticeDao.queryNotices(
				AppConfig.getUserId(), millId);
		if ((cached == null
				|| cached.size() == 0)) {
			showLoadFailed(false);
		} else {
			if (adapter == null) {
				adapter = new NoticeAdapter(context, cached);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(cached);
				adapter.notifyDataSetChanged();
			}

			if (listView != null) {
				// The click listener is set again on every redraw, so it captures the newest
				// cached list. Positions are shifted by one: position 1 opens cached[0].
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent is = new Intent(context, MessageWebActivity.class);
						is.putExtra("type", "NOTICE_WEB_DETAIL");
						is.putExtra("id", cached.get(position - 1).getId());
						is.putExtra("typeID", cached.get(position - 1).getTypeId()); 
						startActivity(is);
					}
				});
			}
		}
	}

	private void setupListeners() {
		listView.setXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onRefresh() {
				if (NetUtil.isNetworkAvailable(context)) {
					loadNotices();
				} else {
					// Unlike loadNotices, a refresh without network only stops the spinner and
					// shows a toast, leaving the list as it is.
					listView.stopRefresh();
					ToastUtil.showToast(context, "请连接网络");

				}
			}

			@Override
			public void onLoadMore() {
			}
		}, AppConfig.getUserId(),
				"NoticeFragment");

	}

	/**
	 * 页面恢复时重新加载
	 */
	@Override
	public void onResume() {
		// This runs after onCreateView, so the stored rows appear first and the network load
		// follows.
		super.onResume();
		loadNotices();
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			listView.stopRefresh();
		}
	}

	// 点击重试按钮重新加载
	public android.view.View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadNotices();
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
