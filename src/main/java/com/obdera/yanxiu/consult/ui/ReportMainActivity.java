/*
 * Shows report categories as a scrollable tab strip linked to a pager, plus a drop-down grid of
 * the same categories. initViews sets up the status views, the tab strip, the pager adapter and
 * the helper that links tabs to pages, then fetches the categories. A successful result is
 * appended to reportTypes, the list given to both the pager adapter and the grid adapter.
 * selectedPosition is the shared cursor: page changes and grid taps write it, and the popup reads
 * it to highlight the current category.
 */
package com.obdera.yanxiu.consult.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.indicator.view.indicator.Indicator;
import com.obdera.baseui.indicator.view.indicator.IndicatorPagerHelper;
import com.obdera.baseui.indicator.view.indicator.ScrollIndicatorView;
import com.obdera.baseui.indicator.view.indicator.slidebar.ColorScrollBar;
import com.obdera.baseui.indicator.view.indicator.transition.TextColorTransition;
import com.obdera.baseui.indicator.view.viewpager.SViewPager;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.view.EmptyView;
import com.obdera.yanxiu.communication.view.LoadingView2;
import com.obdera.yanxiu.consult.adapter.CategoryAdapter;
import com.obdera.yanxiu.consult.adapter.ReportPagerAdapter;
import com.obdera.yanxiu.consult.entity.gsonbean.ReportTypeEntity;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 研修简报列表页面
 *
 */

