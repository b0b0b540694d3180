/*
 * Pairs each bulletin type with a tab and a page for an indicator pager. getViewForTab shows the
 * type name, and getFragmentForPage creates a ReportListFragment for the type's number. Tabs and
 * pages both read the list passed in by reference, so its order and size decide both.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.baseui.indicator.view.indicator.IndicatorPagerHelper;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.ReportTypeEntity;
import com.obdera.yanxiu.consult.ui.ReportListFragment;

import java.util.List;

/**
 * 简报类型的标签和页面：每种类型一个标签，页面是该类型的简报列表。类型列表就是页面传入的列表。
 */
public class ReportPagerAdapter extends IndicatorPagerHelper.IndicatorFragmentPagerAdapter {

    private Context context;
    private List<ReportTypeEntity.BulletinTypeListBean> reportTypes;

    public ReportPagerAdapter(Context context, FragmentManager fragmentManager, List<ReportTypeEntity.BulletinTypeListBean> reportTypes) {
        super(fragmentManager);
        this.context = context;
        this.reportTypes = reportTypes;
    }

    @Override
    public int getCount() {
        return reportTypes.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The inflated root is cast to TextView below, so consult_item_report_tab must have a
        // TextView as its root.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.consult_item_report_tab, container, false);
        }
        ((TextView) convertView).setText(reportTypes.get(position).getBulletinTypeName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Only the numeric type is handed to the fragment, not its name.
        return ReportListFragment.newInstance(reportTypes.get(position).getBulletinType());
    }
}
