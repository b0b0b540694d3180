/*
 * Shows a list of forum posts with title, author, last reply time, reply count, a pinned or
 * featured badge and the avatar. When no topic type is set (the All view), each row also shows its
 * category name, looked up in the category list given at construction. setForums replaces the
 * posts, addForums appends a page, and both refresh the view.
 */
package com.obdera.yanxiu.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.entity.Categories;
import com.obdera.yanxiu.communication.entity.Forum;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表。选中“全部”（topicTypeId 为空）时每行标出帖子所属分类
 */
public class ForumListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Kept by reference, so categories loaded later into the same list are found by categoryName.
	 */
	private final List<Categories> categories;
	private final List<Forum> forums = new ArrayList<Forum>();
	/**
	 * An empty string stands for All; the setter turns null into empty, so getView only needs one
	 * emptiness check.
	 */
	private String topicTypeId = "";

	public ForumListAdapter(Context context, List<Categories> categories) {
		this.context = context;
		this.categories = categories;
	}

	public void setForums(List<Forum> list) {
		forums.clear();
		addForums(list);
	}

	public void addForums(List<Forum> list) {
		if (list != null) {
			forums.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearForums() {
		forums.clear();
		notifyDataSetChanged();
	}

	public void setTopicTypeId(String topicTypeId) {
		this.topicTypeId = topicTypeId == null ? "" : topicTypeId;
		notifyDataSetChanged();
	}

	public Forum getForum(int position) {
		return forums.get(position);
	}

	@Override
	public int getCount() {
		return forums.size();
	}

	@Override
	public Object getItem(int position) {
		return forums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Searches the categories in order and returns the name of the first matching ID, or an empty
	 * string when the ID is null, the list is null or nothing matches.
	 */
	private String categoryName(String id) {
		if (categories != null && id != null) {
			for (Categories c : categories) {
				if (id.equals(c.categoryId)) {
					return c.categoryName;
				}
			}
		}
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_list_item, parent, false);
		}
		Forum forum = forums.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.head_iv);
		ImageView level = (ImageView) convertView.findViewById(R.id.level_iv);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		TextView name = (TextView) convertView.findViewById(R.id.name_tv);
		TextView date = (TextView) convertView.findViewById(R.id.date_tv);
		TextView reply = (TextView) convertView.findViewById(R.id.reply_tv);
		TextView type = (TextView) convertView.findViewById(R.id.type_tv);

		title.setText(forum.title);
		name.setText(forum.userName);
		date.setText(forum.lastReplyTime);
		reply.setText(forum.replyCount);
		// With All selected, the row shows its category; under a single category the label is
		// hidden, because every row would show the same name.
		if (TextUtils.isEmpty(topicTypeId)) {
			type.setVisibility(View.VISIBLE);
			type.setText(categoryName(forum.topicType));
		} else {
			type.setVisibility(View.GONE);
		}
		// Pinned takes precedence over featured, so a post with both flags shows only the pinned
		// badge.
		if ("1".equals(forum.isTop)) {
			level.setImageResource(R.drawable.list_label_d);
			level.setVisibility(View.VISIBLE);
		} else if ("1".equals(forum.isDigest)) {
			level.setImageResource(R.drawable.list_label_j);
			level.setVisibility(View.VISIBLE);
		} else {
			level.setVisibility(View.GONE);
		}
		// The default head is reset first, so a recycled row never shows the previous poster's
		// avatar.
		head.setImageResource(R.drawable.headsculpture);
		if (!TextUtils.isEmpty(forum.iconUrl) && !"null".equals(forum.iconUrl)) {
			ImageUtils.loadImage(context, head, AppConfig.getUid(), forum.iconUrl);
		}
		return convertView;
	}
}
