/*
 * Shows one LearnRecord as ten fixed rows, each holding a label and one of the record's counts,
 * with a divider under each row. Row order is fixed by position in getView: position 0 is the
 * login count, 1 the log count, and so on up to 9, the score. Views are recycled through a
 * ViewHolder stored as the row's tag.
 */
package com.obdera.yanxiu.LearningStatistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DisplayUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.LearningStatistics.model.LearnRecord;

public class StatisticsAdapter extends BaseAdapter {
    private Context context;
    private LearnRecord statistics;

    public StatisticsAdapter(Context context, LearnRecord statistics) {
        this.context = context;
        this.statistics = statistics;
    }

    @Override
    public int getCount() {
        // Ten rows match positions 0 to 9 handled in getView. With no record the list is empty.
        return (statistics == null ? 0 : 10);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not data. The row content comes from the record inside
        // getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is given. A recycled row keeps its
        // holder in its tag, and positions 0 to 9 all set the label, count and divider again, so
        // old content is overwritten.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.statistics_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_statistics_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_statistics_number);
            holder.dividerView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams params = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getPx(1));
        params.leftMargin = DisplayUtil.getPx(30);

        if (statistics != null) {
            switch (position) {
                // Each case binds one label and count and sets the row's divider margin: 15 for
                // most rows and 10 for positions 2, 5 and 7. For example, position 2 shows
                // getResourcesNumber with margin 10.
                case 0:
                    bindItem(holder, "登录", statistics.getLoginNumber());
                    setDividerMargin(DisplayUtil.getPx(15), holder);
                    break;

                case 1:
                    bindItem(holder, "日志", statistics.getLogNumber());
                    setDividerMargin(DisplayUtil.getPx(15), holder);
                    break;

                case 2:
                    bindItem(holder, "资源", statistics.getResourcesNumber());
                    setDividerMargin(DisplayUtil.getPx(10), holder);
                    break;

                case 3:
                    bindItem(holder, "学时", statistics.getSchoolNumber());
                    setDividerMargin(DisplayUtil.getPx(15), holder);
                    break;

                case 4:
                    bindItem(holder, "作业", statistics.getHomeworkNumber());
                    setDividerMargin(DisplayUtil.getPx(15), holder);
                    break;

                case 5:
                    bindItem(holder, "活动", statistics.getActivityNumber());
                    setDividerMargin(DisplayUtil.getPx(10), holder);
                    break;

                case 6:
                    bindItem(holder, "交流", statistics.getCommunicationNumber());
                    setDividerMargin(DisplayUtil.getPx(15), holder);
                    break;

                case 7:
                    bindItem(holder, "评论", statistics.getCommentsNumber());
                    setDividerMargin(DisplayUtil.getPx(10), holder);
                    break;

                case 8:
                    bindItem(holder, "坊后台", statistics.getBgClassNumber());
                    setDividerMargin(DisplayUtil.getPx(15), holder);
                    break;

                case 9:
                    // The score row shows "--" when PathUtils.isEmpty holds for the score.
                    if (!PathUtils.isEmpty(statistics.getScore())) {
                        bindItem(holder, "成绩", statistics.getScore());
                    } else {
                        bindItem(holder, "成绩", "--");
                    }
                    setDividerMargin(DisplayUtil.getPx(15), holder);
                    break;

                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Builds fresh RelativeLayout params on every bind, so a recycled row takes the margin of its
     * new position. The divider is placed below rl_item_layout with height DisplayUtil.getPx(1).
     */
    private void setDividerMargin(int margin, ViewHolder holder) {
        if (holder == null || holder.dividerView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getPx(1));
        params.leftMargin = DisplayUtil.getPx(margin);
        params.addRule(RelativeLayout.BELOW, R.id.rl_item_layout);
        holder.dividerView.setBackgroundColor(0x99999999);
        holder.dividerView.setLayoutParams(params);
    }

    /**
     * Skips binding when the holder or either text view is missing, so a layout without those ids
     * leaves the row blank instead of throwing.
     */
    private void bindItem(ViewHolder holder, String title, String number) {
        if (holder == null || holder.titleView == null || holder.numberView == null) {
            return;
        }
        holder.titleView.setText(title);
        holder.numberView.setText(number);
    }

    class ViewHolder {
        public TextView titleView;
        public TextView numberView;
        public View dividerView;
    }
}