public class ReportMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView arrowImage;
    private ScrollIndicatorView indicatorView;
    private SViewPager viewPager;
    private FrameLayout tipsRootView;
    private EmptyView loadingView;
    private LoadingView2 errorView;

    private ReportPagerAdapter pagerAdapter;
    private IndicatorPagerHelper indicatorHelper;
    private PopupWindow categoryPopup;
    private CategoryAdapter categoryAdapter;

    /**
     * Filled only by a successful loadReportTypes result; the pager adapter and, once built, the
     * category grid adapter are both handed this same list reference.
     */
    private List<ReportTypeEntity.BulletinTypeListBean> reportTypes = new ArrayList<>();
    /**
     * Index of the current tab. It starts at 0, so the first category is highlighted before any
     * page change or grid tap updates it.
     */
    private int selectedPosition = 0;

    @Override
    protected void initLayout() {

    }

    @Override
    protected void setupContentView() {
        this.setContentView(R.layout.consult_activity_report_main_layout);
    }

    @Override
    protected void initViews() {
        // Both status views are created hidden and stacked inside tips_root_view; loadReportTypes
        // and showError make them visible later.
        tipsRootView = (FrameLayout) this.findViewById(R.id.tips_root_view);
        errorView = new LoadingView2(this);
        errorView.hide();
        tipsRootView.addView(errorView.getView());
        loadingView = new EmptyView(this);
        loadingView.hide();
        tipsRootView.addView(loadingView.getView());
        this.findViewById(R.id.leftButton).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.titlebarTextView)).setText("研修简报");
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        indicatorView = (ScrollIndicatorView) findViewById(R.id.siv_type);
        viewPager = (SViewPager) findViewById(R.id.svp_report);
        // With setCanScroll(false) the pager is moved from code: the tab strip listener and the
        // grid click both call setCurrentItem.
        viewPager.setCanScroll(false);

        //设置导航条
        int selectColor = ContextCompat.getColor(context, R.color.main_color);
        int unselectedColor = ContextCompat.getColor(context, R.color.black999999);
        // The selected tab text uses main_color and the others use black999999, applied through
        // the transition listener.
        indicatorView.setOnTransitionListener(new TextColorTransition().setColor(selectColor, unselectedColor));
        Resources resources = getResources();
        ColorScrollBar flexibleSpringBar = new ColorScrollBar(ViewUtils.getContext(),
                resources.getColor(R.color.main_color), ColorScrollBar.GRAVITY_BOTTOM);

        // Fixed size for the main_color underline drawn at the bottom of the selected tab.
        flexibleSpringBar.setWidth(140);
        flexibleSpringBar.setHeight(4);
        indicatorView.setScrollBar(flexibleSpringBar);
        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preselect) {
                // Forwards the tapped tab index to the helper so the pager follows the strip.
                indicatorHelper.setCurrentItem(select, true);
            }

        });

        // The adapter is built over reportTypes while it is still empty; loadReportTypes fills the
        // list and then calls notifyDataSetChanged.
        pagerAdapter = new ReportPagerAdapter(context, getSupportFragmentManager(), reportTypes);
        indicatorHelper = new IndicatorPagerHelper(indicatorView, viewPager);
        indicatorHelper.setOnIndicatorPageChangeListener(new IndicatorPagerHelper.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int position, int selectTab) {
                // Keeps selectedPosition in step with page changes so the popup opens with the
                // current category highlighted.
                selectedPosition = selectTab;
                Log.d(tag, "onIndicatorPageChange:position == " + position);
            }
        });
        // Attached before loadReportTypes runs, so the later notifyDataSetChanged reaches an
        // adapter that is already bound to the helper.
        indicatorHelper.setAdapter(pagerAdapter);
        loadReportTypes();

    }

    /**
     * With no network, this shows the network-style error with retry at once and sends nothing.
     * Otherwise, a non-empty list whose first item has code 1 is appended to reportTypes. A
     * different code shows the server message, and a null or empty list shows the no-reports
     * message. Every retry runs this method again and appends to the same list.
     */
    private void loadReportTypes() {
        if (NetworkUtils.isNetworkAvailable(ModelApplication.context)) {
            ConsultApi.getReportTypes(new ResultCallback() {
                @Override
                public void onResult(ResultData resultData) {
                    loadingView.hide();
                    if (resultData.getList() != null && resultData.getList().size() > 0) {
                        ReportTypeEntity entity = (ReportTypeEntity) resultData.getList().get(0);
                        if (entity != null && entity.getCode() == 1) {
                            errorView.hide();
                            reportTypes.addAll(entity.getBulletinTypeList());
                            // Appends instead of replacing, then refreshes the pager adapter over
                            // the shared list.
                            pagerAdapter.notifyDataSetChanged();
                        } else {
                            errorView.setMessage(entity.getMsg());
                            showError(false);
                        }
                    } else {
                        errorView.setMessage("暂无简报");
                        showError(false);
                    }
                }
            });
        } else {
            loadingView.hide();
            errorView.setMessage("网络异常");
            showError(true);
        }
    }

    /**
     * hasIntent is passed to setNetworkError and is true only on the no-network path; the retry
     * listener runs loadReportTypes again.
     */
    private void showError(boolean hasIntent) {
        errorView.setVisible(true);
        errorView.setNetworkError(hasIntent);
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReportTypes();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListeners() {
        arrowImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViews() {
    }

    /**
     * There are three cases. A popup that is showing is dismissed and dropped, so the next tap
     * rebuilds it. An existing hidden popup, closed by a grid tap or a touch, is shown again below
     * the tab strip. With no popup, one is built first. Every show sets the grid highlight from
     * selectedPosition and switches the arrow to the collapse icon.
     */
    private void toggleCategoryPopup() {
        if (categoryPopup != null) {
            if (categoryPopup.isShowing()) {
                categoryPopup.dismiss();
                categoryPopup = null;
            } else {
                categoryPopup.showAsDropDown(indicatorView);
                categoryAdapter.setSelectedPosition(selectedPosition);
                arrowImage.setImageResource(R.drawable.jl_btn_packup);
            }
        } else {
            createCategoryPopup();
            if (categoryPopup != null) {
                categoryPopup.showAsDropDown(indicatorView);
                categoryAdapter.setSelectedPosition(selectedPosition);
                arrowImage.setImageResource(R.drawable.jl_btn_packup);
            }
        }
    }

    /**
     * Builds a full-screen popup that holds a grid of the categories. The grid adapter gets
     * reportTypes as it stands now; the popup is rebuilt only after an arrow tap has dropped it.
     */
    private void createCategoryPopup() {

        View categoryView = LayoutInflater.from(this).inflate(R.layout.categories_layout, null);
        categoryPopup = new PopupWindow(categoryView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        categoryPopup.setContentView(categoryView);
        GridView categoryGv = (GridView) categoryView.findViewById(R.id.category_gv);
        categoryAdapter = new CategoryAdapter(this);
        categoryGv.setAdapter(categoryAdapter);
        categoryAdapter.setData(reportTypes);
        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                categoryAdapter.setSelectedPosition(position);
                // Moves the pager through the helper and also sets the strip directly, so both
                // show the chosen category before the popup closes.
                indicatorHelper.setCurrentItem(position, true);
                indicatorView.setCurrentItem(position);
                categoryPopup.dismiss();
            }
        });

        categoryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the popup's root view close it; returning false leaves the
                // event unconsumed.
                categoryPopup.dismiss();
                return false;
            }
        });
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whatever its cause, restores the expand arrow.
                arrowImage.setImageResource(R.drawable.jl_btn_open);
            }
        });
        categoryPopup.update();
        // A background drawable together with setOutsideTouchable and setFocusable lets an outside
        // touch or the back key close the popup.
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.trans_nine));
        categoryPopup.setBackgroundDrawable(dw);
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // leftButton closes the page; iv_arrow toggles the category popup.
        switch (v.getId()){
            case R.id.leftButton:
                this.finish();
                break;
            case R.id.iv_arrow:
                toggleCategoryPopup();
                break;
        }
    }

    /**
     * Starts the page with no extras; the categories are fetched when its views are set up.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ReportMainActivity.class);
        context.startActivity(intent);
    }
}
