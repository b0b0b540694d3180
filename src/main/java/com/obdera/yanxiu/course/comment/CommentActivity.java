/*
 * Shows the paged comment list for one course video. From this screen the user can praise a
 * comment, remove a praise, reply to a comment, or open WriteCommentActivity to post a new one.
 * The course and video ids come from the launching intent, and the mill id and position come from
 * PlaySettings. loadData wires a CommentAdapter over the shared comments list and fetches page 1.
 * loadComments checks the network and calls requestComments, which asks for ten comments per page
 * and either replaces the list (page 1) or appends to it. Praise, reply and post actions send
 * requests through CourseUtils and treat a JSON code of "1" as success; they then patch or reload
 * the list.
 */
package com.obdera.yanxiu.course.comment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.widget.XListView;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.framework.utils.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.CommentAdapter;
import com.obdera.yanxiu.course.entity.CommentItem;
import com.obdera.yanxiu.course.net.request.CourseRequest;
import com.obdera.yanxiu.course.net.api.CourseRequestType;
import com.obdera.yanxiu.course.net.api.RequestBuilder;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.course.utils.CommentActionListener;
import com.obdera.yanxiu.course.utils.CourseUtils;
import com.obdera.yanxiu.phone.settings.PlaySettings;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;
import com.obdera.yanxiu.phone.ui.widget.LoadingLayout;
import com.obdera.yanxiu.phone.ui.widget.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类说明:课程评论列表界面
 */
public class CommentActivity extends BaseUIActivity implements OnClickListener {
    /**
     * Read in initData and sent as millID with list requests and replies.
     */
    private String millId;
    /**
     * Sent as position only with replies.
     */
    private String position;
    /**
     * Both ids come from the intent's courseID/videoID extras and are passed on unchanged to
     * WriteCommentActivity.
     */
    private String courseId;
    private String videoId;
    private TextView titleView;
    private TextView barLeftView;
    private ImageView writeCommentView;
    private XListView commentListView;
    private LoadErrLayout loadErrLayout;
    private LoadingLayout loadingLayout;
    private RelativeLayout replyLayout;
    private LinearLayout replayTopLayout;
    private TextView replyTextView;
    private FrameLayout sendLayout;
    private EditText contentEditText;

    /**
     * 1-based page number, with ten comments per page; page 1 means the list is rebuilt rather
     * than appended to.
     */
    private int pageIndex = 1;
    /**
     * First row of the current page, derived from pageIndex in requestComments.
     */
    private int startIndex = 1;
    private CommentAdapter adapter;
    /**
     * Backing list shared with the adapter. Every page is merged here, and praise changes patch
     * its items in place.
     */
    private List<CommentItem> comments;
    /**
     * Holds only the most recently received page.
     */
    private List<CommentItem> fetchedComments;

