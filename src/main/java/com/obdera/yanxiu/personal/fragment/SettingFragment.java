/*
 * Builds the settings screen in code: a white vertical LinearLayout inside a ScrollView that holds
 * a three-row menu. Rows 0 and 1 show a name and an icon; the last row inflates its own layout and
 * gets no text or icon here. Each row gets a SettingItemClickListener keyed by its position, and
 * index 2 leads to clearCache, which clears the caches and shows a success or failure tip.
 */
package com.obdera.yanxiu.personal.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.extra.CacheManager;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.util.TipUtil;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends Fragment {
	ScrollView scrollView;
	LinearLayout containerLayout;
	LinearLayout menuLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first: initMenuItems adds its menu to containerLayout, which is still null
		// until initLayout creates it.
		initLayout();

		initMenuItems();
		// The ScrollView is the root view, so the inflater and container arguments are not used.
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

	private void initLayout() {
		containerLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerLayout.setLayoutParams(lp);
		containerLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		containerLayout.setOrientation(LinearLayout.VERTICAL);

		scrollView = new ScrollView(getActivity());
		scrollView.addView(containerLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	
	
	private void initMenuItems() {
		menuLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setLayoutParams(lp);
		containerLayout.addView(menuLayout);
		int[] icons = { R.drawable.phone_my_set_play, 
				R.drawable.phone_my_set_down,
				R.drawable.phone_my_set_delete };
		String[] names = { "播放设置", "下载设置", "清除缓存" };
		int count = names.length;
		for (int i = 0; i < count; i++) {
			// The final entry, 清除缓存, uses its own layout, so names[2] and icons[2] are never
			// applied.
			if(i == count - 1){
				View view = View.inflate(getActivity(), R.layout.phone_setting_cline, null);
				menuLayout.addView(view);
			}else{
				View view = View.inflate(getActivity(), R.layout.phone_personal_item, null);
				menuLayout.addView(view);
				TextView textView = (TextView) view.findViewById(R.id.item_name);
				textView.setText(names[i]);
				textView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(icons[i]), null, null, null);
			}
		}
		setItemClickListeners(menuLayout);
	}

	private void setItemClickListeners(LinearLayout menuLayout) {
		// Listeners are keyed by child position, which matches the names order because the loop
		// above adds exactly one child per name.
		for (int i = 0; i < menuLayout.getChildCount(); i++) {
			View menuView = menuLayout.getChildAt(i);
			menuView.setOnClickListener(new SettingItemClickListener(this,getActivity(), i));
		}

	}

	public void clearCache() {
		// The analytics event is sent before clearing, so it is recorded whether or not clearing
		// succeeds.
		MobclickAgent.onEvent(getActivity(), "664");
		// Any exception shows the failure tip; if clear throws, clearFiles is skipped.
		try {
			CacheManager.clear(getActivity());
			CacheManager.clearFiles();
			TipUtil.showTipIcon(getActivity(), R.drawable.phone_my_set_delete_ok, R.string.setting_clear_cache_success);
		} catch (Exception e) {
			e.printStackTrace();
			TipUtil.showTipRes(getActivity(), TipUtil.TipType.ERR, R.string.setting_clear_cache_fail);
		}
	}

}
