/*
 * Builds the "Other" page in code as a ScrollView around a white vertical container, with a
 * three-row menu followed by a debug-mode section. Menu rows send clicks to OtherItemClickListener
 * by row index. The listeners call back into checkUpdate and openActivity. The debug section's
 * look is fixed from DebugMode.enabled when the view is built, and DebugModeToggleListener gets
 * the affected views so it can change them later.
 */
package com.obdera.yanxiu.personal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.log.DebugMode;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;

/**
 * 我的 > 其他
 */
public class OtherFragment extends Fragment {

    LinearLayout containerLayout;
    LinearLayout menuLayout;
    ScrollView scrollView;
    UpdateChecker updateChecker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 检查新app版本
        updateChecker = new UpdateChecker(getActivity(), false);
        // initContainer must run first because buildMenu and buildDebugItem both add into
        // containerLayout; the call order also puts the menu above the debug section.
        initContainer();
        buildMenu();
        buildDebugItem();
        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initContainer() {
        containerLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(params);
        containerLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView = new ScrollView(getActivity());
        // containerLayout is the ScrollView's single child, and scrollView is the view handed back
        // from onCreateView.
        scrollView.addView(containerLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void buildMenu() {
        menuLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(params);
        containerLayout.addView(menuLayout);

        // Row order sets the index each row's listener gets in bindItemClicks: 0 is feedback, 1 is
        // about us, 2 is check for updates.
        String[] items = new String[]{"意见反馈", "关于我们", "检查更新"};
        int size = items.length;
        for (int i = 0; i < size; i++) {
            // 构造列表项目
            View itemView = View.inflate(getActivity(),
                    R.layout.phone_personal_info_item, null);
            menuLayout.addView(itemView);

            TextView nameView = (TextView) itemView.findViewById(R.id.tv_desc);
            nameView.setText(items[i]);
            // Clears any drawables the inflated layout placed around the row label.
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Only the last row shows the version; a version name of "2.1" is shown as "V2.1" in
            // its content text.
            if (i == (size - 1)) {// 如果是“检查更新”，则增加客户端版本进行显示
                TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                tvContent.setText("V" + AppUtil.getVersionName(getActivity()));
            }
        }
        // Runs after every row is added, because listeners are bound by child position.
        bindItemClicks(menuLayout);
    }

    private void buildDebugItem() {
        View root = View.inflate(getActivity(), R.layout.phone_personal_chcek_layout, null);
        RelativeLayout tvContent = (RelativeLayout) root.findViewById(R.id.personal_check);
        RelativeLayout tvSendMsg = (RelativeLayout) root.findViewById(R.id.personal_putmessege);
        TextView tvDesc = (TextView) root.findViewById(R.id.tv_desc_debug);
        View line_buttom = root.findViewById(R.id.line_buttom_debug);
        // When debug mode is off, the send-message row is removed from layout, the bottom line is
        // hidden but still takes its space, and the label invites a tap. When it is on, the row is
        // shown and the label says debug mode is open.
        if (!DebugMode.enabled) {
            tvSendMsg.setVisibility(View.GONE);
            line_buttom.setVisibility(LinearLayout.INVISIBLE);
            tvDesc.setText("点击打开调试模式");
        } else {
            tvSendMsg.setVisibility(View.VISIBLE);
            tvDesc.setText("调试模式已打开");
        }
        containerLayout.addView(root);
        // The toggle listener gets the row, line and label so it can update them without
        // rebuilding this section.
        tvContent.setOnClickListener(new DebugModeToggleListener(this, tvSendMsg, line_buttom, tvDesc));
        tvSendMsg.setOnClickListener(new OtherFragmentActionListener(this));
    }

    private void bindItemClicks(LinearLayout menuLayout) {
        // menuLayout holds only the rows added in buildMenu, so child i is the row for items[i].
        int size = menuLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            View itemView = menuLayout.getChildAt(i);
            itemView.setOnClickListener(new OtherItemClickListener(this, getActivity(), i));
        }
    }

    final void checkUpdate() {
        // There are three outcomes: with no network the user gets the no-internet toast; with
        // network and a valid save path the update check runs; with network but an invalid save
        // path nothing happens and no message is shown.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            if (PathUtils.isValid(AppUtil.getSavePath(getActivity()))) {
                updateChecker.check();
            }
        } else {
            // 否则提示用户开启网络
            ToastUtils.show(getActivity(), R.string.global_no_internet);
        }
    }

    /**
     * Needs an attached activity, because getActivity() returns null after detach and this line
     * would then throw.
     */
    final void openActivity(Class<?> clazz) {
        getActivity().startActivity(new Intent(getActivity(), clazz));
    }

}
