/*
 * Lists the options of one question. Each row shows the option value and text plus a check icon
 * whose look depends on the option's check state and the question type. Whether rows use the rich
 * ExamView layout or a plain TextView is decided once, in the constructor, and applies to every
 * row. Plain text goes through Html.fromHtml with an HtmlImageGetter that reads imagePath from
 * this adapter. Icon taps reach the listener through OptionClickListener.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.yanxiu.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 练习选项内容适配器
 */
public class PointTestOptionAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public class OptionViewHolder {
		public TextView textView;
		public ExamView richView;
		public View container;
		public ImageView icon;
	}

	/** 选项数据 */
	private List<QuestionOption> items;
	/** 当前题目 */
	PointTestQuestion question;
	/** 选项点击监听器 */
	OptionSelectListener listener;

	/** 根据当前试题的选项创建适配器；首个选项含表格或图片时使用富文本视图 */
	public PointTestOptionAdapter(Context context, List<QuestionOption> items, PointTestQuestion question, OptionSelectListener listener) {
		this.listener = listener;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.question = question;
		// imagePath is the external storage root plus the configured imagepath entry. It is set
		// before the image getter is created, and the getter caches downloaded images there.
		imagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + BaseConfig.getInstance().getConfig().getProperty("imagepath");
		imageGetter = new HtmlImageGetter(this);
		// Only the first option is checked, and only for these four exact spellings, so "<Img" is
		// not detected. An empty list keeps the plain layout.
		if (items.size() > 0) {
			String content = items.get(0).getOption();
			if (content.contains("<table") || content.contains("<img") || content.contains("<TABLE") || content.contains("<IMG"))
				hasRichContent = true;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the option.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (hasRichContent)
				convertView = inflater.inflate(R.layout.exam_opions_webview, null);
			else
				convertView = inflater.inflate(R.layout.exam_opions_item, null);
		}
		// A recycled view already carries its holder. A fresh view gets one, and its click
		// listener is attached once per view, not once per bind.
		OptionViewHolder holder = (OptionViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new OptionViewHolder();
			if (hasRichContent)
				holder.richView = (ExamView) convertView.findViewById(R.id.valueTextView);
			else
				holder.textView = (TextView) convertView.findViewById(R.id.valueTextView);
			holder.container = convertView.findViewById(R.id.RelativeLayout01);
			holder.icon = (ImageView) convertView.findViewById(R.id.iconImageview);
			convertView.setTag(holder);
			holder.icon.setOnClickListener(new OptionClickListener(this));
		}
		// The tag is reset on every bind because a recycled icon can show a different position;
		// OptionClickListener reads it.
		holder.icon.setTag(position);
		// For example, value "A" with option "x<5" gives "A.x<5".
		String value = items.get(position).getValue() + "." + items.get(position).getOption();
		if (hasRichContent)
			holder.richView.loadContent(value);
		else {
			// Removes newline-tab pairs before the "<digit" escaping, so "A.\n\tx<5" becomes
			// "A.x<5", which is passed on as "A.x&lt;5".
			value = value.replace("\n\t", "");
			// 将“<数字”转义，避免被当作HTML标签
			Matcher matcher = tagPattern.matcher(value);
			// Each "<" followed by a digit becomes "&lt;" plus that digit, so "a<5" shows as "a<5"
			// instead of starting a tag.
			while (matcher.find())
				value = value.replace(matcher.group(), "&lt;" + matcher.group().replace("<", ""));
			holder.textView.setText(Html.fromHtml(value, imageGetter, null));
		}
		// A state of 0 is drawn as unselected; any other value is drawn as selected.
		if (Integer.valueOf(items.get(position).getCheckState()) == 0) {// 未选中选项
			// Question type 2 uses the multi-choice icons; every other type uses the single-choice
			// icons.
			if (question.getQuestionType() == 2) // 多选框
				holder.icon.setImageResource(R.drawable.exam_icon_uncheckd);
			else
				holder.icon.setImageResource(R.drawable.exam_icon_uncheckd_single);
			if (!hasRichContent)
				holder.textView.setTextColor(0xff3e3e3e);
			holder.container.setBackgroundResource(R.drawable.exam_option_item_bg);
		} else {
			if (question.getQuestionType() == 2) // 多选框
				holder.icon.setImageResource(R.drawable.exam_icon_checked);
			else
				holder.icon.setImageResource(R.drawable.exam_icon_checked_single);
			if (!hasRichContent)
				holder.textView.setTextColor(0xff0078c4);
			holder.container.setBackgroundColor(0xffeaeaea);// 选中选项背景色
		}
		return convertView;
	}

	String imagePath;
	private HtmlImageGetter imageGetter;
	/**
	 * Matches "<" followed by a single digit.
	 */
	private Pattern tagPattern = Pattern.compile("<\\d");
	private boolean hasRichContent = false;
}
