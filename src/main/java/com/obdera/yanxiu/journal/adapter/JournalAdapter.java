/*
 * Fills a journal list row from a Journal: text fields are copied in directly, the read and
 * comment counts go through format strings, and an avatar is loaded only when an icon URL is
 * present.
 */
package com.obdera.yanxiu.journal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.journal.entity.Journal;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.util.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 日志列表：作者、标题、摘要、类型、发布时间、阅读数、评论数
 */
public class JournalAdapter extends BaseListAdapter<Journal> {

	public JournalAdapter(List<Journal> list, WeakReference<? extends Context> contextRef) {
		super(list, contextRef);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and strings use the parent's context, not the weak reference held by the base
		// class.
		Context context = parent.getContext();
		if (convertView == null) {
			// Rows are reused through convertView, so every view below is rewritten to replace
			// values from an earlier item.
			convertView = LayoutInflater.from(context).inflate(R.layout.journal_list_item, parent, false);
		}
		Journal journal = list.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.head_iv);
		((TextView) convertView.findViewById(R.id.name_tv)).setText(journal.userName);
		((TextView) convertView.findViewById(R.id.title_tv)).setText(journal.blogName);
		((TextView) convertView.findViewById(R.id.summary_tv)).setText(journal.blogContent);
		((TextView) convertView.findViewById(R.id.type_tv)).setText(journal.typeName);
		((TextView) convertView.findViewById(R.id.date_tv)).setText(journal.publishTime);
		((TextView) convertView.findViewById(R.id.read_tv)).setText(
				context.getString(R.string.journal_read_num, journal.readNum));
		((TextView) convertView.findViewById(R.id.comment_tv)).setText(
				context.getString(R.string.journal_comment_num, journal.commentNum));
		// The default head is set first, so a reused row never keeps the previous avatar,
		// including when this item has no URL.
		head.setImageResource(R.drawable.headsculpture);
		// Skips empty URLs and the literal string "null".
		if (!TextUtils.isEmpty(journal.iconUrl) && !"null".equals(journal.iconUrl)) {
			ImageUtils.loadHeadImage(context, head, AppConfig.getUserId(), journal.iconUrl);
		}
		return convertView;
	}
}
