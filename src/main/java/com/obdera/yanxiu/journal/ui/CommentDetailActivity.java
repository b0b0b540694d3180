/*
 * Shows a blog post's comments in a list inside a scroll view, and lets the user post, reply to
 * and delete comments. The first list, the count and the blog id come from the launching intent.
 * If the passed list is empty, the first page is fetched. Reaching the bottom of the scroll view
 * fetches further pages of ten. Posting and deleting each send a request whose callback updates
 * both the adapter and the comments list, resizes the list through updateListHeight and adjusts
 * commentCount. On back, the updated list and count go to the caller as the activity result.
 */
package com.obdera.yanxiu.journal.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.util.ToastUtils2;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.listener.OnScrollToBottomListener;
import com.obdera.yanxiu.communication.view.ExpandableTextView;
import com.obdera.yanxiu.communication.view.MyScrollView;
import com.obdera.yanxiu.journal.adapter.JournalCommentAdapter;
import com.obdera.yanxiu.journal.listener.OnCommentLongClickListener;
import com.obdera.yanxiu.journal.listener.OnCommentReplyListener;
import com.obdera.yanxiu.journal.net.request.JournalCommentRequest;
import com.obdera.yanxiu.journal.net.api.JournalApi;
import com.obdera.yanxiu.journal.entity.JournalComment;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentDetailActivity extends BaseUIActivity implements View.OnLayoutChangeListener {
    private TextView firstCommentView;
    private ListView commentListView;
    private EditText contentEditText;
    private LinearLayout contentLayout;
    private TextView replyTextView, commentTextView;
    private TextView countTextView;
    private MyScrollView scrollView;
    private RelativeLayout rootLayout;
    private View maskView;
    /**
     * One third of the screen height. onLayoutChange treats a bottom-edge shift larger than this
     * as the keyboard opening or closing.
     */
    private int thirdScreenHeight;
    private ArrayList<JournalComment> comments;
    private JournalCommentAdapter commentAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Blocks further page loads. It is set before a load starts and cleared by the callback only
     * when a full page comes back.
     */
    private boolean allLoaded;
    private JournalCommentRequest<JournalComment> commentRequest;
    private int replyPosition;
    /**
     * Set after a successful post so that the next scroll-to-bottom event is ignored instead of
     * loading a page.
     */
    private boolean skipNextLoad;
    /**
     * "0" means a top-level comment. Any other value means the next post is a reply, and
     * postComment then inserts it after replyPosition.
     */
    private String replyToId = "0";
    private String blogId;
    private int commentCount = 0;
    private final int INCREMENT = 1;
    private final int DECREMENT = -1;

    @Override
    protected void initContentView() {
        setContentView(R.layout.journal_comment_detail_layout);

    }

    @Override
    protected void findViews() {
        maskView = findViewById(R.id.mask_v);
        replyTextView = (TextView) findViewById(R.id.replay_tv);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        commentTextView = (TextView) findViewById(R.id.comment_tv);
        contentEditText = (EditText) findViewById(R.id.content_et);
        commentListView = (ListView) findViewById(R.id.comment_lv);
        countTextView = (TextView) findViewById(R.id.tv_count);
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        firstCommentView = (TextView) findViewById(R.id.first_comment_iv);
    }

    @Override
    protected void initData() {
        // The value depends on the display height at start-up, for example a 1800-pixel-high
        // display gives 600.
        thirdScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        if (intent != null) {
            blogId = intent.getStringExtra("blogID");
            commentCount = intent.getIntExtra("commentTime", 0);
            comments = intent.getParcelableArrayListExtra("commentList");

            // A missing list becomes an empty one and nothing is fetched. Only a present but empty
            // list triggers the first page load, covering indexes 0 to 10.
            if (comments == null) {
                comments = new ArrayList<>();
            } else {
                if (comments.size() == 0) {
                    loadComments(0, 10, AppConfig.getWorkShopId(), blogId);
                }
            }
            commentAdapter = new JournalCommentAdapter(this);
            commentAdapter.setData(comments);
        }
    }

    /**
     * Sends startIndex and startIndex + pageSize as the range, for example 11 and 21. The request
     * object and its callback are built only on the first call, so later calls start the stored
     * request again. The stored pageSize is the one captured then.
     */
    private void loadComments(final int startIndex, final int pageSize, final String mWorkShopId, final String blogId) {
        RequestParams params = JournalApi.GetJournalCommentList;
        params.addParam("blogID", blogId);
        params.addParam("workShopID", mWorkShopId);
        params.addParam("startIndex", String.valueOf(startIndex));
        params.addParam("endIndex", String.valueOf(startIndex + pageSize));
        if (commentRequest == null) {
            commentRequest = new JournalCommentRequest<JournalComment>(params, new ResultCallback<JournalComment>() {

                @Override
                public void onResult(ResultData<JournalComment> result) {
                    List<JournalComment> commentList = result.getList();
                    if (result.isSuccess()) {
                        // A full page, such as 10 items for a pageSize of 10, means more may
                        // follow. A shorter or missing page marks everything as loaded.
                        if (null != commentList && commentList.size() >= pageSize) {
                            allLoaded = false;
                        } else {
                            allLoaded = true;
                        }
                        if (null != commentList) {
                            // New items go to both the adapter and comments, so that the list
                            // returned on back matches what is shown.
                            commentAdapter.addComments(commentList);
                            updateListHeight();
                            comments.addAll(commentList);
                        }
                    }
                }
            }, 0);
        }
        commentRequest.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watches the root's layout so that keyboard show and hide can toggle the mask.
        rootLayout.addOnLayoutChangeListener(this);
    }

    @Override
    protected void bindListeners() {
        countTextView.setOnClickListener(this);
        titleBar.getLeftButton().setOnClickListener(this);
        firstCommentView.setOnClickListener(this);
        maskView.setOnClickListener(this);

        scrollView.setOnScrollToBottom(new OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean isScrollBottom) {
                if (isScrollBottom) {
                    Log.d("devlog", "滚动到底部了");
                    if (!NetworkUtils.isConnected(CommentDetailActivity.this)) {
                        return;
                    }
                    // Sets allLoaded before the request so that repeated bottom events during a
                    // load start no second request. With 10 comments loaded, the next range asked
                    // for is 11 to 21.
                    if (!allLoaded) {
                        if (!skipNextLoad) {
                            allLoaded = true;
                            Logger.debug(tag, "loadMore");
                            loadComments(commentAdapter.getLoadedCount() + 1, 10, AppConfig.getWorkShopId(), blogId);
                        } else {
                            skipNextLoad = false;
                        }
                    }
                }
            }
        });

        commentAdapter.setOnCommentLongClickListener(new OnCommentLongClickListener() {
            @Override
            public void onCommentLongClick(JournalComment comment) {
                showDeleteDialog(comment);
            }
        });
        commentAdapter.setOnCommentReplyListener(new OnCommentReplyListener() {
            @Override
            public void onCommentReply(JournalComment comment) {
                // Records the author id and the adapter position of the replied comment.
                // postComment uses both to place the reply directly below it.
                if (null != comment) {
                    contentEditText.requestFocus();
                    replyToId = comment.authorId;
                    inputMethodManager.showSoftInput(contentEditText, 0);
                    replyTextView.setVisibility(View.VISIBLE);
                    replyTextView.setText("回复  " + comment.authorName);
                    replyPosition = commentAdapter.getPosition(comment);
                }
            }
        });

        commentTextView.setOnClickListener(this);
        contentEditText.setOnFocusChangeListener(focusChangeListener);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to 200 characters. setText runs this watcher again, but the length is
                // then exactly 200, so the cut does not repeat.
                if (s.length() > 200) {
                    contentEditText.setText(s.subSequence(0, 200));
                    contentEditText.setSelection(200);
                    ToastUtils2.show(CommentDetailActivity.this, "最多能输入200字");
                }
                // More than three lines caps the visible height at three lines. Otherwise the
                // field stays multi-line.
                if (contentEditText.getLineCount() > 3) {
                    contentEditText.setMaxLines(3);
                } else {
                    contentEditText.setSingleLine(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Losing focus discards the draft and any pending reply. The reply label, the send button and
     * the keyboard are hidden, and the comment-count view is shown again.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                commentTextView.setVisibility(View.VISIBLE);
                firstCommentView.setVisibility(View.GONE);
            } else {
                hideKeyboard();
                replyToId = "0";
                contentEditText.setText("");
                replyTextView.setVisibility(View.GONE);
                commentTextView.setVisibility(View.GONE);
                firstCommentView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void refreshViews() {
        firstCommentView.setText("评论(" + commentCount + ")");
        countTextView.setText("评论(" + commentCount + ")");
        titleBar.getTitleView().setText("评论列表");
        titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        commentListView.setAdapter(commentAdapter);
        updateListHeight();
    }

    @Override
    protected void releaseRequest() {
        // Only a running load is cancelled and dropped. A finished request stays stored and is
        // reused by the next loadComments. The post and delete requests are local variables and
        // are not cancelled here.
        if (null != commentRequest && commentRequest.isRunning()) {
            commentRequest.cancel();
            commentRequest = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Hands back the current comments and count so that the caller can refresh without
        // fetching again.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("commentList", comments);
        intent.putExtra("count", commentCount);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mask_v:
                // Calls the focus handler directly, so tapping the mask clears the draft and reply
                // state even if the field keeps focus.
                focusChangeListener.onFocusChange(contentEditText, false);
                break;
            case R.id.comment_tv:
                String content = contentEditText.getText().toString();
                // Rejects an empty or whitespace-only entry before any length or reply handling.
                if (TextUtils.equals("", content.trim())) {
                    ToastUtils2.show(this, "发送内容不能为空");
                    return;
                } else if (content.length() > 200) {
                    ToastUtils2.show(this, "内容字数不能大于200");
                    return;
                } else {
                    // For a reply, the reply label text is put in front of the sent content. The
                    // 200-character check above covers only the typed text.
                    String replayContent = TextUtils.equals(replyToId, "0") ? "" : replyTextView.getText().toString();
                    postComment(replayContent + content);
                }
                // The keyboard is hidden right after the post request starts, not when its reply
                // arrives.
                hideKeyboard();
                break;
            case R.id.first_comment_iv:
                scrollToLastComment();
                break;
            case R.id.bar_left_btn:
                onBackPressed();
                break;
        }
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    /**
     * Adds up the heights of every child of the scroll view's inner layout except the last one.
     * Scrolling to that sum puts the last child's top at the top of the view. With children 300
     * and 200 pixels high before it, the view scrolls to 500.
     */
    private void scrollToLastComment() {
        LinearLayout layout = (LinearLayout) scrollView.getChildAt(0);
        int count = layout.getChildCount();
        int y = 0;
        for (int i = 0; i < count - 1; i++) {
            View view = layout.getChildAt(i);
            y = y + view.getHeight();
        }
        scrollView.scrollTo(0, y);
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts back the unsent draft saved under "blogContent" in onSaveInstanceState.
        contentEditText.setText(savedInstanceState.getString("blogContent"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("blogContent", contentEditText.getText().toString());
    }

    /**
     * The comment is removed from the adapter and the list, and the count drops, only after the
     * server reports success. A failed request leaves everything as it was.
     */
    private void deleteComment(final JournalComment comment) {
        RequestParams params = JournalApi.DeleteSelfComment;
        params.addParam("commentID", comment.commentId);

        JournalCommentRequest<JournalComment> deleteCommentRequest = new JournalCommentRequest<JournalComment>(params, new ResultCallback() {
            @Override
            public void onResult(ResultData resultData) {
                if (resultData.isSuccess()) {
                    commentAdapter.removeComment(comment);
                    comments.remove(comment);
                    updateListHeight();
                    updateCommentCount(DECREMENT);
                }
            }
        }, 0);
        deleteCommentRequest.start();
    }

    /**
     * Clamps a negative count to zero first. A decrement never goes below zero. For example, 3
     * with DECREMENT becomes 2, and the views then show "评论(2)" and "2".
     */
    private void updateCommentCount(int increment) {
        if (commentCount < 0) {
            commentCount = 0;
        }
        switch (increment) {
            case DECREMENT:
                if (commentCount > 0) {
                    --commentCount;
                }
                break;
            case INCREMENT:
                ++commentCount;
                break;
        }
        countTextView.setText("评论(" + String.valueOf(commentCount) + ")");
        // The first-comment view gets only the number here, while refreshViews gives it the
        // "评论(n)" form.
        firstCommentView.setText(String.valueOf(commentCount));
    }

    private void postComment(final String content) {
        // Disables the send button until the response arrives, which blocks double submissions.
        commentTextView.setEnabled(false);
        RequestParams params = JournalApi.CommentAndReply;
        params.addParam("commentContent", content);
        params.addParam("blogID", blogId);
        params.addParam("position", AppConfig.getPosition());
        params.addParam("workShopID", AppConfig.getWorkShopId());
        params.addParam("userID", AppConfig.getUserId());
        // This local request shadows the field of the same name, so releaseRequest never cancels
        // it.
        JournalCommentRequest<JournalComment> commentRequest = new JournalCommentRequest<JournalComment>(params, new ResultCallback<JournalComment>() {
            @Override
            public void onResult(ResultData<JournalComment> result) {
                commentTextView.setEnabled(true);
                if (result.isSuccess()) {
                    contentEditText.setText("");
                    replyTextView.setVisibility(View.GONE);
                    skipNextLoad = true;
                    List<JournalComment> commentList = result.getList();
                    // Only a response holding exactly one comment changes the list and count. Any
                    // other size leaves the input cleared but shows nothing new.
                    if (commentList != null && commentList.size() == 1) {
                        updateCommentCount(INCREMENT);
                        JournalComment comment = commentList.get(0);
                        if (TextUtils.equals(replyToId, "0")) {
                            if (null != commentAdapter) {
                                commentAdapter.addComment(comment, 0);
                                comments.add(0, comment);
                                updateListHeight();
                            }
                            // skipNextLoad was just set to true, so this always runs for a
                            // top-level post. After 500 ms it scrolls to the top, where the new
                            // comment sits, and re-enables loading.
                            if (skipNextLoad) {
                                commentListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToTop();
                                        skipNextLoad = false;
                                    }
                                }, 500);
                            }
                        } else {
                            if (null != commentAdapter) {
                                // A reply lands right below the comment it answers. Replying to
                                // position 4 inserts at 5 in both the adapter and comments.
                                commentAdapter.addComment(comment, replyPosition + 1);
                                comments.add(replyPosition + 1, comment);
                                updateListHeight();
                            }
                            skipNextLoad = false;
                            replyToId = "0";
                        }
                        replyTextView.setText("");
                        return;
                    } else {
                        return;
                    }
                }
            }
        }, 1);
        commentRequest.start();
    }

    private void showDeleteDialog(final JournalComment comment) {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.delete_comment_layout, null);
        TextView cancelTextView = (TextView) view.findViewById(R.id.cancel_tv);
        TextView confirmTextView = (TextView) view.findViewById(R.id.confirm_tv);
        TextView contentTextView = (TextView) view.findViewById(R.id.content_tv);
        confirmTextView.setText("删除");
        contentTextView.setText("要删除评论吗？");
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (null != comment) {
                    deleteComment(comment);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is two thirds of the screen width, for example 720 pixels on a
        // 1080-pixel-wide screen.
        int defaultWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 2 / 3F);
        dialog.setContentView(view, new ViewGroup.LayoutParams(defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    // A large change of the root's bottom edge means the soft keyboard was shown or hidden
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms occur before the first real layout and are ignored. For example, with a
        // third of 600, a bottom moving from 1800 to 1000 shrinks by 800 and shows the mask.
        // Moving back by more than 600 hides it.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > thirdScreenHeight) {
            maskView.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > thirdScreenHeight) {
            maskView.setVisibility(View.GONE);
        }
    }

    // Sizes the list to its full content height, counting expanded comment texts
    public void updateListHeight() {
        HashMap<Integer, Integer> heightSum = commentAdapter.getExpandedHeights();
        ListAdapter adapter = commentListView.getAdapter();
        // Before refreshViews attaches the adapter, load callbacks reach this point and return
        // without resizing.
        if (adapter == null) {
            return;
        }
        ViewGroup.LayoutParams params;
        int totalHeight = 0;
        int extraHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, commentListView);
            // Measuring with zero specs asks each row for its unconstrained natural size.
            listItem.measure(0, 0);
            // For rows whose text is expanded, the difference between the stored expanded height
            // and the text view's measured height is added. For example, 240 stored against 80
            // measured adds 160.
            if (heightSum.containsKey(i)) {
                int height = heightSum.get(i);
                int textViewHeight = ((ExpandableTextView) listItem.findViewById(R.id.content_tv)).getTextViewHeight();
                extraHeight += height - textViewHeight;
            }
            totalHeight += listItem.getMeasuredHeight();
        }
        params = commentListView.getLayoutParams();
        // There are n - 1 dividers between n rows, so 5 rows with 2-pixel dividers add 8 pixels.
        params.height = totalHeight + extraHeight + (commentListView.getDividerHeight() * (adapter.getCount() - 1));
        commentListView.setLayoutParams(params);
    }
}
