/*
 * Builds a pull-to-refresh profile screen: a header plus one group of label/value rows filled from
 * SessionState. The host activity must implement TaskCallback, because onAttach casts it. onResume
 * clears the content and rebuilds it. refresh then asks PersonalApi for user info and rebuilds the
 * rows again in its callback if the fragment is still attached. Row clicks go to listener classes
 * that get this fragment and the row position; openModifyPage starts PersonalModifyActivity with a
 * ModifyInfo, and showModifiedValue and refreshIfUnsaved later find the row again by type code and
 * index.
 */
package com.obdera.yanxiu.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.callback.TaskCallback;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.personal.PersonalModifyActivity;
import com.obdera.yanxiu.personal.profile.InfoItemHolder;
import com.obdera.yanxiu.personal.profile.InfoListHolder;
import com.obdera.yanxiu.personal.profile.SimpleHeaderHolder;
import com.obdera.yanxiu.personal.userinfo.PersonalApi;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoFragment extends Fragment {

    /**
     * Travels as an Intent extra, hence Serializable. type picks the row group in findItemView
     * (17, 48 or 80), index is the row position inside that group, and value is the text.
     */
    public static class ModifyInfo implements Serializable {
        public int type;
        public int index;
        public String value;
    }

    //设置包裹布局，便于监听刷新
    SwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    LinearLayout contentLayout;

    public SimpleHeaderHolder headerView;
    InfoListHolder personalGroup;
    InfoListHolder teachingGroup;
    InfoListHolder announcementGroup;

    /**
     * Keyed by "userName", "teacherName", "idCard", "schoolName" and "announced"; loadUserInfo
     * refills this same map in place.
     */
    Map<String, String> userInfo;
    TaskCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (TaskCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return buildRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            headerView.noop();
        }
        // Clearing first keeps a repeat resume from stacking a second header and row group under
        // the old ones.
        contentLayout.removeAllViews();
        initHeader();
        buildInfoGroup();
        refresh();
    }

    private void initHeader() {
        headerView = new SimpleHeaderHolder(getActivity());
        headerView.getView().setOnClickListener(new PersonalInfoDialogListener(this));
        contentLayout.addView(headerView.getView());
    }

    private void buildInfoGroup() {
        personalGroup = new InfoListHolder(getActivity());
        List<InfoItemHolder.InfoItem> infos = new ArrayList<InfoItemHolder.InfoItem>();
        // Must run before the rows below are created, since each row reads its value from
        // userInfo.
        loadUserInfo();

        infos.add(new InfoItemHolder.InfoItem("用户名", userInfo.get("userName")));
        infos.add(new InfoItemHolder.InfoItem("教师姓名", userInfo.get("teacherName")));
        infos.add(new InfoItemHolder.InfoItem("身份证号", userInfo.get("idCard")));
        infos.add(new InfoItemHolder.InfoItem("学校", userInfo.get("schoolName")));

        // Joins period, grade and subject with spaces, skipping any equal to "未填写"; e.g. "初中",
        // "未填写", "数学" gives "初中 数学", and all three skipped gives "".
        StringBuilder subjectBuilder = new StringBuilder();

        if (!"未填写".equals(SessionState.getPeriodName())) {
            subjectBuilder.append(SessionState.getPeriodName());
        }

        if (!"未填写".equals(SessionState.getGradeName())) {
            subjectBuilder.append(" " + SessionState.getGradeName());
        }

        if (!"未填写".equals(SessionState.getSubjectName())) {
            subjectBuilder.append(" " + SessionState.getSubjectName());
        }

        infos.add(new InfoItemHolder.InfoItem("学术分类", subjectBuilder.toString()));
        infos.add(new InfoItemHolder.InfoItem("研修宣言", userInfo.get("announced")));
        personalGroup.bindItems(infos);

        ViewGroup itemsView = (ViewGroup) personalGroup.getView();
        contentLayout.addView(itemsView);

        // Position i in the group view is the index handed to the row's click listener, which
        // findItemView later uses with type 17 to locate the same row.
        int size = itemsView.getChildCount();
        for (int i = 0; i < size; i++) {
            View itemView = itemsView.getChildAt(i);
            itemView.setOnClickListener(new PersonalInfoItemClickListener(this, i, itemView));
        }
    }

    /**
     * The view must carry an InfoItemHolder as its tag; the description text is returned trimmed.
     */
    final String getItemText(View v) {
        InfoItemHolder holder = (InfoItemHolder) v.getTag();
        return holder.descView.getText().toString().trim();
    }

    /**
     * The value sent is always the session's study announcement. The activity starts the page, so
     * request code 9076 comes back to the activity's onActivityResult, not to this fragment.
     */
    final void openModifyPage(int type, int index, String mContent) {
        Intent intent = new Intent(getActivity(), PersonalModifyActivity.class);
        ModifyInfo info = new ModifyInfo();
        info.value = SessionState.getStudyAnnounced();
        info.type = type;
        info.index = index;
        intent.putExtra("modify_info", info);
        getActivity().startActivityForResult(intent, 9076);
    }

    //设置刷新布局
    private View buildRootView() {
        // Nesting is refreshLayout, then scrollView, then contentLayout; only contentLayout is
        // cleared and refilled on each rebuild.
        refreshLayout = new SwipeRefreshLayout(getActivity());
        contentLayout = InfoListHolder.createContainer(getActivity());
        scrollView = new ScrollView(getActivity());
        scrollView.addView(contentLayout);
        refreshLayout.addView(scrollView);
        refreshLayout.setColorSchemeColors(Color.WHITE, Color.parseColor("#0099ff"), Color.parseColor("#ff9900"), Color.WHITE);
        refreshLayout.setOnRefreshListener(new PersonalInfoRefreshListener(this));
        return refreshLayout;
    }

    /**
     * The scroll runnable is posted to a Handler on the current thread's looper, so it runs after
     * the current message finishes.
     */
    private void finishRefresh() {
        refreshLayout.setRefreshing(false);
        Handler handler = new Handler();
        handler.post(new PersonalInfoScrollRunnable(this));
    }

    /**
     * Without a network only the spinner is stopped; with one, the spinner shows while the request
     * is started.
     */
    final void refresh() {
        if (NetUtil.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(true);
            // The rows are rebuilt from the session once the reply is stored.
            PersonalApi.requestUserInfo(new Runnable() {
                @Override
                public void run() {
                    // A null activity means the fragment is detached, so the rebuild is skipped
                    // because the holders need a context.
                    if (getActivity() != null) {
                        contentLayout.removeAllViews();
                        initHeader();
                        buildInfoGroup();
                    }
                }
            });
            // Right after starting the request, this method reloads userInfo from the session and
            // ends the spinner.
            loadUserInfo();
            finishRefresh();
        } else {
            finishRefresh();
        }
    }

    /**
     * A null result always refreshes. Otherwise it refreshes only when the row's content tag is
     * false, i.e. when showModifiedValue did not mark it as replacing an existing value.
     */
    public void refreshIfUnsaved(ModifyInfo resultInfo) {
        if (resultInfo != null) {
            InfoItemHolder itemHolder = findItemView(resultInfo);
            if (itemHolder != null) {
                if (!(Boolean) itemHolder.contentView.getTag()) {
                    refresh();
                }
            }
        } else {
            refresh();
        }
    }

    /**
     * The tag becomes true only when the old text was non-empty and not "未填写". For example,
     * replacing "未填写" leaves the tag as it was, so refreshIfUnsaved still refreshes.
     */
    public void showModifiedValue(ModifyInfo resultInfo) {
        String newValue = resultInfo.value;
        InfoItemHolder itemHolder = findItemView(resultInfo);
        if (itemHolder != null) {
            TextView contentView = itemHolder.contentView;
            String oldContent = contentView.getText().toString();
            if (!TextUtils.isEmpty(oldContent) && !"未填写".equals(oldContent)) {
                contentView.setTag(true);
            }
            contentView.setText(newValue);
            contentView.requestFocus();
        }
    }

    private InfoItemHolder findItemView(ModifyInfo resultInfo) {
        int parent = resultInfo.type;
        int index = resultInfo.index;
        InfoItemHolder itemHolder = null;
        // Any type other than 17, 48 or 80 returns null, and both callers then leave the row
        // alone.
        switch (parent) {
            case 17:
                itemHolder = personalGroup.getItem(index);
                break;
            case 48:
                itemHolder = teachingGroup.getItem(index);
                break;
            case 80:
                itemHolder = announcementGroup.getItem(index);
                break;
        }
        return itemHolder;
    }

    /**
     * A missing school becomes a single space while the other fields become "未填写". The school and
     * announcement values also count the literal text "null" as missing.
     */
    private void loadUserInfo() {
        if (userInfo == null) {
            userInfo = new HashMap<String, String>();
        } else {
            userInfo.clear();
        }
        String AdminName = SessionState.getAdminName();
        String TeacherName = SessionState.getTeacherName();
        String IdCard = SessionState.getIdCard();
        String SchoolName = SessionState.getSchoolName();
        String StudyAnnounced = SessionState.getStudyAnnounced();
        if (!AdminName.equals(null)) {
            userInfo.put("userName", AdminName);
        } else {
            userInfo.put("userName", "未填写");
        }
        if (!TeacherName.equals(null)) {
            userInfo.put("teacherName", TeacherName);
        } else {
            userInfo.put("teacherName", "未填写");
        }
        if (!IdCard.equals(null)) {
            userInfo.put("idCard", IdCard);
        } else {
            userInfo.put("idCard", "未填写");
        }
        if (!SchoolName.equals(null) && !"null".equals(SchoolName)) {
            userInfo.put("schoolName", SchoolName);
        } else {
            userInfo.put("schoolName", " ");
        }

        if (!StudyAnnounced.equals(null) && !"null".equals(StudyAnnounced)) {
            userInfo.put("announced", StudyAnnounced);
        } else {
            userInfo.put("announced", "未填写");
        }
    }
}
