/*
 * Shows one journal entry with its author details, HTML body and a paged comment list, and lets
 * the user comment, reply, delete comments and open files linked from the body. The base
 * activity's hook methods set it up: initData reads the intent extras and starts the detail and
 * first-page comment requests, initViews and fillViews build and fill the views, and bindListeners
 * wires input, scrolling and adapter callbacks. Comments are held twice, in the adapter and in the
 * comments list, and every add or remove touches both and then recomputes the list height so the
 * whole list fits inside the scroll view. Downloads from the body run in an AsyncTask that saves
 * to external storage and then opens the file.
 */
package com.obdera.yanxiu.journal.ui;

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
import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.util.ToastUtils2;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.listener.OnScrollToBottomListener;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.communication.view.MyScrollView;
import com.obdera.yanxiu.journal.adapter.JournalCommentAdapter;
import com.obdera.yanxiu.journal.net.api.JournalApi;
import com.obdera.yanxiu.journal.net.request.JournalCommentRequest;
import com.obdera.yanxiu.journal.entity.Journal;
import com.obdera.yanxiu.journal.entity.JournalComment;
import com.obdera.yanxiu.journal.listener.OnCommentLongClickListener;
import com.obdera.yanxiu.journal.listener.OnCommentReplyListener;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.util.ImageLoader;
import com.obdera.yanxiu.phone.util.ImageUtils;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;
import com.obdera.yanxiu.phone.ui.widget.CustomImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Also listens for layout changes on the root layout, treating a large jump in its bottom edge as
 * the soft keyboard opening or closing.
 */
public class JournalDetailActivity extends BaseUIActivity implements View.OnLayoutChangeListener {
	/**
	 * Actions for updateCommentCount: increase after a posted comment, decrease after a deletion,
	 * none to only refresh the two count labels.
	 */
	private final int ACTION_INCREASE = 1;
	private final int ACTION_DECREASE = -1;
	private final int ACTION_NONE = 0;
	/** 可滚动的scrollview */
	private MyScrollView scrollView;
	/** 日志详情 */
	private WebView webView;
	/** 日志标题 */
	private TextView titleTextView;
	/** 阅读数 */
	private TextView readTimeTextView;
	/** 评论内容输入框 */
	private EditText contentEditText;
	/** 评论列表 */
	private ListView commentListView;
	/** 评论 */
	private TextView commentButton;
	/** 头像 */
	private CustomImageView headImageView;
	/** 作者名字 */
	private TextView nameTextView;
	/** 发布时间 */
	private TextView dateTextView;
	/** 类型 */
	private TextView typeTextView;
	/** 评论 */
	private TextView commentCountTextView;
	/** 回复某人的标记 */
	private TextView replyHintTextView;
	/** 评论个数，点击查看评论详情 */
	private TextView firstCommentTextView;
	/**
	 * Holds the visible comments; it is kept in step with the comments list, which is the copy
	 * sent to CommentDetailActivity.
	 */
	private JournalCommentAdapter commentAdapter;
	/**
	 * Created by showProgressDialog and set back to null on dismiss, so null means no dialog is
	 * showing.
	 */
	private ProgressDialog progressDialog;
	/** 键盘管理器 */
	InputMethodManager inputMethodManager;
	/** 全屏时显示的半透明层 */
	View maskView;
	LinearLayout contentLayout;
	/**
	 * Smallest change in the root layout's bottom edge that counts as the keyboard moving: a third
	 * of the display height, e.g. 640 on a 1920-pixel-high display.
	 */
	int keyboardHeightThreshold;
	/** 根节点 */
	RelativeLayout rootLayout;
	/** 评论个数 */
	private int commentCount = 0;
	/** 输入框获取焦点的监听器 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus swaps the count badge for the send button. Losing focus drops the
			// draft: the reply hint and text are cleared, the keyboard hides and replyToId returns
			// to "0", so the next send is a top-level comment.
			if (hasFocus) {
				commentButton.setVisibility(View.VISIBLE);
				firstCommentTextView.setVisibility(View.GONE);
			} else {
				replyHintTextView.setVisibility(View.GONE);
				replyHintTextView.setText("");
				hideKeyboard();
				contentEditText.setText("");
				replyToId = "0";
				commentButton.setVisibility(View.GONE);
				firstCommentTextView.setVisibility(View.VISIBLE);
			}
		}
	};
	/** 刚评论完 */
	boolean justCommented;
	/** 日志id */
	private String blogId;
	/** 评论id */
	private String replyToId = "0";
	/**
	 * Header values copied from the launching intent in initData and shown by fillViews.
	 */
	private String blogName;
	private String iconUrl;
	private String readNum;
	private String userName;
	private String typeName;

