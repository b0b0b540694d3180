/*
 * Shows one forum topic: a header built from Intent extras, the topic body as HTML in a WebView,
 * and a paged comment list inside a scroll view, with posting, replying, deleting and file
 * downloads. initData must fill the topic fields before initViews reads them, and initViews ends
 * by fetching the first ten comments; reaching the bottom of the scroll view fetches the next
 * page. A reply click stores receiverId and replyPosition, which sendComment later reads to decide
 * where the new comment goes. pendingScrollToEnd links a successful send to the scroll listener
 * and refreshComments. Files that the WebView offers for download pass through DownloadFileTask
 * and saveToSdCard and are then opened with a view Intent.
 */
package com.obdera.yanxiu.communication.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.framework.log.Logger;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.task.HttpTask;
import com.obdera.framework.utils.CacheUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.util.ToastUtils2;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.adapter.CommentAdapter;
import com.obdera.yanxiu.communication.entity.CommentEntity;
import com.obdera.yanxiu.communication.listener.OnCommentLongClickListener;
import com.obdera.yanxiu.communication.listener.OnReplyClickListener;
import com.obdera.yanxiu.communication.listener.OnScrollToBottomListener;
import com.obdera.yanxiu.communication.net.config.CommunicationRequestType;
import com.obdera.yanxiu.communication.net.config.CommunicationUrlBuilder;
import com.obdera.yanxiu.communication.net.request.CommentRequest;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.communication.view.MyScrollView;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.util.ImageUtils;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;
import com.obdera.yanxiu.phone.ui.widget.CustomImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛详情界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ForumDetailActivity extends BaseUIActivity implements
		View.OnLayoutChangeListener {

	private String content;
	private String iconUrl;
	private String standId;
	private String userStandId;
	private String userName;
	private String lastReplyTime;
	/**
	 * "0" marks a top-level comment; sendComment appends at the end for "0" and otherwise inserts
	 * after replyPosition, then resets this to "0".
	 */
	private String receiverId = "0";
	private String floorNum = "0";
	private String topicId;
	/**
	 * Adapter position of the comment being replied to; the new reply is inserted at replyPosition
	 * + 1.
	 */
	private int replyPosition;
	private String topicTypeName;
	private String title;
	private String isTop;
	private String isDigest;
	/**
	 * True while a next-page request is running, so the scroll listener does not start a second
	 * overlapping load; cleared as soon as any result arrives.
	 */
	private boolean loadingMore;
	private TextView typeView;
	private TextView dateView;
	private TextView nameView;
	private TextView titleView;
	private CustomImageView headIcon;
	private ImageView typeIcon;
	private WebView webView;
	/**
	 * Put in front of the topic HTML so that images are scaled to the WebView width instead of
	 * overflowing it.
	 */
	private String styleHeader = "<style>img{width:100%;height:auto;}</style>";
	private ListView commentList;
	private CommentAdapter commentAdapter;
	private TextView commentButton;
	private EditText commentInput;
	private ImageView levelIcon;
	private ImageView levelIcon2;
	private MyScrollView scrollView;
	private ProgressDialog loadingDialog;
	/**
	 * Holds the most recent page returned by loadComments, because each response replaces this
	 * reference; refreshComments appends it to the adapter.
	 */
	private List<CommentEntity> comments = new ArrayList<CommentEntity>();
	private TextView replyHintView;
	private TextView commentCountView;
	View maskView;
	private int replyCount;
	private CommentRequest commentRequest;
	/**
	 * Set after a successful send. While it is set, the next bottom-reached event is consumed
	 * without paging, so the programmatic scroll to the new comment does not fetch more comments.
	 */
	boolean pendingScrollToEnd;
	RelativeLayout rootLayout;
	/**
	 * A third of the display height, filled in initData; onLayoutChange compares root-layout
	 * height changes against it.
	 */
	int maskThreshold;
	LinearLayout contentLayout;
	InputMethodManager inputMethodManager;

	/**
	 * Returning true after loading the URL keeps link clicks inside this WebView instead of
	 * handing them to another app.
	 */
	private WebViewClient webClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	};

	@Override
	protected void initContentView() {
		super.setContentView(R.layout.forum_detail_layout);
	}

	/**
	 * Relies on initData having filled lastReplyTime, userName, title, isTop and the other topic
	 * fields from the Intent, because it copies them straight into the views.
	 */
	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
		commentList = (ListView) findViewById(R.id.comment_lv);
		commentButton = (TextView) findViewById(R.id.comment_tv);
		commentInput = (EditText) findViewById(R.id.content_et);
		contentLayout = (LinearLayout) findViewById(R.id.content_ll);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);
		commentCountView = (TextView) findViewById(R.id.first_comment_iv);
		replyCount = getIntent().getIntExtra("replyCount", 0);
		commentCountView.setText(String.valueOf(replyCount));
		maskView = findViewById(R.id.mask_v);
		typeIcon = (ImageView) findViewById(R.id.type_iv);
		dateView = (TextView) findViewById(R.id.date_tv);
		nameView = (TextView) findViewById(R.id.name_tv);
		headIcon = (CustomImageView) findViewById(R.id.head_iv);
		replyHintView = (TextView) findViewById(R.id.replay_tv);
		typeView = (TextView) findViewById(R.id.type_tv);
		dateView.setText(lastReplyTime);
		nameView.setText(userName);
		typeView.setText(topicTypeName);

		levelIcon = (ImageView) findViewById(R.id.level_iv);
		levelIcon2 = (ImageView) findViewById(R.id.level2_iv);
		titleView = (TextView) findViewById(R.id.title_tv);
		// When both flags are "1", the first icon shows the top label and the second the digest
		// label. When only one flag is set, it always uses the first icon slot.
		if (TextUtils.equals("1", isTop) && TextUtils.equals("1", isDigest)) {
			levelIcon.setImageResource(R.drawable.list_label_d);
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon2.setImageResource(R.drawable.list_label_j);
			levelIcon2.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals("1", isTop)) {
			levelIcon.setImageResource(R.drawable.list_label_d);
			levelIcon.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals("1", isDigest)) {
			levelIcon.setImageResource(R.drawable.list_label_j);
			levelIcon.setVisibility(View.VISIBLE);
		} else {
			levelIcon.setVisibility(View.GONE);
		}
		titleView.setText(title);
		// Skips the literal text "null" as well as empty or missing values, so no image load is
		// started for a URL that is absent from the Intent.
		if (iconUrl != null && !TextUtils.equals("", iconUrl)
				&& !TextUtils.equals("null", iconUrl)) {
			ImageUtils.loadImage(this, headIcon, AppConfig.getUid(), iconUrl);
		}
		if (TextUtils.equals("1", standId)) {
			typeIcon.setImageResource(R.drawable.list_label_fz);
		} else if (TextUtils.equals("2", standId)) {
			typeIcon.setImageResource(R.drawable.list_label_zj);
		} else if (TextUtils.equals("3", standId)) {
			typeIcon.setImageResource(R.drawable.list_label_fy);
		} else if (TextUtils.equals("4", standId)) {
			typeIcon.setImageResource(R.drawable.list_label_fw);
		}
		webView = (WebView) findViewById(R.id.web_view);
		commentAdapter = new CommentAdapter(this);
		commentList.setAdapter(commentAdapter);
		commentAdapter.setData(comments);
		setupWebView();
		// Requests entries 0 to 10 (endIndex = startIndex + pageSize).
		loadComments(0, 10);
	}

	/**
	 * Takes negative counts as well: deleteComment passes -1. The view is checked for null before
	 * it is updated.
	 */
	private void addReplyCount(int count) {
		replyCount += count;
		if (commentCountView != null) {
			commentCountView.setText(String.valueOf(replyCount));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSaveFormData(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(true);
		webSetting.setAppCacheEnabled(false);
		webSetting.setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setDownloadListener(new FileDownloadListener());
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		// Loads the topic HTML from the Intent with the style header in front. With LOAD_NO_CACHE
		// set above, embedded resources are not served from the cache.
		webView.loadData(styleHeader + content,
				"text/html; charset=UTF-8", null);
	}

	@Override
	protected void initData() {
		// For example, a 1920-pixel-tall display gives a threshold of 640.
		maskThreshold = this.getWindowManager().getDefaultDisplay().getHeight()/3;
		titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		titleBar.getTitleView().setText("交流");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		if (null != intent) {
			content = intent.getStringExtra("content");
			iconUrl = intent.getStringExtra("iconUrl");
			standId = intent.getStringExtra("standID");
			userStandId = intent.getStringExtra("userStandID");
			userName = intent.getStringExtra("userName");
			lastReplyTime = intent.getStringExtra("lastReplyTime");
			topicId = intent.getStringExtra("topicID");
			topicTypeName = intent.getStringExtra("topicTypeName");
			title = intent.getStringExtra("title");
			isTop = intent.getStringExtra("isTop");
			isDigest = intent.getStringExtra("isDigest");
			// Stores the current topic id in the app-wide config so other code can read it.
			AppConfig.setTopicId(topicId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers on every resume so keyboard open and close, seen as root-layout size changes,
		// can show or hide the mask.
		rootLayout.addOnLayoutChangeListener(this);
		// Recomputes the list height because item heights, such as expanded text, may have changed
		// while the activity was paused.
		refreshListHeight();
	}

	@Override
	protected void bindListeners() {
		titleBar.getLeftButton().setOnClickListener(this);
		commentCountView.setOnClickListener(this);
		maskView.setOnClickListener(this);
		scrollView.setOnScrollToBottom(new OnScrollToBottomListener() {

			@Override
			public void onScrollToBottom(boolean isBottom) {
				if (isBottom) {
					Log.d("lesleixz", "滚动到底部了");
					if (NetworkUtils.isNetworkAvailable(ForumDetailActivity.this)
							&& !loadingMore) {
						// A send sets pendingScrollToEnd and then scrolls to the bottom; this
						// branch swallows that one bottom event instead of loading another page.
						if (!pendingScrollToEnd) {
							loadingMore = true;
							// The next page starts after the adapter's last index. For example, a
							// last index of 9 requests start 10 and end 20.
							loadComments(commentAdapter.getLastIndex() + 1, 10);
						} else {
							pendingScrollToEnd = false;
						}
					}
				}
			}
		});
		// Installed after setupWebView, this client takes the place of webClient. It also keeps
		// link loads inside the WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
		});
		commentAdapter.setOnCommentLongClickListener(new OnCommentLongClickListener() {

			@Override
			public void onCommentLongClick(CommentEntity comment) {
				showDeleteDialog(comment);
			}
		});
		commentAdapter.setOnReplyClickListener(new OnReplyClickListener() {

			@Override
			public void onReplyClick(CommentEntity comment) {
				if (null != comment) {
					// Remembers the target so sendComment posts a reply to this user and inserts
					// it right after this comment.
					receiverId = comment.userId;
					floorNum = comment.floorNum;
					replyPosition = commentAdapter.getPosition(comment);
					replyHintView.setVisibility(View.VISIBLE);
					// The hint text, for example "回复3楼:", is later put in front of the comment
					// text that is sent.
					replyHintView.setText(String.format("回复%s楼:",
							comment.floorNum));
					commentInput.requestFocus();
					inputMethodManager.showSoftInput(commentInput, 0);
				}
			}
		});
		commentButton.setOnClickListener(this);
		commentInput.setOnFocusChangeListener(focusListener);
		commentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Calling setText here runs this watcher again with exactly 200 characters, which
				// passes the check. setSelection(200) keeps the cursor at the end of the cut text.
				if (s.length() > 200) {
					commentInput.setText(s.subSequence(0, 200));
					commentInput.setSelection(200);
					ToastUtils2.showToast(ForumDetailActivity.this, "最多能输入200字");
				}
				// Lets the input grow to three lines; after that the line count is capped.
				if (commentInput.getLineCount() > 3) {
					commentInput.setMaxLines(3);
				} else {
					commentInput.setSingleLine(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onAfterBind() {

	}

	@Override
	protected void onAfterLoad() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_btn:
			onBackPressed();
			break;
		case R.id.comment_tv:
			// The trimmed text must not be empty, and the untrimmed length must not exceed 200,
			// matching the limit the watcher enforces while typing.
			String commentString = commentInput.getText().toString();
			if (TextUtils.equals("", commentString.trim())) {
				ToastUtils2.showToast(ForumDetailActivity.this, "发送内容不能为空");
				return;
			}
			if (commentString.length() > 200) {
				ToastUtils2.showToast(ForumDetailActivity.this, "内容字数不能大于200");
				return;
			}
			// The new floor is one more than the floor of the adapter's first comment. For
			// example, a first entry on floor "7" gives 8; with no comments it is 1.
			int replyFloor = 1;
			if (commentAdapter.getCount() > 0) {
				replyFloor = Integer.valueOf(commentAdapter.getComment(0).floorNum) + 1;
			}
			// The reply hint ("回复N楼:" or empty) is sent as part of the comment content.
			sendComment(replyHintView.getText().toString() + commentString,
					replyFloor);
			hideKeyboard();
			break;
		case R.id.first_comment_iv:
			scrollToLastComment();
			break;
		case R.id.mask_v:
			// A tap on the mask is handled like a focus loss, which hides the keyboard and clears
			// the draft and the reply target.
			focusListener.onFocusChange(commentInput,false);
			break;
		default:
			break;
		}
	}

	private void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
	}

	/**
	 * Adds the heights of every child except the last, which scrolls to where the last child
	 * begins. Clicking the comment count calls it to jump to the comments.
	 */
	private void scrollToLastComment() {
		LinearLayout content = (LinearLayout) scrollView.getChildAt(0);
		int childCount = content.getChildCount();
		int height = 0;
		for (int i = 0; i < childCount - 1; i++) {
			height += content.getChildAt(i).getHeight();
		}
		scrollView.scrollTo(0, height);
	}

	/**
	 * Adds the heights of all children, scrolling to the end of the content, where newly appended
	 * comments are.
	 */
	private void scrollToBottom() {
		LinearLayout content = (LinearLayout) scrollView.getChildAt(0);
		int childCount = content.getChildCount();
		int height = 0;
		for (int i = 0; i < childCount; i++) {
			height += content.getChildAt(i).getHeight();
		}
		scrollView.scrollTo(0, height);
	}

	/**
	 * The ListView sits inside a scroll view, so its height is set by hand to the sum of every
	 * item's height. Each item is built and measured with unspecified size. For items in
	 * getExpandedHeights, the expanded height minus the collapsed text height is added. For
	 * example, three 100-pixel items with 2-pixel dividers give 300 + 4 = 304, plus any expansion.
	 */
	public void refreshListHeight() {
		HashMap<Integer, Integer> map = commentAdapter.getExpandedHeights();
		ListAdapter adapter = commentList.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			int elipsizeHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, commentList);
				listItem.measure(0, 0);
				if (map.containsKey(i)) {
					elipsizeHeight += (map.get(i) - ((ExpandableTextView) listItem
							.findViewById(R.id.content_tv))
							.getTextViewHeight());
				}
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = commentList.getLayoutParams();
			params.height = totalHeight
					+ elipsizeHeight
					+ (commentList.getDividerHeight() * (adapter.getCount() - 1));
			commentList.setLayoutParams(params);
		}
	}

	/**
	 * Appends the current page held in comments to the adapter and resizes the list. If a send is
	 * pending, it scrolls to the bottom after 500 ms, once layout has had time to settle.
	 */
	private void refreshComments() {
		commentList.setVisibility(View.VISIBLE);
		if (commentAdapter != null) {
			commentAdapter.addData(comments);
			commentAdapter.notifyDataSetChanged();
		} else {
			commentAdapter = new CommentAdapter(context);
			commentList.setAdapter(commentAdapter);
		}
		refreshListHeight();
		if (pendingScrollToEnd) {
			pendingScrollToEnd = false;
			commentList.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollToBottom();
				}
			}, 500);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the unsent draft saved under "content" by onSaveInstanceState.
		commentInput.setText(savedInstanceState.getString("content"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", commentInput.getText().toString());
	}

    /**
     * Parameters are added to the shared RequestComment object on every call. When startIndex is 0
     * the adapter is cleared before the new page is added, so a reload from 0 replaces the list
     * rather than duplicating it.
     */
    private void loadComments(final int startIndex, int pageSize) {
        RequestParams commentRequestType = CommunicationRequestType.RequestComment;
        commentRequestType.addParam("endIndex", String.valueOf(startIndex + pageSize));
        commentRequestType.addParam("startIndex", String.valueOf(startIndex));
        commentRequestType.addParam("topicID", topicId);
        commentRequest = new CommentRequest(commentRequestType, new ResultCallback<CommentEntity>() {

            @Override
            public void onResult(ResultData<CommentEntity> resultContainer) {
                loadingView.hide();
                // Cleared whenever any result arrives, so a failed page can be retried on the next
                // bottom-reached event.
                if (loadingMore) {
                    loadingMore = false;
                }
                // Result codes 1 and 0 are handled the same way. An empty or missing page leaves
                // the adapter and the list height unchanged.
                if (resultContainer.getCode() == 1) {
                    if(resultContainer.hasData()) {
                        comments = resultContainer.getData();
                        if (comments != null && !comments.isEmpty()) {
                            CacheUtils.record("getCommentList" + AppConfig.getUid());
                            if (startIndex == 0) {
                                commentAdapter.clear();
                            }
                            refreshComments();
                        }
                    }
                }else if(resultContainer.getCode() == 0){
                    if(resultContainer.hasData()) {
                        comments = resultContainer.getData();
                        if (comments != null && !comments.isEmpty()) {
                            CacheUtils.record("getCommentList" + AppConfig.getUid());
                            if (startIndex == 0) {
                                commentAdapter.clear();
                            }
                            refreshComments();
                        }
                    }
                }
            }
        });
        commentRequest.setResultCodes(new int[]{0});
        loadingView.show();
        commentRequest.request();
    }

	/**
	 * When the server answers code "1", the comment is removed locally, the remaining count is
	 * reloaded from index 0 to pick up server-side changes, and the reply count is lowered by one.
	 * For example, 12 remaining entries request start 0 and end 12. onError does nothing.
	 */
	private void deleteComment(final CommentEntity comment) {
		RequestParams deleteRequestType = CommunicationRequestType.DeleteComment;
		deleteRequestType.addParam("floorNum", comment.floorNum);
		deleteRequestType.addParam("replyID", comment.replyId);
		deleteRequestType.addParam("topicID", topicId);
		HttpTask httpTask = new HttpTask(1, CommunicationUrlBuilder.getInstance().getUrl(deleteRequestType),
				CommunicationUrlBuilder.getInstance().getParams(deleteRequestType)) {

			@Override
			public void onSuccess(String jsonString) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					String code = jsonObject.optString("code");
					if ("1".equals(code)) {
						commentAdapter.remove(comment);
						if (commentAdapter.getCount() > 0) {
							// With no comments left, no reload is made; the adapter is already
							// empty after remove.
							loadComments(0, commentAdapter.getCount());
						}
						addReplyCount(-1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorString) {

			}

		};
		httpTask.start();
	}

	/**
	 * Posts the text with the computed floor, the stored receiverId and the topic. On code "1" it
	 * clears the input, builds a CommentEntity from the "newReply" object (missing keys become
	 * empty strings), inserts it, resizes the list and raises the count by one.
	 */
	private void sendComment(String replyContent, int replyFloor) {
		RequestParams sendRequestType = CommunicationRequestType.SendComment;
		sendRequestType.addParam("replyContent", replyContent);
		sendRequestType.addParam("floorNum", String.valueOf(replyFloor));
		sendRequestType.addParam("userStandID", userStandId);
		sendRequestType.addParam("receiver", receiverId);
		sendRequestType.addParam("topicID", topicId);
		HttpTask httpTask = new HttpTask(1, CommunicationUrlBuilder.getInstance().getUrl(sendRequestType),
				CommunicationUrlBuilder.getInstance().getParams(sendRequestType)) {

			@Override
			public void onSuccess(String jsonString) {
				Logger.debug("lesleixz", "result = " + jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					String code = jsonObject.optString("code");
					if ("1".equals(code)) {
						commentInput.setText("");
						replyHintView.setVisibility(View.GONE);
						pendingScrollToEnd = true;
						JSONObject newReplyObject = jsonObject.optJSONObject("newReply");
						CommentEntity comment = new CommentEntity();
						if (newReplyObject != null) {
							comment.flag = newReplyObject.optString("flag", "");
							comment.floorNum = newReplyObject.optString("floorNum", "");
							comment.iconUrl = newReplyObject.optString("iconUrl", "");
							comment.listOrder = newReplyObject.optString("listOrder", "");
							comment.receiver = newReplyObject.optString("receiver", "");
							comment.receiverFloorNum = newReplyObject.optString("receiverFloorNum", "");
							comment.replyContent = newReplyObject.optString("replyContent", "");
							comment.replyTime = newReplyObject.optString("replyTime", "");
							comment.userName = newReplyObject.optString("userName", "");
							comment.replyId = newReplyObject.optString("replyID", "");
							comment.userId = newReplyObject.optString("userID", "");
							comment.standId = newReplyObject.optString("standID", "");
						}
						// A top-level comment goes to the end of the list, followed by a scroll to
						// the bottom 500 ms later. A reply goes right after the comment it
						// answers, with no scroll.
						if (TextUtils.equals(receiverId, "0")) {
							if (commentAdapter != null) {
								commentAdapter.insert(comment, commentAdapter.getCount());
							}
							refreshListHeight();
							if (pendingScrollToEnd) {
								commentList.postDelayed(new Runnable() {

									@Override
									public void run() {
										scrollToBottom();
										pendingScrollToEnd = false;
									}
								}, 500);
							}
						} else {
							if (commentAdapter != null) {
								commentAdapter.insert(comment, replyPosition + 1);
							}
							refreshListHeight();
							// No scroll follows a reply, so the flag is cleared here; otherwise
							// the next bottom event would be swallowed.
							pendingScrollToEnd = false;
							receiverId = "0";
						}
						addReplyCount(1);
						replyHintView.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorString) {

			}
		};
		httpTask.start();
	}

	/**
	 * Shows a confirm dialog two-thirds of the screen wide that cannot be closed by tapping
	 * outside; confirming closes it and starts deleteComment for this comment.
	 */
	private void showDeleteDialog(final CommentEntity comment) {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.delete_comment_layout, null);
		TextView cancelView = (TextView) view.findViewById(R.id.cancel_tv);
		TextView confirmView = (TextView) view.findViewById(R.id.confirm_tv);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		confirmView.setText("删除");
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (comment != null) {
					deleteComment(comment);
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int dialogWidth = (int) (screenWidth * 2.0f / 3);
		dialog.setContentView(view, new ViewGroup.LayoutParams(dialogWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	// The root layout shrinks when the soft keyboard opens and grows back when it closes
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both bottoms must be non-zero so the first layout pass, where oldBottom is 0, is
		// ignored. A shrink of more than maskThreshold shows the mask, and a growth of more than
		// maskThreshold hides it.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > maskThreshold) {
			maskView.setVisibility(View.VISIBLE);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > maskThreshold) {
			maskView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Gaining focus swaps the comment count for the send button. Losing focus undoes that and
	 * drops the reply hint, the draft text and the reply target.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				replyHintView.setVisibility(View.GONE);
				replyHintView.setText("");
				hideKeyboard();
				commentInput.setText("");
				receiverId = "0";
				floorNum = "0";
				commentButton.setVisibility(View.GONE);
				commentCountView.setVisibility(View.VISIBLE);
			} else {
				commentButton.setVisibility(View.VISIBLE);
				commentCountView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Creates and shows the dialog only when none exists. The dismiss listener resets the field,
	 * so a dialog closed by the user does not block the next one.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("正在加载 ，请等待...");
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					loadingDialog = null;
				}
			});
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Requires mounted external storage before starting the background download; otherwise it
	 * shows a toast and returns.
	 */
	private class FileDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Logger.info("tag", "url=" + url);
			Logger.info("tag", "userAgent=" + userAgent);
			Logger.info("tag", "contentDisposition=" + contentDisposition);
			Logger.info("tag", "mimetype=" + mimetype);
			Logger.info("tag", "contentLength=" + contentLength);

			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast toast = Toast.makeText(context, "需要SD卡。",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			DownloadFileTask downloadTask = new DownloadFileTask();
			downloadTask.execute(new String[] { url });
		}

	}

	private class DownloadFileTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadFile(params);
		}

		/**
		 * The file name is the URL-decoded last path segment; for example ".../a%20b.pdf" becomes
		 * "a b.pdf". An existing file is returned without downloading again. Null is returned for
		 * a name outside the storage directory, a non-200 status, any exception, or a file that
		 * saveToSdCard did not create.
		 */
		protected String downloadFile(String... params) {
			String url = params[0];
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			fileName = URLDecoder.decode(fileName);
			Log.i("tag", "fileName=" + fileName);

			File sdCard = Environment.getExternalStorageDirectory();
			File file = new File(sdCard, fileName);

			if (!isInsideDirectory(sdCard, file)) {
				Log.i("tag", "Invalid file name.");
				return null;
			}

			if (file.exists()) {
				Log.i("tag", "The file has already exists.");
				return fileName;
			}

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				if (HttpStatus.SC_OK == response.getStatusLine()
						.getStatusCode()) {
					HttpEntity entity = response.getEntity();
					InputStream inputStream = entity.getContent();
					saveToSdCard(fileName, inputStream);
					inputStream.close();
					// saveToSdCard reports no errors, so whether the file exists is the only
					// success signal here.
					if (!file.exists()) {
						fileName = null;
					}
				} else {
					fileName = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				fileName = null;
			}

			return fileName;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			handleProgress(values);
		}

		@Override
		protected void onPostExecute(String result) {
			showDownloadResult(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the UI thread after the download. Null shows an error toast. Otherwise the file
		 * is opened with a view Intent, and a toast is shown if no app can handle it, because
		 * startActivity throws in that case.
		 */
		protected void showDownloadResult(String result) {
			super.onPostExecute(result);
			dismissLoadingDialog();

			if (null == result) {
				Toast toast = Toast.makeText(context, "连接错误！请稍后再试！",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				File sdCard = Environment.getExternalStorageDirectory();
				File file = new File(sdCard, result);
				Log.i("tag", "Path=" + file.getAbsolutePath());

				try {
					Intent intent = createOpenFileIntent(file);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, "暂无应用打开此程序！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		protected void handleProgress(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Builds a view Intent with a file URI and a MIME type from getMimeType.
	 * FLAG_ACTIVITY_NEW_TASK starts the viewer as a new task.
	 */
	public Intent createOpenFileIntent(File file) {
		Uri uri = Uri.fromFile(file);
		String type = getMimeType(file);
		Log.i("tag", "type=" + type);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setDataAndType(uri, type);
		return intent;
	}

	private String getMimeType(File file) {
		String type = "*/*";
		String fileName = file.getName();
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		if (extension.equals("pdf")) {
			type = "application/pdf";
		} else if (extension.equals("m4a") || extension.equals("mp3")
				|| extension.equals("mid") || extension.equals("xmf")
				|| extension.equals("ogg") || extension.equals("wav")) {
			type = "audio/*";
		} else if (extension.equals("3gp") || extension.equals("mp4")) {
			type = "video/*";
		} else if (extension.equals("jpg") || extension.equals("gif")
				|| extension.equals("png") || extension.equals("jpeg")
				|| extension.equals("bmp")) {
			type = "image/*";
		} else if (extension.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (extension.equals("pptx") || extension.equals("ppt")) {
			type = "application/vnd.ms-powerpoint";
		} else if (extension.equals("docx") || extension.equals("doc")) {
			type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		} else if (extension.equals("xlsx") || extension.equals("xls")) {
			type = "application/vnd.ms-excel";
		}
		return type;
	}

	/**
	 * Copies the stream to external storage in 2048-byte chunks. An I/O error during the copy
	 * deletes the partial file. The name goes through the same directory check as in downloadFile.
	 */
	public void saveToSdCard(String filename, InputStream inputStream) {

		String stage = Environment.getExternalStorageState();

		if (stage.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file = new File(sdCardDir, filename);

			if (!isInsideDirectory(sdCardDir, file)) {
				Log.i("tag", "Invalid file name.");
				return;
			}

			try {
				FileOutputStream outputStream = new FileOutputStream(file);
				byte[] buffer = new byte[2048];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.flush();
				outputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}

		} else {
			Log.i("tag", "NO SDCard.");
		}
	}

	/**
	 * Compares canonical paths, so "..", links and similar names are resolved before the check. A
	 * separator is added to the base so that a sibling such as "/sdcard2/x" does not match
	 * "/sdcard". Returns false if either path cannot be resolved.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
