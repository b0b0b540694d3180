/*
 * Shows the learning statistics of one workshop, picked from the workshops passed in the intent
 * under "workShops". loadStatistics builds a URL from workshopId and queues a Volley
 * StringRequest. StatisticsResponseListener and StatisticsErrorListener end the progress indicator
 * and post messages to MainHandler, which calls showStatistics and writes the statistics time.
 * When offline, or when the request or parsing fails, postCachedStatistics reads the stored record
 * for the same workshop and user instead. workshopId, isRefreshing, handler and several views are
 * package-private because those helper classes read and change them directly.
 */
package com.obdera.yanxiu.LearningStatistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.DisplayUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.LearningStatistics.adapter.StatisticsAdapter;
import com.obdera.yanxiu.LearningStatistics.model.LearnRecord;
import com.obdera.yanxiu.LearningStatistics.model.WorkShop;
import com.obdera.yanxiu.LearningStatistics.request.StatisticsUrlBuilder;
import com.obdera.yanxiu.LearningStatistics.service.StatisticsRepository;
import com.obdera.yanxiu.LearningStatistics.ui.WorkShopPopupWindow;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.util.ImageUtil;
import com.obdera.yanxiu.phone.ui.widget.CircleImageView;
import com.obdera.yanxiu.phone.ui.widget.LoadingLayout;

import java.util.ArrayList;

public class LearningStatisticMainActivity extends BaseActivity {

    private RelativeLayout arrowDownLayout;
    private ImageView arrowDownIcon;
    private Button backButton;
    TextView titleTextView;
    private CircleImageView userPortrait;
    private TextView userNameView;
    TextView updateTimeView;
    XListView statisticListView;
    private LoadErrLayout errLayout;
    LoadingLayout loadingLayout;

    Context context;
    private StatisticsUrlBuilder repository;
    /**
     * Id of the workshop whose statistics are loaded. initContent sets it to the first workshop
     * and PopupSelectionListener changes it, and every load builds its URL and cache key from it.
     */
    String workshopId;
    private String workshopName;
    private ArrayList<WorkShop> workShops;

    /**
     * True while a pull-to-refresh load is running. It decides whether the pull header or the
     * full-screen loading view is ended, and each listener that ends the header resets it to
     * false.
     */
    boolean isRefreshing;
    private StatisticsAdapter adapter;
    private RequestQueue requestQueue;

    @SuppressLint("HandlerLeak")
    Handler handler = new MainHandler(this);

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.learning_statistic_main_activity);
    }

    @Override
    protected void initData() {
        context = this;
        repository = new StatisticsUrlBuilder(context);
        workShops = (ArrayList<WorkShop>) getIntent().getSerializableExtra("workShops");
    }

    @Override
    protected void findViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        arrowDownLayout = (RelativeLayout) findViewById(R.id.rl_arrow_down);
        arrowDownIcon = (ImageView) findViewById(R.id.iv_arrow_down);
        backButton = (Button) findViewById(R.id.backButton);
        userPortrait = (CircleImageView) findViewById(R.id.iv_user_portrit);
        // The portrait is forced to a square whose side is DisplayUtil.scale times 110, which
        // replaces any size from the layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (DisplayUtil.scale * 110), (int) (DisplayUtil.scale * 110));
        userPortrait.setLayoutParams(layoutParams);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        statisticListView = (XListView) findViewById(R.id.xl_statistic_detail);
        statisticListView.setPullLoadEnable(false);
        errLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
        loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
    }

    @Override
    protected void setListeners() {
        arrowDownLayout.setOnClickListener(this);
        DisplayUtil.expandTouchArea(arrowDownIcon, 30, 30, 80, 80);
        backButton.setOnClickListener(this);
        DisplayUtil.expandTouchArea(backButton, 30, 30, 80, 80);
        statisticListView.setXListViewListener(new RefreshListener(this), 11211);
        errLayout.onRetry(new RetryClickListener(this));

    }

    @Override
    protected void initContent() {
        ImageUtil.display(this, userPortrait);
        userNameView.setText(SessionState.getAdminName());
        // The first workshop in the list is shown on open. With a null or empty list, workshopId
        // stays null and no request is sent.
        if (workShops != null && workShops.size() > 0) {
            workshopId = workShops.get(0).getMillId();
            workshopName = workShops.get(0).getMillName();
            titleTextView.setText(workshopName);
        }
        if (workShops != null && workShops.size() > 0) {
            loadStatistics();
        } else {
            errLayout.onErr(true);
        }
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers. Clearing the field makes loadStatistics build a fresh
        // queue if it runs again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (StatisticsUrlBuilder.isRapidRepeat()) {
            return;
        }

        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;

            case R.id.rl_arrow_down:
                if (workShops != null && workShops.size() > 0) {
                    WorkShopPopupWindow popupWindow = new WorkShopPopupWindow(context, workShops);
                    popupWindow.setListener(new PopupSelectionListener(this, popupWindow));
                    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    popupWindow.showAsDropDown(arrowDownIcon, -150, 0);
                }
                break;

            default:
                break;
        }
    }

    final void loadStatistics() {
        // Offline path: any pull header is ended first, then the cached record is posted and a
        // toast asks the user to connect. No request is queued.
        if (!NetUtil.isConnected(context)) {
            if (isRefreshing) {
                statisticListView.stopRefresh();
                isRefreshing = false;
            }
            postCachedStatistics();
            ToastUtils.show(context, "请连接网络");
            return;
        }

        // During pull-to-refresh the pull header is the indicator, so the full-screen loading view
        // is shown only for other loads.
        if (!isRefreshing) {
            loadingLayout.onLoading();
        }

        String statisticsUrl = repository.buildLearnRecordUrl(workshopId);
        StringRequest request = 
                new StringRequest(statisticsUrl, 
                        new StatisticsResponseListener(this), 
                        new StatisticsErrorListener(this));

        // The queue is made once, from the application context, and reused by later loads until
        // onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }

    final void postCachedStatistics() {
        // The cache lookup is keyed by the current workshopId and the session's uid, so switching
        // workshops or users reads a different record.
        LearnRecord statistics = 
                StatisticsRepository.loadLearnRecord(workshopId, 
                        SessionState.getUid());
        Message msg = Message.obtain();
        if (statistics != null) {
            // A found record goes out as message 1507 carrying it. Otherwise 1508 is sent with no
            // object.
            msg.what = 1507;
            msg.obj = statistics;
        } else {
            msg.what = 1508;
        }
        handler.sendMessage(msg);
    }

    protected void showStatistics(LearnRecord statistics) {
        adapter = null;
        // Each call replaces the list's adapter with a new one bound to the given record. A null
        // record gives an adapter with zero rows.
        adapter = new StatisticsAdapter(context, statistics);
        statisticListView.setAdapter(adapter);
    }

}
