/*
 * Lets a user write a homework assignment with a title, content and an end date, then save it as a
 * draft or publish it through ConsultApi.submitTask. When the intent carries an "hwID" extra, a
 * previously saved assignment is fetched with ConsultApi.getTaskDetail and its fields are filled
 * in before editing, and that ID goes back with the submit. The end date comes from a date-only
 * TimePickerView, and the clock time appended to both dates is the timeSuffix taken when the
 * activity was created. Validation runs in saveOrPublish, which also stores startTime for
 * submitTask to read. After a successful submit, an EventBus event tagged "TaskCoreHost" is posted
 * and the screen closes.
 */
package com.obdera.yanxiu.consult.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.utils.ClickUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.view.EmptyView;
import com.obdera.yanxiu.consult.entity.TaskRequest;
import com.obdera.yanxiu.consult.entity.gsonbean.ResponseEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskDetail;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.consult.ui.pickerview.TimePickerView;
import com.obdera.yanxiu.consult.ui.pickerview.listener.CustomListener;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.EventBus;

/**
 * 发布作业
 */
public class PublishTaskActivity extends BaseFragmentActivity implements View.OnClickListener {
    /*----空布局--start---*/
    private FrameLayout tipsRootView;
    /*----空布局--end---*/
    private TextView titleTextView;
    private TextView leftButton;
    private TextView startTimeView;//开始日期
    private TextView endTimeView;//截止日期
    private TimePickerView timePicker;
    private TextView saveView;//保存
    private TextView publishView;//发布
    private EmptyView loadingView;//请求等待
    private EditText titleEdit;//作业标题
    private EditText contentEdit;//作业内容
    /**
     * Formatted once, when the instance is created. Both the default start time and every picked
     * end date get this same clock time, so opening at 09:15:30 and picking a date gives
     * "yyyy-MM-dd  09:15:30".
     */
    private String timeSuffix = new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());
    /**
     * Stays null for a new assignment; it is set from the "hwID" extra when an existing one is
     * being edited, and it is passed unchanged into TaskRequest.
     */
    private String homeworkId;//保存且未发布的作业ID
    /**
     * Written by saveOrPublish just before it calls submitTask, which reads this field rather than
     * a parameter when it builds the request.
     */
    private String startTime;//作业开始时间

    @Override
    protected void initContentView() {
        setContentView(R.layout.consult_activity_publish_assignment_layout);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        // The picker is built here, and the end-time click handler only shows it if it is
        // non-null.
        initTimePicker();
    }

    @Override
    protected void initViews() {
        tipsRootView = (FrameLayout) findViewById(R.id.tips_root_view);
        loadingView = new EmptyView(this);
        loadingView.hide();
        tipsRootView.addView(loadingView.getView());
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        saveView = (TextView) findViewById(R.id.tv_save);
        publishView = (TextView) findViewById(R.id.tv_publish);
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_main);
        // The pattern ends in two spaces so that the date and timeSuffix read as "yyyy-MM-dd
        // HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  ");
        String date = sdf.format(System.currentTimeMillis());
        startTimeView.setText(date + timeSuffix);

        //获取待编辑的作业ID
        homeworkId = getIntent().getStringExtra("hwID");
        // The detail request runs only in edit mode; a new assignment keeps the default start time
        // and an empty end time.
        if (homeworkId!=null){
            loadTaskDetail(homeworkId);
        }
    }

    /**
     * 加载待编辑的作业信息
     * @param hwId
     */
    private void loadTaskDetail(String hwId) {
        // With no network, nothing is requested and the fields keep their defaults.
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.context)) {
            loadingView.hide();
            Toast.makeText(context, "网络异常请稍后重试", Toast.LENGTH_SHORT).show();
        }else {
            ResultCallback callBack = new ResultCallback() {

                @Override
                public void onResult(ResultData resultData) {
                    loadingView.hide();
                    if (!resultData.isSuccess()) {
                        Toast.makeText(context, "请求失败！", Toast.LENGTH_SHORT).show();
                    } else if (resultData.getData().size() > 0) {
                        TaskDetail taskDetail = (TaskDetail) resultData.getData().get(0);
                        // A code of 1 marks success; any other code shows the server message.
                        if (taskDetail != null && taskDetail.getCode() == 1) {
                            //操作成功
                            TaskDetail.GetTaskBean response = taskDetail.getGetTask();
                            if (response != null) {
                                fillTaskData(response);
                            }
                        } else {
                            Toast.makeText(context, taskDetail.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "暂无保存作业数据！", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            loadingView.show();
            ConsultApi.getTaskDetail(hwId, callBack);
        }
    }

    /**
     * 再编辑之前已经保存的作业
     * @param response
     */
    private void fillTaskData(TaskDetail.GetTaskBean response) {
        titleEdit.setText(response.getHwTitle());
        contentEdit.setText(response.getHwContent());
        // Loaded times replace the default start text, and saveOrPublish later reads both times
        // back from these views, so an edited assignment is submitted with its stored dates unless
        // a new end date is picked.
        startTimeView.setText(response.getStartTime());
        endTimeView.setText(response.getEndTime());
    }

    @Override
    protected void initTitleBar() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        leftButton = (TextView) findViewById(R.id.leftButton);
        titleTextView.setText("布置作业");

    }

    @Override
    protected void initListeners() {
        //标题头部
        leftButton.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.tv_end_time:
                //弹出时间选择器
                if (timePicker!=null){
                    timePicker.show();
                }
                break;
            case R.id.tv_publish://发布
                // A publish is sent only when isFastClick(1000) returns false; the argument 1
                // marks publish, and 0 below marks save.
                if (!ClickUtils.isFastClick(1000)) {
                    saveOrPublish(1);
                }
                break;
            case R.id.tv_save://保存
                if (!ClickUtils.isFastClick(1000)) {
                    saveOrPublish(0);
                }
                break;
        }
    }

    /**
     * 保存或者发布
     *
     * @param publishType 是否发布 0代表保存 1代表发布
     */
    private void saveOrPublish(int publishType) {
        // The checks run in order: title, then content, then end time. The first one that fails
        // shows its toast and nothing is submitted.
        String title = titleEdit.getText().toString().trim();
        if (StringUtil.isEmpty(title)) {
            Toast.makeText(context, "请输入标题", Toast.LENGTH_SHORT).show();
        } else {
            String content = contentEdit.getText().toString().trim();
            if (StringUtil.isEmpty(content)) {
                Toast.makeText(context, "请输入布置内容", Toast.LENGTH_SHORT).show();
            } else {
                String endTime = endTimeView.getText().toString().trim();
                startTime = startTimeView.getText().toString().trim();
                // The literal "请选择" counts the same as an empty end time, so that text is never
                // submitted as a date.
                if (StringUtil.isEmpty(endTime) || endTime.equals("请选择")) {
                    Toast.makeText(context, "请选择截止日期", Toast.LENGTH_SHORT).show();
                } else {
                    // publishType becomes the string "0" or "1", which submitTask also uses to
                    // pick its success message.
                    submitTask(endTime, content, homeworkId, title,String.valueOf(publishType));
                }
            }
        }

    }

    /**
     * 提交
     *
     * @param endTime    截止时间
     * @param content    作业内容
     * @param homeworkId 作业ID
     * @param title      作业标题
     * @param type     是否发布 0代表保存 1代表发布
     */
    private void submitTask(final String endTime, String content, String homeworkId, String title,final String type) {
        // With no network, the request is skipped and the user stays on the screen with their
        // input intact.
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.context)) {
            loadingView.hide();
            Toast.makeText(context, "网络异常请稍后重试", Toast.LENGTH_SHORT).show();
        }else {
            ResultCallback resultCallBack = new ResultCallback() {
                @Override
                public void onResult(ResultData resultData) {
                    loadingView.hide();
                    if (!resultData.isSuccess()) {
                        Toast.makeText(context, "请求失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        ResponseEntity responseEntity = (ResponseEntity) resultData.getData().get(0);
                        if (responseEntity != null && responseEntity.getCode() == 1) {
                            //操作成功
                            String successInfo = "提交成功" ;
                            // The type string picks the toast: "0" for a saved draft, "1" for a
                            // published one. Any other value keeps the generic message.
                            if (type.equals("0")){
                                successInfo = "保存作业成功" ;
                            }else if (type.equals("1")){
                                successInfo = "发布作业成功" ;
                            }

                            Toast.makeText(context, successInfo, Toast.LENGTH_SHORT).show();
                            // The string "success" is posted with the tag "TaskCoreHost" before
                            // finish(), so subscribers on that tag see the change as this screen
                            // closes.
                            EventBus.getDefault().post("success","TaskCoreHost");//作业状态发生改变通知TaskCoreHost更改数据源
                            finish();
                        } else {
                            Toast.makeText(context,responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };

            //构建提交对象
            TaskRequest request = new TaskRequest(AppConfig.getUserId(), endTime, content, homeworkId, AppConfig.getClassId(), AppConfig.getPhaseId(), title, type,startTime ,AppConfig.getSessionId());
            loadingView.show();
            ConsultApi.submitTask(request, resultCallBack);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTimePicker() {
        // Selectable dates run from today to the last day of December of the next calendar year,
        // and the picker opens on today.
        Calendar selectedDate = Calendar.getInstance();
        //设置日期范围
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31);
        //时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date comes from the picker; the time part is always timeSuffix.
                endTimeView.setText(formatDate(date)+timeSuffix);
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // These ids come from the custom picker layout. Finish calls returnData,
                        // which is what triggers onTimeSelect, and then closes the picker; Cancel
                        // only closes it, so the end time is left unchanged.
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelable(false)
                .setDividerColor(Color.parseColor("#999999"))
                .build();
    }


    /**
     * Uses the same two-space pattern as the start date, so timeSuffix can be appended directly.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  ");
        return sdf.format(date);
    }

    /**
     * Opens the screen for a new assignment; no "hwID" extra is set.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PublishTaskActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; initViews reads "hwID" and loads that assignment.
     */
    public static void startWithId(Context context, String hwId) {
        Intent intent = new Intent(context, PublishTaskActivity.class);
        intent.putExtra("hwID",hwId);
        context.startActivity(intent);
    }
}
