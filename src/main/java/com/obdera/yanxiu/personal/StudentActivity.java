/*
 * Shows the students for the "millID" extra in a grid and lets the user filter them by name, user
 * name or phone. loadStudents checks connectivity and then runs StudentRequest, whose callback
 * stores the list and posts message 1 to handler for display. The right bar button toggles a
 * search field whose SearchTextWatcher rebuilds filteredStudents on each edit and posts the same
 * message. setupAdapter relies on initData having created both lists, and tapping a student opens
 * StudentLearnActivity with the millID and that student's userID.
 */
package com.obdera.yanxiu.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.yanxiu.LearningStatistics.ui.StudentLearnActivity;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.StudentAdapter;
import com.obdera.yanxiu.course.net.request.StudentRequest;
import com.obdera.yanxiu.course.net.api.CourseRequestType;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.personal.entity.Student;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.util.ArrayList;
import java.util.List;

public class StudentActivity extends BaseUIActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private GridView gridView;
    private TextView rightButton, leftButton, titleText;
    LinearLayout noDataLayout;
    /**
     * Rebuilt on each non-blank search edit and filled with the whole list after a successful
     * load; it is shown only through handler message 1.
     */
    private List<Student> filteredStudents;
    // 加载失败的布局
    private LoadErrLayout loadErrLayout;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    // 布局删除按钮
    private ImageView deleteIcon;
    /**
     * The adapter is built around the initial empty list, and a loaded list reaches the screen
     * only through setData.
     */
    private List<Student> students;
    /**
     * Sent as the request parameter and forwarded unchanged when a student is opened.
     */
    private String millID;
    private StudentAdapter adapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.student_list_layout);
    }

    @Override
    public ActivityToolbarConfig getToolbarConfig() {
        // No toolbar config is given; the title bar views are looked up in the layout in
        // initViews.
        return null;
    }

    @Override
    protected void initData() {
        students = new ArrayList<Student>();
        filteredStudents = new ArrayList<Student>();
        millID = this.getIntent().getStringExtra("millID");
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.bar_title);
        titleText.setText("学员名单");
        leftButton = (TextView) findViewById(R.id.bar_left);
        ViewUtils.expandTouchArea(leftButton, 100, 100, 100, 100);
        gridView = (GridView) findViewById(R.id.gallery);
        loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
        noDataLayout = (LinearLayout) findViewById(R.id.not_data_layout);
        rightButton = (TextView) findViewById(R.id.bar_right);
        rightButton.setText("搜索");
        rightButton.setVisibility(View.VISIBLE);
        searchLayout = (RelativeLayout) findViewById(R.id.search_et_rlayout);
        searchEdit = (EditText) findViewById(R.id.bar_search);
        deleteIcon = (ImageView) findViewById(R.id.del_iview);
        // Retry repeats the connectivity check before requesting again.
        loadErrLayout.onRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStudents();
            }
        });
        setupAdapter();
        loadStudents();
    }

    @Override
    protected void initListeners() {

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(new SearchTextWatcher());
        deleteIcon.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                this.overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
                break;
            case R.id.bar_right: {
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    rightButton.setText("搜索");
                    // Clearing the text fires the watcher with an empty string, which posts no
                    // message, so the full list is restored explicitly below.
                    searchEdit.setText("");
                    searchLayout.setVisibility(View.GONE);
                    hideKeyboard();
                    adapter.setData(students);
                    noDataLayout.setVisibility(View.GONE);
                    loadErrLayout.onErr(false);
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setText("取消");
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.del_iview: {
                // The two tests together cover every text, so the reset below runs on each tap of
                // the delete icon.
                if (!searchEdit.getText().toString().trim().isEmpty()
                        || "".equals(searchEdit.getText().toString().trim())) {
                    searchEdit.setText("");
                    hideKeyboard();
                    adapter.setData(students);
                    noDataLayout.setVisibility(View.GONE);
                    loadErrLayout.onErr(false);
                    gridView.setVisibility(View.VISIBLE);
                }
                deleteIcon.setVisibility(View.INVISIBLE);
            }
            break;
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any character, spaces included, shows the delete icon.
            if (s.length() > 0) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cleared first so matches from earlier edits do not pile up. Whitespace-only text
            // leaves it empty, posts nothing, and the grid keeps what it showed.
            filteredStudents.clear();
            String result = s.toString().trim();
            if (!StringUtil.isEmpty(result)) {

                for (int i = 0; i < students.size(); i++) {
                    Student student = students.get(i);
                    if (!StringUtil.isEmpty(result)) {
                        // Matching is case-sensitive substring search, so "ab" matches "xaby" but
                        // not "AB". A student with a null name, user name or phone would throw
                        // here.
                        if (student.getName().contains(result)
                                || student.getUserName().contains(result)
                                || student.getPhone().contains(result)) {
                            filteredStudents.add(student);
                        }
                    }

                }
                handler.sendEmptyMessage(1);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads from the adapter's current data, so the tap resolves correctly in both the
        // filtered and the full list.
        Student item = (Student) parent.getItemAtPosition(position);
        Intent intent = new Intent(context, StudentLearnActivity.class);
        intent.putExtra("millID", millID);
        intent.putExtra("userID", item.getUserId());
        context.startActivity(intent);
    }

    private void setupAdapter() {
        adapter = new StudentAdapter(this, students);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

    }

    private void loadStudents() {
        if (NetworkUtils.isConnected(StudentActivity.this)) {
            requestStudents();
        } else {
            loadErrLayout.onErr(true);
            loadErrLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
        }
    }

    /**
     * Message 1 shows filteredStudents when it has entries and the empty view otherwise. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // After a load, filteredStudents holds every student, so this case also
                    // displays the initial full list.
                    if (filteredStudents != null && filteredStudents.size() > 0) {
                        adapter.setData(filteredStudents);
                        noDataLayout.setVisibility(View.GONE);
                        loadErrLayout.onErr(false);
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        showEmptyView();
                    }
                    break;
            }
            return false;
        }
    });

    private void requestStudents() {
        showLoading();
        loadErrLayout.onErr(false);
        // The grid stays hidden until the callback shows it again on success.
        gridView.setVisibility(View.GONE);
        RequestParams params = CourseRequestType.RequestStudents;
        params.addParam("millID", millID);
        StudentRequest studentRequest = new StudentRequest(params,
                new ResultCallback<Student>() {
                    @Override
                    public void onResult(ResultData<Student> response) {
                        hideLoading();
                        if (response.isSuccess()) {
                            // The cast requires the response data to be an ArrayList at runtime.
                            // This replaces the reference only, so the adapter keeps the old list
                            // until message 1 calls setData.
                            students = (ArrayList<Student>) response.getData();
                            if (students != null && !students.isEmpty()) {
                                filteredStudents.addAll(students);
                                rightButton.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.VISIBLE);
                                handler.sendEmptyMessage(1);
                            } else {
                                // A successful but empty response is shown as a load error with
                                // retry, not as the empty view.
                                showLoadError();
                            }
                        } else {
                            showLoadError();
                        }
                    }
                });
        studentRequest.setModes(new int[]{0});
        studentRequest.execute();
    }

    /**
     * Hides the search button as well, so the user cannot search while no list has been loaded.
     */
    private void showLoadError() {
        gridView.setVisibility(View.GONE);
        loadErrLayout.onErr(true);
        loadErrLayout.showRetryBtn(true);
        loadErrLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Reached only from message 1 when a search has no matches.
     */
    private void showEmptyView() {
        gridView.setVisibility(View.GONE);
        loadErrLayout.onErr(false);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }
}
