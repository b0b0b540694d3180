/*
 * Full-screen editor for posting a new comment on the course video named by the courseID and
 * videoID extras it receives. The user types text and taps submit. onClick checks the network,
 * empty input and a 200-character limit, then submitComment posts a ReplyComment request with the
 * mill id and position from PlaySettings. A JSON code of "1" sets result 1 and finishes, which
 * CommentActivity takes as the signal to reload its first page; cancel and back set result 0.
 */
package com.obdera.yanxiu.course.comment;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.net.api.CourseRequestType;
import com.obdera.yanxiu.course.net.api.RequestBuilder;
import com.obdera.yanxiu.course.utils.CourseUtils;
import com.obdera.yanxiu.phone.settings.PlaySettings;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;
import com.obdera.yanxiu.phone.ui.widget.RequestListener;

import org.json.JSONObject;

/**
 * 类说明:写评论界面
 */
public class WriteCommentActivity extends BaseUIActivity implements OnClickListener {

    private final String TAG = "WriteCommentActivity";
    private EditText feedbackEditText;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private String millId;
    private String position;
    private String courseId;
    private String videoId;
    /**
     * Last validated text, stored when submit is tapped.
     */
    private String content;

    @Override
    protected void initLayout() {
        setContentView(R.layout.write_comment_layout);
    }

    @Override
    public ActivityToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    protected void initData() {
        // Same sources as in CommentActivity, so a new comment is tied to the same mill, position,
        // course and video.
        millId = PlaySettings.getInstance().getMillId();
        position = PlaySettings.getInstance().getPosition();
        courseId = getIntent().getStringExtra("courseID");
        videoId = getIntent().getStringExtra("videoID");
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        titleView.setText("写评论");
        // 取消
        leftButton = (TextView) findViewById(R.id.leftButton);
        ViewUtils.expandClickArea(leftButton, 100, 100, 100, 100);
        leftButton.setVisibility(View.VISIBLE);
        // 写评论框
        feedbackEditText = (EditText) findViewById(R.id.feedbackMessageEditText);
        // Focus goes to the input and the soft keyboard is requested as the screen opens, so
        // typing can start at once.
        feedbackEditText.setFocusable(true);
        feedbackEditText.setFocusableInTouchMode(true);
        feedbackEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) feedbackEditText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(feedbackEditText, 0);
        // 提交
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        // Removes the button background so submit shows as plain text.
        rightButton.setBackgroundDrawable(null);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initExtra() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackPressedHandled = false;
        // Back finishes with the slide-down exit animation and is reported as handled; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_down_out);
            isBackPressedHandled = true;
        } else {
            isBackPressedHandled = super.onKeyDown(keyCode, event);
        }
        return isBackPressedHandled;
    }

    /**
     * 提交评论
     */
    private void submitComment(String messageContent) {
        // Builds the same ReplyComment request that CommentActivity uses for replies;
        // messageContent is sent as given.
        RequestParams params = CourseRequestType.ReplyComment;
        params.put("millID", millId);
        params.put("position", position);
        params.put("courseID", courseId);
        params.put("videoID", videoId);
        params.put("content", messageContent);

        String url = RequestBuilder.getInstance().build(params);
        CourseUtils.postRequest(WriteCommentActivity.this, url, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {
                // On failure the screen and the typed text remain, so the user can submit again.
                Toast.makeText(mContext, "评论发布失败", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "error---->" + error);
            }

            public void handleResponse(String result) {
                // An empty or non-JSON response shows nothing. Only a code of "1" counts as
                // success; any other code shows the failure toast.
                if (PathUtils.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (PathUtils.isNotEmpty(code) && "1".equals(code)) {
                            Toast.makeText(mContext, "评论发布成功", Toast.LENGTH_SHORT).show();
                            // Result 1 tells CommentActivity.onActivityResult to reload page 1.
                            setResult(1);
                            finish();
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
    public void onClick(View v) {
        switch (v.getId()) {
        // 取消
            case R.id.leftButton:
                // Result 0 leaves the caller's list unchanged.
                setResult(0);
                finish();
                overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
                break;
            // 提交
            case R.id.rightButton:
                // The network is checked first. Then the trimmed text must be non-empty and at
                // most 200 characters: 200 passes and 201 is refused.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    content = feedbackEditText.getText().toString().trim();
                    int contentLength = content.length();
                    if (("").equals(content)) {
                        Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (200 < contentLength) {
                        Toast.makeText(mContext, "内容字数不能多于200个字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitComment(content);
                } else {
                    Toast.makeText(mContext, R.string.global_no_internet, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDispatched = false;
        // Catches back on its first event (repeat count 0) before normal key dispatch, so the
        // screen closes with result 0 and the caller does not reload. Repeats and other keys go
        // through super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(0);
            finish();
            isDispatched = true;
        } else {
            isDispatched = super.dispatchKeyEvent(event);
        }
        return isDispatched;
    }
}
