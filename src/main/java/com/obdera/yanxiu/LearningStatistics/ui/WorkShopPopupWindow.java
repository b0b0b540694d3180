/*
 * Shows the given workshops in a list inside a focusable popup and reports the tapped workshop's
 * id and name to a registered OnWorkShopSelectedListener. The constructor inflates the layout,
 * binds the adapter and sets the size, animation, background and outside-touch interceptor.
 * setListener may be called at any time before a tap.
 */
package com.obdera.yanxiu.LearningStatistics.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.yanxiu.LearningStatistics.adapter.WorkShopAdapter;
import com.obdera.yanxiu.LearningStatistics.model.WorkShop;
import com.obdera.yanxiu.R;

import java.util.List;

public class WorkShopPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Context context;
	private List<WorkShop> workShops;
	private ListView listView;
	private WorkShopAdapter adapter;
	private OnWorkShopSelectedListener listener;

	private View contentView;

	@SuppressLint("InflateParams")
	public WorkShopPopupWindow(Context context, List<WorkShop> workShops) {
		this.context = context;
		this.workShops = workShops;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater
				.inflate(R.layout.work_shop_popupwindow, null);

		listView = (ListView) contentView.findViewById(R.id.lv_workshops);
		bindAdapter();
		listView.setOnItemClickListener(this);

		this.setContentView(contentView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.AnimBottom);

		// Gives the popup a transparent background, since a color value of 0 is fully transparent.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setTouchable(true);
		this.setFocusable(true);

		this.setTouchInterceptor(new OutsideTouchListener(this));
	}

	private void bindAdapter() {
		// Creates the adapter only once, so a repeat call rebinds the same adapter over the same
		// list.
		if (adapter == null) {
			adapter = new WorkShopAdapter(
					workShops, context);
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no listener set, taps are ignored; position indexes workShops directly, so the
		// adapter must show that list in the same order.
		if (listener != null) {
			listener.onWorkShopSelected(workShops.get(position).getMillId(), workShops.get(position).getMillName());
		}
	}

	public void setListener(OnWorkShopSelectedListener listener) {
		this.listener = listener;
	}
}
