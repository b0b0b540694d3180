/*
 * Lists the workshops a journal can be shared to as check rows. Ticking a row flips that Mill's
 * own checked flag, so the list itself holds the selection. After each toggle the hosting
 * CreateJournalActivity is told whether every row is now checked.
 */
package com.obdera.yanxiu.journal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.journal.entity.Mill;
import com.obdera.yanxiu.journal.ui.CreateJournalActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 日志分享到的工作坊（可多选）；全部勾选时同步“全选”框
 */
public class MillCheckAdapter extends BaseListAdapter<Mill> {

	public MillCheckAdapter(List<Mill> list, WeakReference<? extends Context> contextRef) {
		super(list, contextRef);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.journal_mill_item, parent, false);
		}
		final Mill mill = list.get(position);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.mill_cb);
		((TextView) convertView.findViewById(R.id.mill_name_tv)).setText(mill.millName);
		// Set from the model on each bind because rows are recycled; the model, not the view,
		// holds the state.
		check.setChecked(mill.checked);
		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mill.checked = !mill.checked;
				check.setChecked(mill.checked);
				updateCheckAll();
			}
		};
		// Both the box and the whole row toggle. The listener is rebuilt on each bind so it
		// captures the Mill now shown in this recycled row.
		check.setOnClickListener(toggle);
		convertView.setOnClickListener(toggle);
		return convertView;
	}

	private void updateCheckAll() {
		Context context = getContext();
		if (context instanceof CreateJournalActivity) {
			// Starts false for an empty list, so "all" is never reported for zero workshops; three
			// rows with one unchecked also give false.
			boolean all = !list.isEmpty();
			for (Mill m : list) {
				all &= m.checked;
			}
			((CreateJournalActivity) context).setCheckAll(all);
		}
	}
}
