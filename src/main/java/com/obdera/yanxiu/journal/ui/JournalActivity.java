/*
 * Shows a paged list of journal posts that the user filters with a row of category tabs, and opens
 * the detail or create screens from it. initData builds the empty lists, the adapter and the
 * intent-derived ids. initView binds the views and requests the type list. Once types arrive, the
 * tabs are built with an extra leading "all" tab and the first page is loaded. Tab clicks, pull
 * refresh, load more, retry, restart and the create screen's result all funnel into loadJournals.
 * Those paths share typeId, currentIndex, selectedView and savedPosition, and journalList is the
 * list the adapter draws from.
 */
package com.obdera.yanxiu.journal.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.baseui.widget.XListView;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.utils.ToastUtils;
import com.obdera.framework.util.ToastUtils2;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.journal.adapter.JournalAdapter;
import com.obdera.yanxiu.journal.net.request.JournalCommentRequest;
import com.obdera.yanxiu.journal.net.api.JournalApi;
import com.obdera.yanxiu.journal.entity.Journal;
import com.obdera.yanxiu.journal.entity.JournalType;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JournalActivity extends BaseUIActivity {

    // 分类标签容器
    private LinearLayout categoryContainer;

    /**
     * Holds categoryContainer; scrollToCategory scrolls it sideways so a tab picked from the
     * create screen comes into view.
     */
    private HorizontalScrollView horizontalScroll;

    // 日志列表控件
    private XListView listView;

    /**
     * Wraps the tab row; it is shown once types load and hidden when the type request fails.
     */
    private RelativeLayout categoryLayout;

    /**
     * Read from the "millID" extra and also pushed into AppConfig for other code to read.
     */
    private String millId;

    /**
     * Only forwarded to the create screen as "assessPeriodID".
     */
    private String assessPeriodId;

    // 数据适配器
    private JournalAdapter adapter;

    // 加载错误页面
    private LoadErrLayout errLayout;

    // 日志列表
    private List<Journal> journalList;
    // 日志类型列表
    private List<JournalType> journalTypes;

    // 获取日志列表
    private JournalCommentRequest journalLoader;

    /**
     * Built on first use in loadJournalTypes and reused on later calls until cancelRequests sets
     * it back to null.
     */
    private JournalCommentRequest typeLoader;

    /**
     * Sent as the "typeID" request parameter on every list load; addCategoryTabs resets it to "0",
     * the id given to the leading "all" tab.
     */
    private String typeId = "";

    // -1 表示不恢复列表位置
    private int savedPosition = -1;

    /**
     * The tab row view currently drawn as selected; selectCategory reads it to restyle the old
     * tab, so it must be set by addCategoryTabs before any tab switch.
     */
    private View selectedView;

    /**
     * Index of the selected tab, which is the same position in journalTypes and in
     * categoryContainer's children.
     */
    private int currentIndex;

    @Override
    protected void initLayout() {
        super.setContentView(R.layout.activity_journal_layout);

    }

    @Override
    public TitleBarStyle getTopBar() {
        return null;
    }

    @Override
    protected void initData() {
        titleBar.getTitleText().setText("日志分享");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(R.drawable.nav_fb_selector);
        // 返回按钮
        titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        journalTypes = new ArrayList<JournalType>();
        journalList = new ArrayList<Journal>();
        // The adapter draws from journalList itself, so every change to that list must be followed
        // by notifyDataSetChanged.
        adapter = new JournalAdapter(journalList, new WeakReference<>(this));
        Intent intent = getIntent();

        if (intent != null) {
            millId = intent.getStringExtra("millID");
            AppConfig.setMillId(millId);
            assessPeriodId = intent.getStringExtra("assessPeriodID");
        }
    }

    @Override
    protected void initView() {

        listView = (XListView) findViewById(R.id.category_lv);
        // 错误页面
        errLayout = (LoadErrLayout) findViewById(R.id.load_err);
        categoryLayout = (RelativeLayout) findViewById(R.id.category_rl);
        categoryContainer = (LinearLayout) findViewById(R.id.category_ll);
        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontal_sv);

        // 设置数据源
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        // Needs the adapter from initData, so initData must run before this method.
        loadJournalTypes();
    }

    /**
     * Coming back from the detail or create screen empties the list and reloads page one for the
     * current typeId, or refetches the types if none were loaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        showLoading();
        if (adapter != null && journalList != null) {
            journalList.clear();
            adapter.notifyDataSetChanged();
        }
        if (journalTypes != null && journalTypes.size() > 0) {
            horizontalScroll.setVisibility(View.VISIBLE);
            loadJournals(0, 10);
        } else {
            loadJournalTypes();
        }
    }

    /** 添加日志分类标签 */
    private void addCategoryTabs(final List<JournalType> typeList) {
        // Rebuilding clears the old tabs and selection first, so calling this again after a reload
        // does not duplicate tabs.
        journalTypes.clear();
        categoryContainer.removeAllViews();
        currentIndex = 0;
        JournalType journalType = new JournalType();
        journalType.typeId = "0";
        journalType.typeName = "全部";
        journalTypes.addAll(typeList);
        // The synthetic "all" tab goes in front, so server types shift by one: three server types
        // give tabs 0 to 3, with the first server type at index 1.
        journalTypes.add(0, journalType);
        for (int i = 0; i < journalTypes.size(); i++) {
            View view = LayoutInflater.from(JournalActivity.this).inflate(R.layout.category_title_item, null);
            final JournalType journal = journalTypes.get(i);
            final int index = i;
            final TextView titleTV = (TextView) view.findViewById(R.id.title_tv);
            final View lineV = view.findViewById(R.id.line_v);
            // Tab 0 starts selected, which makes the first list load use typeId "0".
            if (i == 0) {
                titleTV.setTextColor(getResources().getColor(R.color.c_text_blue));
                selectedView = view;
                lineV.setVisibility(View.VISIBLE);
                typeId = journal.typeId;
            } else {
                titleTV.setTextColor(getResources().getColor(R.color.c_text_gray));
                lineV.setVisibility(View.GONE);
            }
            titleTV.setTextSize(20);
            titleTV.setText(journal.typeName);
            categoryContainer.addView(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing, so it does not
                    // trigger a reload.
                    if (currentIndex != index) {
                        typeId = journal.typeId;
                        currentIndex = index;
                        selectCategory(v);
                    }
                }
            });
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /** 点击分类 */
    private void selectCategory(View currentSelectedView) {
        // 显示加载
        showLoading();

        // 清空数据
        journalList.clear();
        adapter.notifyDataSetChanged();

        // Load-more is turned on before the request; the load callback turns it off again if the
        // page comes back short.
        listView.setPullLoadEnable(true);
        // Position 0 makes showJournals jump the list to the top for the new category.
        savedPosition = 0;
        // 加载该分类下的日志列表
        loadJournals(0, 10);

        // 上一次点击的分类
        TextView selectedTV = (TextView) selectedView.findViewById(R.id.title_tv);
        // selectedView still points at the previously selected tab here, because it is only
        // replaced at the end of this method.
        View selectedLineV = selectedView.findViewById(R.id.line_v);
        selectedTV.setTextColor(getResources().getColor(R.color.c_text_gray));
        selectedLineV.setVisibility(View.INVISIBLE);

        // 更新选中控件
        TextView currentTV = (TextView) currentSelectedView.findViewById(R.id.title_tv);
        View currentLineV = currentSelectedView.findViewById(R.id.line_v);
        currentTV.setTextColor(getResources().getColor(R.color.c_text_blue));
        currentLineV.setVisibility(View.VISIBLE);

        selectedView = currentSelectedView;
    }

    // 显示日志列表
    private void showListView() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        titleBar.getRightButton().setOnClickListener(this);
        titleBar.getLeftButton().setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so the list can be scrolled back here when it reloads after the detail
                // screen returns.
                savedPosition = listView.getFirstVisiblePosition();
                // Positions are one ahead of journalList indices, so row position 1 maps to
                // journalList index 0.
                Journal item = journalList.get(position - 1);
                Intent intent = new Intent(JournalActivity.this, JournalDetailActivity.class);

                intent.putExtra("blogContent",item.blogContent);
                intent.putExtra("iconUrl",item.iconUrl);
                intent.putExtra("blogID",item.blogId);
                intent.putExtra("blogName",item.blogName);
                // commentNum is a string that must hold a decimal integer, because
                // Integer.parseInt throws NumberFormatException otherwise.
                intent.putExtra("commentNum",Integer.parseInt(item.commentNum));
                intent.putExtra("publishTime",item.publishTime);
                intent.putExtra("readNum",item.readNum);
                intent.putExtra("userName",item.userName);
                intent.putExtra("typeName",item.typeName);
                startActivity(intent);
            }
        });

        listView.setXListViewListener(new XListView.OnXListViewListener() {

            @Override
            public void onRefresh() {
                if (!NetworkUtils.isConnected(context)) {
                    listView.stopRefresh();
                    ToastUtils.showMessage(context, "请连接网络");
                    return;
                }
                // Refresh and load-more keep the user's scroll position, so nothing is restored.
                savedPosition = -1;
                loadJournals(0, 10);
            }

            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isConnected(context)) {
                    listView.stopLoadMore();
                    ToastUtils.showMessage(context, "请连接网络");
                    return;
                }
                savedPosition = -1;
                // The next page starts one past the rows already shown, so a second load-more
                // after 20 rows asks for 21 to 31.
                loadJournals(adapter.getCount() + 1, 10);
            }
        }, AppConfig.getUserId(), "Category");

        errLayout.onRetry(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a connection, retry reloads only the list if types are already known;
                // otherwise it starts again from the type request.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    ToastUtils2.showToast(getApplicationContext(), "请连接网络");
                    return;
                } else if (journalTypes != null && journalTypes.size() > 0) {
                    loadJournals(0, 10);
                } else {
                    loadJournalTypes();
                }
            }
        });
    }

    @Override
    protected void onNetReload() {
        loadJournalTypes();
    }

    @Override
    protected void cancelRequests() {
        // Loaders are nulled after cancelling so the next load builds a new request and callback.
        if (journalLoader != null && journalLoader.isRunning()) journalLoader.cancel();
        if (typeLoader != null && typeLoader.isRunning()) typeLoader.cancel();
        journalLoader = null;
        typeLoader = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left_btn:
                onBackPressed();
                break;
            case R.id.bar_right_btn:
                Intent intent = new Intent(this, CreateJournalActivity.class);
                // The list passed includes the leading "all" tab, so currentIndex lines up with it
                // on the create screen.
                intent.putParcelableArrayListExtra("journal_type_list", (ArrayList<JournalType>) this.journalTypes);
                intent.putExtra("assessPeriodID", assessPeriodId);
                intent.putExtra("currentJournalIndex", currentIndex);
                // 920 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 920);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a post is created, the tab for the type it was posted under is selected, which
        // also reloads the list.
        if (requestCode == 920 && resultCode == CreateJournalActivity.resultCode && data != null) {
            typeId = data.getStringExtra("mSelectType");
            // A type id that is not found gives index 0, which falls back to the "all" tab.
            currentIndex = indexOfType(typeId);
            scrollToCategory(currentIndex);
        }
    }

    private int indexOfType(String typeId) {
        int index = 0;
        if (journalTypes != null && journalTypes.size() > 0 && typeId != null) {
            for (int i = 0; i < journalTypes.size(); i++) {
                JournalType journalType = journalTypes.get(i);
                // There is no break, so if ids repeat the last matching index wins.
                if (typeId.equals(journalType.typeId))
                    index = i;
            }
        }
        return index;
    }

    /**
     * Tab widths are summed up to the target so it sits at the left edge, for example tabs 120 and
     * 150 pixels wide give a scroll of 270 for index 2.
     */
    private void scrollToCategory(int index) {
        int scrollWidth = 0;
        for (int i = 0; i < index; i++) {
            scrollWidth += categoryContainer.getChildAt(i).getWidth();
        }
        // Reloads the list for typeId, which the caller must have set to this tab's id already.
        selectCategory(categoryContainer.getChildAt(index));
        horizontalScroll.scrollTo(scrollWidth, 0);
    }

    /**
     * 获取日志类型列表
     */
    private void loadJournalTypes() {
        showLoading(); // 显示加载
        // Hides any earlier error page before the request starts.
        errLayout.onErr(false);
        // 设置参数
        JournalApi api = JournalApi.GetJournalType;
        if (typeLoader == null) {
            typeLoader = new JournalCommentRequest<>(api, new ResultCallback<JournalType>() {

                @Override
                public void onResult(ResultData<JournalType> result) {
                    hideLoading();

                    // A non-zero code only hides the loading view and shows neither the tabs nor
                    // an error.
                    if (result.getCode().intValue() == 0) {
                        if (result.isSuccess()) {
                            List<JournalType> typeList = result.getList();
                            if (typeList == null || typeList.isEmpty()) {
                                showTypeLoadError();
                            } else {
                                onTypesLoaded(typeList);
                            }
                        } else {
                            showTypeLoadError();
                        }
                    }
                }
            }, 0);
        }
        typeLoader.start();
    }

    /**
     * The tabs are built before the list loads, because addCategoryTabs sets the typeId that
     * loadJournals sends.
     */
    private void onTypesLoaded(List<JournalType> typeList) {
        categoryLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        addCategoryTabs(typeList);
        loadJournals(0, 10);
    }

    private void loadJournals(final int start, final int count) {
        // A start of 0 means a fresh first page, so old rows are cleared before the new ones
        // arrive.
        if (start == 0) {
            journalList.clear();
            adapter.notifyDataSetChanged();
        }
        errLayout.onErr(false);
        // 设置参数
        RequestParams api = JournalApi.GetJournalList;
        api.addParam("workShopID", AppConfig.getWorkShopId());
        // The range runs from start to start plus count, for example 0 and 10 are sent as
        // startIndex "0" and endIndex "10".
        api.addParam("endIndex", "" + (start + count));
        api.addParam("startIndex", "" + start);
        api.addParam("typeID", typeId);
        // 获取日志列表
        if (journalLoader == null) {
            // Only a code of 0 counts as success, because of the success codes set just below.
            journalLoader = new JournalCommentRequest<>(api, new ResultCallback<Journal>() {

                @Override
                public void onResult(ResultData<Journal> result) {
                    hideLoading();
                    listView.hiddenProgressTitle();
                    listView.stopLoadMore();
                    if (result.isSuccess() && result.getList() != null) {
                        List<Journal> journal = result.getList();
                        if (journal != null && !journal.isEmpty()) {
                            showJournals(start, journal);
                        }
                        Logger.info(tag, "journalList == size == " + journal.size());
                        // 是否需要显示底部
                        if (journal.size() < count) {
                            listView.setPullLoadEnable(false);
                            Logger.info(tag, "小于---》不显示底部");
                        } else {
                            listView.setPullLoadEnable(true);
                            Logger.info(tag, "大于----》显示底部");
                        }
                        // 如果日志列表数据为空
                        if (journalList.size() == 0) {
                            showEmptyCategory();
                        }

                    } else if (!result.isSuccess() || "JsonError".equals(result.getError())) {
                        showLoadError();
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
            }, 0);
            journalLoader.setSuccessCodes(new int[] {0});
        }

        journalLoader.start();
    }

    private void showJournals(final int start, final List<Journal> journal) {
        listView.hiddenProgressTitle();
        // Uses a fixed threshold of 10, the page size every caller passes.
        if (journal.size() < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        showListView();
        // Jumps to the saved row first, and the rows are then appended and the adapter notified.
        if (savedPosition != -1) {
            listView.setSelection(savedPosition);
        }
        journalList.addAll(journal);
        Logger.info(tag, "mJournalList  == size == " + journalList.size());
        adapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        listView.setVisibility(View.GONE);
        errLayout.onErr(true);
        errLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
    }

    private void showTypeLoadError() {
        categoryLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errLayout.onErr(true);
        errLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
    }

    /**
     * Reuses the error page to show the empty message, and clears the list so the adapter shows no
     * stale rows under it.
     */
    private void showEmptyCategory() {
        listView.hiddenProgressTitle();
        listView.setPullLoadEnable(false);
        if (journalList != null) {
            journalList.clear();
            adapter.notifyDataSetChanged();
        }
        errLayout.onErr(true);
        errLayout.setErrText("该分类下还没有日志");
    }

}