	/**
	 * HTML body from the intent, shown until the detail request returns the server's content.
	 */
	private String blogContent;
	private String publishTime;
	/**
	 * Same items as the adapter, in the same order; passed to CommentDetailActivity as a
	 * parcelable list and replaced by the list it returns.
	 */
	private ArrayList<JournalComment> comments;
	/**
	 * Adapter position of the comment being replied to; sendComment inserts the reply directly
	 * after it.
	 */
	private int replyIndex;
	private JournalCommentRequest<Journal> journalDetailTask;
	/**
	 * Prepended to every HTML body so images scale to the WebView width with their aspect ratio
	 * kept.
	 */
	private String cssStyle = "<style>img{width:100%;height:auto;}</style>";
	/** 数据是否全部加载完成 */
	private boolean allLoaded;

	@Override
	protected void initContentView() {
		super.setContentView(R.layout.journal_detail_layout);
	}

	@Override
	protected void initViews() {
		maskView = findViewById(R.id.mask_v);
		rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
		commentButton = (TextView) findViewById(R.id.comment_tv);
		contentEditText = (EditText) findViewById(R.id.content_et);
		commentListView = (ListView) findViewById(R.id.comment_lv);
		commentCountTextView = (TextView) findViewById(R.id.tv_count);

		contentLayout = (LinearLayout) findViewById(R.id.content_ll);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);

		firstCommentTextView = (TextView) findViewById(R.id.first_comment_iv);
		titleTextView = (TextView) findViewById(R.id.tv_journal_title);
		readTimeTextView = (TextView) findViewById(R.id.tv_journal_read_time);
		dateTextView = (TextView) findViewById(R.id.date_tv);
		nameTextView = (TextView) findViewById(R.id.name_tv);
		typeTextView = (TextView) findViewById(R.id.type_tv);
		replyHintTextView = (TextView) findViewById(R.id.replay_tv);
		headImageView = (CustomImageView) findViewById(R.id.head_iv);
		// Skips the avatar load when the URL is null, empty or the literal text "null".
		if (iconUrl != null && !TextUtils.equals("", iconUrl) && !TextUtils.equals("null", iconUrl)) {
			ImageUtils.loadHeadImage(this, headImageView, AppConfig.getUserId(), iconUrl);
		}
		webView = (WebView) findViewById(R.id.web_view);
		commentAdapter = new JournalCommentAdapter(this);
		commentListView.setAdapter(commentAdapter);
		// Builds the adapter and sizes the list before any comment arrives; the network callbacks
		// add items later.
		commentAdapter.setData(comments);
		// The list sits inside a scroll view, so its height is set by hand to fit every row.
		adjustListViewHeight();

		setupWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