    /**
     * Set by the pull gestures so requestComments skips the full-screen loading view; cleared as
     * soon as that request starts.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * True while a praise or cancel request is in flight. Further praise taps are dropped until
     * the response or failure clears it.
     */
    private boolean isPraising;
    /**
     * The comment last tapped for praise or reply; the praise handlers look it up in comments by
     * id.
     */
    private CommentItem selectedComment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.comment_list_layout);
    }

    @Override
    public ActivityToolbarConfig getToolbarConfig() {
        return null;
    }

    /**
     * Must run before loadData, which hands comments to the adapter. The ids are null if the
     * intent lacks the extras.
     */
    @Override
    protected void initData() {
        comments = new ArrayList<CommentItem>();
        fetchedComments = new ArrayList<CommentItem>();
        millId = PlaySettings.getInstance().getMillId();
        position = PlaySettings.getInstance().getPosition();
        courseId = this.getIntent().getStringExtra("courseID");
        videoId = this.getIntent().getStringExtra("videoID");
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.bar_title);
        titleView.setText("评论");
        barLeftView = (TextView) findViewById(R.id.bar_left);
        // 写评论按钮
        writeCommentView = (ImageView) findViewById(R.id.write_comment_view);
        replyLayout = (RelativeLayout) findViewById(R.id.reply_relayout);
        replayTopLayout = (LinearLayout) findViewById(R.id.replay_top_layout);
        contentEditText = (EditText) findViewById(R.id.content_et);
        sendLayout = (FrameLayout) findViewById(R.id.send_layout);
        replyTextView = (TextView) findViewById(R.id.replay_textview);

        commentListView = (XListView) findViewById(R.id.commentListView);
        loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingView);
        // Pull-to-refresh starts on; load-more stays off until a full page of ten arrives.
        commentListView.setPullRefreshEnable(true);
        commentListView.setPullLoadEnable(false);
        loadErrLayout.onRetry(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });
    }

    @Override
    protected void initListener() {
        barLeftView.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        replayTopLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);

        // 设置下拉刷新和上拉加载更多的监听
        commentListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Without network the refresh header is closed straight away and nothing is
                // requested.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    commentListView.stopRefresh();
                    ToastUtils.showToast(mContext, "请连接网络");
                } else {
                    isRefreshing = true;
                    pageIndex = 1;
                    loadComments();
                }
            }

            @Override
            public void onLoadMore() {
                // Marks the request as gesture-driven and asks for the next page, which
                // requestComments appends.
                isLoadingMore = true;
                pageIndex++;
                loadComments();
            }
        }, AppConfig.getCachePath(), "COURSE_CWARE");

        // This retry checks the network and resets to page 1, so a failed load is fetched again
        // from the top.
        loadErrLayout.onRetry(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "请连接网络");
                } else {
                    pageIndex = 1;
                    loadComments();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Relies on initData having created comments and on initView having found the list view.
        adapter = new CommentAdapter(this, comments);
        commentListView.setAdapter(adapter);
        // 设置评论的监听
        adapter.setActionListener(new CommentActionListener() {
            @Override
            public void onAction(CommentItem backComment, String action) {
                if (backComment != null) {
                    // "0" is a praise tap. A praiseState of "1" means the comment is already
                    // praised, so the tap cancels the praise; any other state sends a praise.
                    if ("0".equals(action)) {
                        // 点击赞操作
                        if (!isPraising) {
                            selectedComment = backComment;
                            if ("1".equals(selectedComment.getPraiseState())) {
                                // 调用取消评论赞接口
                                cancelPraise(selectedComment.getCommentId());
                            } else {
                                // 调用赞评论接口
                                praiseComment(selectedComment.getCommentId());
                            }
                        }
                    } else if ("1".equals(action)) {
                        // "1" is a reply tap. It shows the reply bar with a "回复<user name>  :"
                        // label, hides the write button, and focuses the input with the soft
                        // keyboard.
                        selectedComment = backComment;
                        replyLayout.setVisibility(View.VISIBLE);
                        writeCommentView.setVisibility(View.GONE);
                        replyTextView.setText("回复" + selectedComment.getUserName() + "  :");
                        contentEditText.setFocusable(true);
                        contentEditText.setFocusableInTouchMode(true);
                        contentEditText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(contentEditText, 0);
                    }
                }
            }
        });

        // The initial load always starts from the first page.
        pageIndex = 1;
        loadComments();
    }

    @Override
    protected void initExtra() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 写评论
            case R.id.write_comment_view:
                // Opens the full editor with request code 0; a result of 1 from it makes
                // onActivityResult reload page 1.
                Intent intent = new Intent(mContext, WriteCommentActivity.class);
                intent.putExtra("courseID", courseId);
                intent.putExtra("videoID", videoId);
                startActivityForResult(intent, 0);
                break;
            // 回复评论顶部
            case R.id.replay_top_layout:
                // Tapping the reply bar's header closes the bar; the typed text stays in the
                // input.
                replyLayout.setVisibility(View.GONE);
                break;
            // 回复评论
            case R.id.send_layout:
                // 回复评论操作
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, "请链接网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                String content = contentEditText.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                int contentLength = content.length();
                if (200 < contentLength) {
                    Toast.makeText(mContext, "内容字数不能多于200个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply label text is prepended to the typed body, so the sent content names
                // the user being replied to; the 200 limit above counts only the body.
                replyToComment(replyTextView.getText() + content);
                break;
            case R.id.bar_left:
                // 取消编辑操作
                if (replyLayout.getVisibility() == View.VISIBLE) {
                    replyLayout.setVisibility(View.GONE);
                } else {
                    finish();
                    overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
                }
                break;
        }
    }

    /**
     * 判断网络后请求评论数据
     */
    private void loadComments() {
        // When offline, the error layout shows a network message, but the list keeps its current
        // items and visibility.
        if (NetworkUtils.isNetworkAvailable(this)) {
            requestComments();
        } else {
            ToastUtils.showToast(mContext.getApplicationContext(), R.string.global_no_internet);
            loadErrLayout.onErr(true);
            loadErrLayout.setErrText("请检查网络后重试");
        }
    }

    /**
     * 请求评论列表数据
     */
    private void requestComments() {

        // Gesture-driven loads come from a pull on the list, so the flags are just reset; a plain
        // load shows the full loading view instead.
        if (isRefreshing || isLoadingMore) {
            isRefreshing = false;
            isLoadingMore = false;
        } else {
            showLoading();
        }

        loadErrLayout.onErr(false);
        commentListView.setVisibility(View.VISIBLE);
        // Rows are 1-based and inclusive: pageIndex 3 gives startIndex 21 and endIndex 30.
        startIndex = (pageIndex - 1) * 10 + 1;
        RequestParams params = CourseRequestType.RequestComments;
        params.put("millID", millId);
        params.put("courseID", courseId);
        params.put("videoID", videoId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("endIndex", String.valueOf(pageIndex * 10));
        CourseRequest request = new CourseRequest(params, new ResultCallback<CommentItem>() {
            @Override
            public void onResult(ResultData<CommentItem> result) {
                // Loading is hidden on every result, successful or not.
                hideLoading();
                if (result.isSuccess()) {
                    fetchedComments = (ArrayList<CommentItem>) result.getData();
                    if (fetchedComments != null && !fetchedComments.isEmpty()) {
                        commentListView.hiddenProgressTitle();
                        // Page 1 replaces the list, so a refresh, or a reload after posting, does
                        // not duplicate items.
                        if (pageIndex == 1) {
                            comments.clear();
                        }
                        // A short page (under ten items) is taken as the last one and turns
                        // load-more off; a full page turns it on.
                        if (fetchedComments.size() < 10) {
                            commentListView.setPullLoadEnable(false);
                        } else {
                            commentListView.setPullLoadEnable(true);
                        }
                        comments.addAll(fetchedComments);
                        adapter.setData(comments);
                        // The write button is shown once comments are displayed.
                        writeCommentView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page after earlier pages just ends load-more; an empty first
                        // load shows the no-comments state.
                        if (adapter.getCount() > 0) {
                            commentListView.hiddenProgressTitle();
                            commentListView.setPullLoadEnable(false);
                        } else {
                            showLoadError(false);
                        }
                    }
                } else {
                    // A failed request shows the error text with a retry button.
                    showLoadError(true);
                }
            }
        });
        request.setFlags(new int[] {0});
        request.execute();
    }

    /**
     * 提交回复评论
     * 
     * @param content
     *            回复评论内容
     */
    private void replyToComment(String content) {
        // Sends the reply through the same ReplyComment request that WriteCommentActivity uses,
        // carrying millID, position, courseID, videoID and the labelled content.
        RequestParams params = CourseRequestType.ReplyComment;
        params.put("millID", millId);
        params.put("position", position);
        params.put("courseID", courseId);
        params.put("videoID", videoId);
        params.put("content", content);
        String url = RequestBuilder.getInstance().build(params);
        CourseUtils.postRequest(CommentActivity.this, url, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(mContext, "评论发布失败", Toast.LENGTH_SHORT).show();
                // Failure only informs the user; the reply bar and the typed text stay as they
                // were, so the user can send again.
                Log.d(mTag, "error---->" + error);
            }

            public void handleResponse(String result) {
                // An empty response is ignored silently, and a body that is not valid JSON only
                // prints a stack trace.
                if (PathUtils.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        // On success: clear and close the reply bar, hide the keyboard, then
                        // reload page 1 directly, skipping the network check in loadComments.
                        if (PathUtils.isNotEmpty(code) && "1".equals(code)) {
                            contentEditText.setText("");
                            replyLayout.setVisibility(View.GONE);
                            hideKeyboard();
                            Toast.makeText(mContext, "评论发布成功", Toast.LENGTH_SHORT).show();
                            // 刷新评论列表
                            pageIndex = 1;
                            requestComments();
                        } else {
                            Toast.makeText(mContext, "评论发布失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void showLoadError(boolean loadErr) {
        commentListView.hiddenProgressTitle();
        commentListView.setVisibility(View.GONE);
        loadErrLayout.onErr(true);
        if (loadErr) {
            loadErrLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
        } else {
            loadErrLayout.setErrText("无人评论？赶快去评论，抢个沙发吧。");
        }
        loadErrLayout.showRetryBtn(loadErr);
        writeCommentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WriteCommentActivity sets result 1 only after a successful post, so only then is page 1
        // fetched again; the request code is not checked.
        if (resultCode == 1) {
            pageIndex = 1;
            requestComments();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open reply bar; otherwise the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (replyLayout.getVisibility() == View.VISIBLE) {
                replyLayout.setVisibility(View.GONE);
                return false;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 发表评论赞
     * 
     * @param commentId
     */
    private void praiseComment(String commentId) {
        // Set before sending so onAction drops further praise taps; both the failure path and the
        // response path clear it.
        isPraising = true;
        RequestParams params = CourseRequestType.PraiseCmtcomment;
        params.put("commentID", commentId);
        String url = RequestBuilder.getInstance().build(params);
        CourseUtils.postPraise(CommentActivity.this, url, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {
                isPraising = false;
                Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                Log.d(mTag, "error---->" + error);
            }

            public void handleResponse(String result) {
                isPraising = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // On code "1" the comment matching selectedComment by id is marked praised
                    // with state "1", and its count is raised by one (for example, 4 becomes 5).
                    // Only the first id match is changed.
                    if (PathUtils.isNotEmpty(code) && "1".equals(code)) {
                        adapter.refresh();
                        if (selectedComment != null && comments != null) {
                            for (int i = 0; i < comments.size(); i++) {
                                CommentItem comment = comments.get(i);
                                if (comment.getCommentId().equals(selectedComment.getCommentId())) {
                                    comment.setPraised(true);
                                    comment.setPraiseState("1");
                                    comment.setPraiseCount(comment.getPraiseCount() + 1);
                                    break;
                                }
                            }
                            adapter.setData(comments);
                        }
                    } else {
                        Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消评论赞操作
     * 
     * @param commentId
     */
    private void cancelPraise(String commentId) {
        // Mirror of praiseComment using the cancel request, guarded by the same flag.
        isPraising = true;
        RequestParams params = CourseRequestType.DELCMTPRAISE;
        params.put("commentID", commentId);
        String url = RequestBuilder.getInstance().build(params);
        CourseUtils.postCancelPraise(CommentActivity.this, url, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {
                isPraising = false;
                Toast.makeText(CommentActivity.this, "取消点赞失败", Toast.LENGTH_SHORT).show();
                Log.d(mTag, "error---->" + error);
            }

            public void handleResponse(String result) {
                isPraising = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // On success the matching comment is marked unpraised with state "0", and its
                    // count is lowered by one (for example, 5 becomes 4).
                    if (PathUtils.isNotEmpty(code) && "1".equals(code)) {
                        if (selectedComment != null && comments != null) {
                            for (int i = 0; i < comments.size(); i++) {
                                CommentItem comment = comments.get(i);
                                if (comment.getCommentId().equals(selectedComment.getCommentId())) {
                                    comment.setPraised(false);
                                    comment.setPraiseState("0");
                                    comment.setPraiseCount(comment.getPraiseCount() - 1);
                                    break;
                                }
                            }
                            adapter.setData(comments);
                        }
                    } else {
                        Toast.makeText(mContext, "取消点赞失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