		// 设置WEBVIEW支持JAVASCRIPT
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持JS规则
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);// 支持JS规则
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		// Caching is off here and through LOAD_NO_CACHE, so linked pages and their resources are
		// fetched fresh each time.
		webSettings.setAppCacheEnabled(false);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Downloads started from links in the body go to FileDownloadListener rather than to an
		// outside browser.
		webView.setDownloadListener(new FileDownloadListener());
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// 将要显示的内容填充到WEBVIEW中
		webView.loadData(cssStyle + blogContent, "text/html; charset=UTF-8", null);
	}

	WebViewClient webViewClient = new WebViewClient() {

		// 重写SHOULDOVERRIDEURLLOADING方法，使点击链接后不使用其他的浏览器打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing the link to another app.
			view.loadUrl(url);
			return true;
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	@Override
	protected void initData() {
		// Created before any request is started, because the comment callbacks and initViews add
		// to or read this list.
		comments = new ArrayList<JournalComment>();
		// The display height divided by three, e.g. 1920 / 3 = 640, is the keyboard threshold used
		// by onLayoutChange.
		keyboardHeightThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;// 键盘的高度至少是屏幕的1/3
		titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		titleBar.getTitleView().setText("日志详情");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		if (intent != null) {
			blogId = intent.getStringExtra("blogID");
			blogName = intent.getStringExtra("blogName");
			iconUrl = intent.getStringExtra("iconUrl");
			readNum = intent.getStringExtra("readNum");
			userName = intent.getStringExtra("userName");
			// A missing "commentNum" extra leaves the count at 0.
			commentCount = intent.getIntExtra("commentNum", 0);
			typeName = intent.getStringExtra("typeName");
			blogContent = intent.getStringExtra("blogContent");
			publishTime = intent.getStringExtra("publishTime");
			// Starts the detail request, then the first page of ten comments from index 0; both
			// answer later through callbacks.
			loadJournalDetail(blogId);
			// 请求评论列表
			loadComments(0, 10, AppConfig.getWorkShopId(), blogId);
		}
	}

	/**
	 * Requests comments from startIndex to startIndex + count, e.g. 0 and 10 for the first page. A
	 * page shorter than count, or no data, marks everything loaded so scrolling to the bottom
	 * stops asking for more; a failed request leaves allLoaded unchanged.
	 */
	private void loadComments(final int startIndex, final int count, String workShopID, String blogID) {

		RequestParams requestParams = JournalApi.GetJournalCommentList;
		requestParams.addParam("blogID", blogID);
		requestParams.addParam("workShopID", workShopID);
		requestParams.addParam("startIndex", String.valueOf(startIndex));
		requestParams.addParam("endIndex", String.valueOf(startIndex + count));
		new JournalCommentRequest<JournalComment>(requestParams, new ResultCallback<JournalComment>() {

			@Override
			public void onResult(ResultData<JournalComment> result) {
				List<JournalComment> data = result.getList();
				if (result.isSuccess()) {
					// A full page suggests more may follow: with count 10, ten items keep paging
					// while seven end it.
					if (data != null && data.size() >= count) {
						allLoaded = false;
					} else {
						allLoaded = true;
					}
					if (data != null) {
						// New items go to both the adapter and the comments list, then the list is
						// resized to show them all.
						commentAdapter.addComments(data);
						comments.addAll(data);
						adjustListViewHeight();
					}

				}

			}

		}, 0).start();
	}

	/**
	 * Fetches the journal and, only when exactly one entry comes back, reloads the body with its
	 * content prefixed by cssStyle; any other result keeps the HTML from the intent.
	 */
	private void loadJournalDetail(String blogId) {
		RequestParams requestParams = JournalApi.GetJournalDetail;
		requestParams.addParam("blogID", blogId);
		journalDetailTask = new JournalCommentRequest<Journal>(requestParams, new ResultCallback<Journal>() {

			@Override
			public void onResult(ResultData<Journal> result) {
				List<Journal> data = result.getList();
				if (result.isSuccess()) {
					if (data != null && data.size() == 1) {
						Logger.debug(tag, data.get(0).content);
						webView.loadData(cssStyle + data.get(0).content, "text/html; charset=UTF-8", null);
					}
				}
			}
		}, 0);
		journalDetailTask.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for layout changes so onLayoutChange can show the mask when the keyboard
		// shrinks the root layout.
		rootLayout.addOnLayoutChangeListener(this);
	}

	@Override
	protected void bindListeners() {
		// These clicks go to onClick, which switches on the view id.
		commentCountTextView.setOnClickListener(this);
		titleBar.getLeftButton().setOnClickListener(this);
		// 点击第一条评论
		firstCommentTextView.setOnClickListener(this);
		// 点击遮罩层
		maskView.setOnClickListener(this);
		// 监听滚动到底部事件
		scrollView.setOnScrollToBottom(new OnScrollToBottomListener() {

			@Override
			public void onScrollToBottom(boolean onBottom) {
				if (onBottom) {
					Log.d("lesleixz", "滚动到底部了");
					// 判断网络是否可用
					if (NetworkUtils.isNetworkAvailable(JournalDetailActivity.this) && !allLoaded) {
						// 判断是否刚评论完，刚评论完不加载下面的评论
						if (!justCommented) {
							// Set before the request so further bottom events don't start another
							// page while one is pending; the callback sets it again from the page
							// size. The next page starts one past the loaded count, e.g. with 10
							// loaded it asks for 11 to 21.
							allLoaded = true;
							Logger.debug(tag, "loadmore");
							loadComments(commentAdapter.getLoadedCount() + 1, 10, AppConfig.getWorkShopId(), blogId);
						} else {
							// The first bottom event right after a post only clears the flag and
							// loads nothing.
							justCommented = false;
						}
					}
				}
			}
		});
		// 使用webview打开链接
		webView.setWebViewClient(new WebViewClient() {
			// Keeps clicked links loading in this WebView instead of another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;

			}

		});
		// 长按评论
		commentAdapter.setOnCommentLongClickListener(new OnCommentLongClickListener() {

			@Override
			public void onCommentLongClick(JournalComment comment) {
				// 弹出删除确认
				showDeleteConfirmDialog(comment);
			}
		});
		// 回复某人
		commentAdapter.setOnCommentReplyListener(new OnCommentReplyListener() {

			@Override
			public void onCommentReply(JournalComment comment) {
				if (comment != null) {
					// Remembers whom to reply to and where; a replyToId other than "0" makes
					// sendComment insert the result under this comment.
					replyToId = comment.replyId;
					replyIndex = commentAdapter.getPosition(comment);
					replyHintTextView.setVisibility(View.VISIBLE);
					replyHintTextView.setText("回复  " + comment.userName);

					// Focusing the input fires focusChangeListener, which shows the send button.
					contentEditText.requestFocus();
					// 弹出键盘
					inputMethodManager.showSoftInput(contentEditText, 0);
				}
			}
		});
		commentButton.setOnClickListener(this);
		contentEditText.setOnFocusChangeListener(focusChangeListener);
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text past 200 characters is cut back to 200 with the cursor at the end; setText
				// runs this watcher again, now with exactly 200, so it doesn't cut twice.
				if (s.length() > 200) {
					contentEditText.setText(s.subSequence(0, 200));
					contentEditText.setSelection(200);
					ToastUtils2.showToast(JournalDetailActivity.this, "最多能输入200字");
				}
				// Caps the visible height at three lines once the text wraps past three.
				if (contentEditText.getLineCount() > 3) {
					contentEditText.setMaxLines(3);
				} else {
					contentEditText.setSingleLine(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void fillViews() {
		nameTextView.setText(userName);
		dateTextView.setText(publishTime);
		typeTextView.setText(typeName);
		titleTextView.setText(blogName);
		readTimeTextView.setText(readNum);

		// 把传过来的html内容填充到WEBVIEW中/加了cssStyle,使图片自适应
		commentCountTextView.setText("评论(" + commentCount + ")");
		// The badge shows only the number, while the other label wraps it in the "评论(n)" form.
		firstCommentTextView.setText(String.valueOf(commentCount));
		webView.loadData(cssStyle + blogContent, "text/html; charset=UTF-8", null);
		// Loads the avatar through ImageLoader, holding the activity only through a weak
		// reference.
		ImageLoader.loadImage(iconUrl, headImageView, new WeakReference<Context>(this));
	}

	@Override
	protected void initExtras() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击评论内容全屏时的遮罩层
		case R.id.mask_v:
			// Tapping the mask acts like the input losing focus: the draft and reply target are
			// dropped and the keyboard closes.
			focusChangeListener.onFocusChange(contentEditText, false);
			break;
		case R.id.comment_tv:
			String content = contentEditText.getText().toString();
			// Whitespace-only text is rejected; the length check counts raw characters, so 200
			// passes and 201 is refused.
			if (TextUtils.equals("", content.trim())) {
				ToastUtils2.showToast(this, "发送内容不能为空");
			} else {
				if (content.length() > 200) {
					ToastUtils2.showToast(this, "内容字数不能大于200");
				} else {
					// The reply hint ("回复  " and the user name) is prepended to the content, so
					// replies carry their target in the text; for a top-level comment the hint is
					// empty.
					sendComment(replyHintTextView.getText().toString() + content);
					hideKeyboard();
				}
			}
			break;
		case R.id.first_comment_iv:
			// Opens CommentDetailActivity with the loaded comments and the count under request
			// code 0, which onActivityResult checks.
			if (commentAdapter.getCount() == 0) {
				ToastUtils2.showToast(this, "暂无评论");
			} else {
				Intent intent = new Intent(JournalDetailActivity.this, CommentDetailActivity.class);
				intent.putExtra("blogID", blogId);
				intent.putExtra("commentTime", commentCount);
				intent.putParcelableArrayListExtra("commentList", comments);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.bar_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the comment screen replaces the comments; a missing count,
		// read as -1, leaves the labels unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				List<JournalComment> list = data.getExtras().getParcelableArrayList("commentList");
				if (list != null) {
					commentAdapter.setData(list);
					adjustListViewHeight();
					// Adapter and comments list both take the returned list so later adds and
					// removals stay aligned.
					comments = (ArrayList<JournalComment>) list;
					int commentCoutn = data.getIntExtra("count", -1);
					if (commentCoutn != -1) {
						commentCount = commentCoutn;
						commentCountTextView.setText("评论(" + commentCoutn + ")");
						firstCommentTextView.setText(String.valueOf(commentCoutn));
					}
				}
			}
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
	}

	/**
	 * 评论很多时，自动滚动到评论的底部
	 */
	private void scrollToBottomOfComments() {
		// Sums the heights of all children of the scroll view's first child except the last, then
		// scrolls there, putting the top of the last child at the top of the view; e.g. children
		// of 300, 800 and 1200 pixels scroll to 1100. The first child must be a LinearLayout for
		// the cast to hold.
		int mainViewHeight = 0;
		LinearLayout mainLayout = (LinearLayout) scrollView.getChildAt(0);
		int count = mainLayout.getChildCount();
		for (int i = 0; i < count - 1; i++) {
			mainViewHeight += mainLayout.getChildAt(i).getHeight();
		}
		scrollView.scrollTo(0, mainViewHeight);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The draft is saved under the "blogContent" key by onSaveInstanceState, so typed text
		// survives recreation.
		contentEditText.setText(savedInstanceState.getString("blogContent"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("blogContent", contentEditText.getText().toString());

	}

	/**
	 * On success the same object is removed from adapter and list, the list is resized and the
	 * count drops by one; a failure changes nothing.
	 */
	private void deleteComment(final JournalComment comment) {
		RequestParams requestParams = JournalApi.DeleteSelfComment;
		requestParams.addParam("commentID", comment.commentId);
		new JournalCommentRequest(requestParams, new ResultCallback() {

			@Override
			public void onResult(ResultData result) {
				if (result.isSuccess()) {
					commentAdapter.removeComment(comment);
					comments.remove(comment);
					adjustListViewHeight();
					updateCommentCount(ACTION_DECREASE);
				}
			}
		}, 0).start();
	}

	/**
	 * 评论或删除评论后更新评论条数
	 * 
	 * @param action
	 */
	private void updateCommentCount(int action) {
		// Negative counts are clamped to 0 and decreasing stops at 0, so the labels never show a
		// negative number; e.g. 1 goes to 0 and then stays 0.
		if (commentCount < 0) {
			commentCount = 0;
		}
		switch (action) {
		// 删除一条评论
		case ACTION_DECREASE:
			if (commentCount > 0) {
				commentCount--;
			}
			break;
		// 增加一条评论
		case ACTION_INCREASE:
			commentCount++;
			break;
		// 没有操作
		case ACTION_NONE:
			break;

		default:
			break;
		}
		// Both labels are refreshed after every action, including ACTION_NONE.
		commentCountTextView.setText("评论(" + commentCount + ")");
		firstCommentTextView.setText(String.valueOf(commentCount));
	}

	private void sendComment(String sendContent) {
		// Disabled while the request runs so one tap sends one comment; the callback enables it
		// again whatever the result.
		commentButton.setEnabled(false);
		RequestParams requestParams = JournalApi.CommentAndReply;
		requestParams.addParam("commentContent", sendContent);
		requestParams.addParam("blogID", blogId);
		requestParams.addParam("position", AppConfig.getPosition());
		requestParams.addParam("workShopID", AppConfig.getWorkShopId());
		requestParams.addParam("userID", AppConfig.getUserId());
		new JournalCommentRequest(requestParams, new ResultCallback() {

			@Override
			public void onResult(ResultData result) {
				commentButton.setEnabled(true);
				if (result.isSuccess()) {
					contentEditText.setText("");
					replyHintTextView.setVisibility(View.GONE);
					// Marks a fresh post so the next bottom-of-scroll event doesn't load another
					// page.
					justCommented = true;
					List<JournalComment> list = result.getList();
					// The new comment comes back as a one-item list; with any other result only
					// the input is cleared and the hint hidden.
					if (list != null && list.size() == 1) {

						// 更新评论条数
						updateCommentCount(ACTION_INCREASE);
						JournalComment journalComment = list.get(0);
						// A replyToId of "0" means a top-level comment, inserted at the top; the
						// scroll runs half a second later so layout has taken the new height
						// first, and then clears justCommented.
						if (TextUtils.equals(replyToId, "0")) {
							if (commentAdapter != null) {
								// 把评论加入评论列表适配器
								commentAdapter.addComment(journalComment, 0);
								// 把评论加入评论数据结合
								comments.add(0, journalComment);
								adjustListViewHeight();
							}
							if (justCommented) {
								commentListView.postDelayed(new Runnable() {

									@Override
									public void run() {
										scrollToBottomOfComments();
										justCommented = false;
									}
								}, 500);
							}

						} else {
							// 回复某人
							if (commentAdapter != null) {
								// A reply goes just below the comment it answers, e.g. replying to
								// position 3 inserts at 4; replyToId then returns to "0" for the
								// next send.
								commentAdapter.addComment(journalComment, replyIndex + 1);
								comments.add(replyIndex + 1, journalComment);
								adjustListViewHeight();
							}
							justCommented = false;
							replyToId = "0";
						}
						replyHintTextView.setText("");
					}
				}

			}
		}, 1).start();
	}

	/**
	 * 删除评论弹出提示
	 * 
	 * @param comment
	 */
	private void showDeleteConfirmDialog(final JournalComment comment) {
		final Dialog dialog = new Dialog(JournalDetailActivity.this, R.style.customDialog);
		View deleteDialog = LayoutInflater.from(JournalDetailActivity.this).inflate(R.layout.delete_comment_layout, null);
		TextView cancelTextView = (TextView) deleteDialog.findViewById(R.id.cancel_tv);
		TextView confirmTextView = (TextView) deleteDialog.findViewById(R.id.confirm_tv);
		TextView contentTextView = (TextView) deleteDialog.findViewById(R.id.content_tv);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		contentTextView.setText("要删除评论吗？");
		confirmTextView.setText("删除");
		confirmTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
				// The dialog closes first, then the delete request starts; the list only changes
				// when the server confirms.
				if (comment != null) {
					deleteComment(comment);
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		// 控制宽
		int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 2.0f / 3);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(deleteDialog, layoutParams);
		dialog.show();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The root shrinks when the keyboard opens and grows back when it closes; only changes
		// larger than the threshold count, and a zero bottom edge is ignored. With a 640
		// threshold, bottom going from 1800 to 1000 shows the mask and back to 1800 hides it.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeightThreshold)) {
			// 软键盘弹起,显示半透明层
			maskView.setVisibility(View.VISIBLE);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeightThreshold)) {
			// 软键盘收起,半透明层隐藏
			maskView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		// At most one dialog at a time; the dismiss listener clears the field so the next download
		// creates a new one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载 ，请等待...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;
				}
			});
			progressDialog.show();
		}
	}

	/**
	 * 隐藏进度条
	 */
	private void dismissProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds a VIEW intent for the file's URI with a MIME type from its extension, letting the
	 * system pick a viewer; FLAG_ACTIVITY_NEW_TASK is added.
	 */
	public Intent createOpenFileIntent(File file) {
		Uri uri = Uri.fromFile(file);
		String type = getMimeType(file);
		Log.i("tag", "type=" + type);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		return intent;
	}

	// 获取mime type
	private String getMimeType(File file) {
		String suffix = "";
		String name = file.getName();
		final int idx = name.lastIndexOf(".");
		suffix = name.substring(idx + 1, name.length()).toLowerCase();

		String type = "";
		if (suffix.equals("pdf")) {
			type = "application/pdf";
		} else if (suffix.equals("m4a") || suffix.equals("mp3") || suffix.equals("mid") || suffix.equals("xmf") || suffix.equals("ogg") || suffix.equals("wav")) {
			type = "audio/*";// 音频文件
		} else if (suffix.equals("3gp") || suffix.equals("mp4")) {
			type = "video/*";// 视频文件
		} else if (suffix.equals("jpg") || suffix.equals("gif") || suffix.equals("png") || suffix.equals("jpeg") || suffix.equals("bmp")) {
			type = "image/*";// 图片文件
		} else if (suffix.equals("apk")) {
			type = "application/vnd.android.package-archive";// 安装包
		} else if (suffix.equals("pptx") || suffix.equals("ppt")) {
			type = "application/vnd.ms-powerpoint";// ppt文件
		} else if (suffix.equals("docx") || suffix.equals("doc")) {
			type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		} else if (suffix.equals("xlsx") || suffix.equals("xls")) {
			type = "application/vnd.ms-excel";
		} else {
			type = "*/*"; // 其他未识别类型文件(如txt文本)
		}
		return type;
	}

	/**
	 * 保存文件 到/storage/sdcard/....
	 * 
	 * @param fileName
	 *            要保存的文件名
	 * @param inputStream
	 *            输入流
	 */
	public void saveToSdCard(String fileName, InputStream inputStream) {
		// Writes the stream to a file of that name in the external storage root, only when storage
		// is mounted. On a failure the partial file is deleted, so callers can test file.exists()
		// for success; the input stream is left for the caller to close.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			File file = new File(dir, fileName);
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				// Copies in 2 KB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024 * 2];
				int len = -1;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.flush();
				outputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				file.delete();
			} catch (IOException e) {
				e.printStackTrace();
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
				file.delete();
			}
		} else {
			Log.i("tag", "NO SDCard.");
		}
	}

	/**
	 * 下载监听类
	 */
	private class FileDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Logger.info("tag", "url=" + url);
			Logger.info("tag", "userAgent=" + userAgent);
			Logger.info("tag", "contentDisposition=" + contentDisposition);
			Logger.info("tag", "mimetype=" + mimetype);
			Logger.info("tag", "contentLength=" + contentLength);
			// 判断sd卡是否存在
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast toast = Toast.makeText(context, "需要SD卡。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Each download runs in its own DownloadTask, which shows the progress dialog
				// while working.
				new DownloadTask().execute(url);
			}

		}
	}

	/**
	 * 下载文件的异步任务类
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {
		// 初始化刚执行的操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		// 真正的下载操作
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// The name is the URL's last path segment, URL-decoded; the second cut drops anything
			// that decoded into a slash, e.g. "a%2Fb.pdf" becomes "b.pdf".
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			// 解决中文乱码
			fileName = URLDecoder.decode(fileName);
			// 去掉解码后可能出现的路径部分，只保留文件名
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
			Log.i("tag", "fileName=" + fileName);
			File dir = Environment.getExternalStorageDirectory();
			File file = new File(dir, fileName);
			// An existing file of that name is reused without downloading, and its name is still
			// returned so it gets opened.
			if (file.exists()) {// 如果文件已存在,不重新下载
				Log.i("tag", "The file has already exists.");
			} else {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(new HttpGet(url));
					int code = response.getStatusLine().getStatusCode();
					// Only status 200 saves the body; every other status returns null.
					if (200 == code) {// 连接成功
						InputStream inputStream = response.getEntity().getContent();
						saveToSdCard(fileName, inputStream);
						inputStream.close();
						// saveToSdCard deletes the file on failure, so a missing file here means
						// the save failed.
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
			}
			// Null for any failure, which onPostExecute reports with a toast; otherwise the name
			// within the external storage root.
			return fileName;
		}

		/**
		 * onPostExecute 更新UI时的方法
		 * 
		 * @param result
		 *            表示异步任务的返回结果，即doInBackground()执行的结果
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before either outcome is reported.
			dismissProgressDialog();
			if (null == result) {// 下载失败
				Toast toast = Toast.makeText(context, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {// 成功，打开下载后的文件
				File dir = Environment.getExternalStorageDirectory();
				File file = new File(dir, result);// 下载远程文件后,保存本地的文件
				Log.i("tag", "Path=" + file.getAbsolutePath());
				try {
					// Opening can fail when no installed app handles the MIME type; that is caught
					// and shown as a short toast.
					Intent intent = createOpenFileIntent(file);
					startActivity(intent);
				} catch (Exception e) {// 可能会抛出 ActivityNotFoundException
					Toast.makeText(context, "暂无应用打开此程序！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		// 在调用publishProgress()时将被调用。本方法的参数将是publishProgress()调用时的参数。
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		// 取消操作异步任务就取消
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * 调整列表高度,让列表完全显示
	 */
	public void adjustListViewHeight() {
		// Measures every row with no constraints and adds their heights plus a divider between
		// each pair. For rows the adapter lists as expanded, it adds the recorded expanded height
		// minus the measured text height. E.g. three 100-pixel rows with 2-pixel dividers give 300
		// + 2 × 2 = 304.
		HashMap<Integer, Integer> extraHeightMap = commentAdapter.getExpandedHeights();
		// 获取listview的adapter
		ListAdapter listAdapter = commentListView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int extraHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapte.getCount()返回数据项的数目 循环展开所有项，计算总高度

			// listAdapte.getView用来获取某一个位置的View
			View listItem = listAdapter.getView(i, null, commentListView);
			// 计算子项View宽高
			listItem.measure(0, 0);

			if (extraHeightMap.containsKey(i)) {
				// The row's content_tv must be an ExpandableTextView for this cast.
				extraHeight += extraHeightMap.get(i) - ((ExpandableTextView) listItem.findViewById(R.id.content_tv)).getTextViewHeight();
			}

			totalHeight += listItem.getMeasuredHeight();
		}

		// 重新设置listview的布局高度
		ViewGroup.LayoutParams params = commentListView.getLayoutParams();
		// params.height等于所有项的高度和，再加上listview的分割线的总高度
		params.height = totalHeight + extraHeight + commentListView.getDividerHeight() * (listAdapter.getCount() - 1);
		commentListView.setLayoutParams(params);

	}
}
