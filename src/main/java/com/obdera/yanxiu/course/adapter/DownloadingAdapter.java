/*
 * Binds the in-progress Lesson downloads of one course to rows with a circular progress control, a
 * time/size label and a learning status, and reports taps on a row's progress area to an
 * OnVideoClickListener. For each row, getView builds a DownloadIndex from courseId and the
 * lesson's video id. It checks that index against the downloader's queue and against the task from
 * DownloadManagerHolder.getCurrentTask(), then chooses between the active-task look, the queued
 * look and a look driven by the lesson's own download status. Percentages come from the lesson's
 * stored progress or from computeProgress.
 */
package com.obdera.yanxiu.course.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager2;
import com.obdera.download.down.DownloadManagerHolder;
import com.obdera.download.down.DownloadTask;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.utils.CircleProgress;
import com.obdera.yanxiu.course.utils.TimeFormatter;

import java.util.ArrayList;

public class DownloadingAdapter extends BaseAdapter {
	private ArrayList<Lesson> videos;
	private LayoutInflater inflater;
	/**
	 * Read by VideoClickListener when a row is tapped; while it is null, taps do nothing.
	 */
	protected OnVideoClickListener listener;
	private DownloadManager2 downloader;
	/**
	 * Joined with each lesson's video id to form the DownloadIndex that is looked up in the queue.
	 */
	private String courseId;

	public DownloadingAdapter(Activity activity, ArrayList<Lesson> videos, String courseId,
			DownloadManager2 downloader) {
		inflater = activity.getLayoutInflater();
		this.downloader = downloader;
		this.courseId = courseId;
		this.videos = videos;
	}

	public int getCount() {
		return videos.size();
	}

	public Object getItem(int position) {
		if (position < videos.size())
			return videos.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		if (position < videos.size())
			return position;
		else
			return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadingViewHolder holder;
		if (convertView == null) {
			holder = new DownloadingViewHolder();
			convertView = inflater.inflate(R.layout.course_download_video_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.videoNameTextView);
			holder.downloadStatusText = (TextView) convertView.findViewById(R.id.videoDownloadStatusTextView);
			holder.lengthText = (TextView) convertView.findViewById(R.id.videoLengthTextView);
			holder.progressCircle = (CircleProgress) convertView.findViewById(R.id.download_progress);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progressLayout);

			holder.downloadPercentText = (TextView) convertView.findViewById(R.id.downloadProgressTextView);

			holder.statusImage = (ImageView) convertView.findViewById(R.id.statusImageView);
			holder.progressText = (TextView) convertView.findViewById(R.id.progressTextView);
			holder.statusText = (TextView) convertView.findViewById(R.id.statusTextView);
			holder.waitingText = (TextView) convertView.findViewById(R.id.downloadStatusTextView);
			convertView.setTag(holder);
		} else {
			holder = (DownloadingViewHolder) convertView.getTag();
		}
		if (videos != null && !videos.isEmpty() && videos.size() >= position) {
			Lesson video = videos.get(position);
			holder.nameText.setText(video.getName());
			// Starts at 0 and stays 0 in every branch without downloaded bytes, so those rows show
			// an empty ring and "0%".
			int percent = 0;

			String time = TimeFormatter.formatTime(video.getProgress());

			// A size suffix is added only when the file size is positive; otherwise only the time
			// is shown.
			if (video.getFileSize() > 0) {
				if (video.getLocked() == 0) {
					holder.lengthText.setText(time + "  (" + (Math.round((video.getFileSize() * 10L) / 1048576)) / 10.0
							+ "M)");
				} else {
					holder.lengthText.setText(time + "  (" + (Math.round((video.getFileSize() * 10L) / 1048576)) / 10.0
							+ "M)");
				}

			} else {
				
					holder.lengthText.setText(time);
				
				

			}

			// Resets the row to its idle look before the branches below, because the row may be a
			// recycled view left in another state.
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.progressCircle.setBackgroundResource(R.drawable.course_btn_download);
			holder.downloadStatusText.setVisibility(View.GONE);
			holder.downloadPercentText.setVisibility(View.GONE);
			DownloadTask curTask = DownloadManagerHolder.getCurrentTask();
			DownloadIndex curIndex = new DownloadIndex(this.courseId, video.getVideoId());
			// Queued lessons get the downloading background and a visible percent label. Among
			// them, only the one whose index equals the current task's index is treated as
			// running.
			if (downloader.getQueue().contains(curIndex)) {
				holder.downloadPercentText.setVisibility(View.VISIBLE);
				holder.downloadPercentText.setBackgroundResource(0);
				holder.progressCircle.setBackgroundResource(R.drawable.course_btn_downloading);
				if (curTask != null && curTask.getIndex().equals(curIndex)) {
					// For the running task, the lesson's own download progress is preferred; when
					// that is 0, computeProgress works the value out from the byte counts.
					if (video.getDownloadSize() > 0) {
						percent = video.getDownloadProgress();
						if (percent == 0) {
							percent = computeProgress(video);
						}
						holder.progressCircle.setMainProgress(percent);
						holder.progressCircle.setSubProgress(percent);
						holder.downloadPercentText.setText(percent + "%");
					} else {
						holder.progressCircle.setMainProgress(percent);
						holder.progressCircle.setSubProgress(percent);
						holder.downloadPercentText.setText(percent + "%");
					}
					holder.waitingText.setVisibility(View.GONE);
				} else {
					// For a lesson that is queued but not running, progress is computed from bytes
					// and the row is labelled "等待".
					if (video.getDownloadSize() > 0) {
						holder.progressCircle.setMainProgress(computeProgress(video));
						holder.progressCircle.setSubProgress(computeProgress(video));
						holder.downloadPercentText.setText(computeProgress(video) + "%");

					} else {
						holder.progressCircle.setMainProgress(percent);
						holder.progressCircle.setSubProgress(percent);
						holder.downloadPercentText.setText(percent + "%");
					}
					holder.waitingText.setVisibility(View.VISIBLE);
					holder.waitingText.setText("等待");
				}
			} else {
				holder.progressCircle.setBackgroundResource(R.drawable.course_btn_download);
				holder.waitingText.setVisibility(View.GONE);
				// For a lesson that is not queued, its download status chooses the look. Status 0
				// shows an empty ring; 1 hides the progress layout and shows the status text view;
				// 4 shows a pause image, the label "暂停" and a ring computed from bytes.
				if (video.getDownloadStatus() == 0) {
					holder.progressCircle.setMainProgress(percent);
					holder.progressCircle.setSubProgress(percent);
					holder.downloadPercentText.setText(percent + "%");
				} else if (video.getDownloadStatus() == 1) {
					holder.progressLayout.setVisibility(View.GONE);
					holder.downloadStatusText.setVisibility(View.VISIBLE);
				} else if (video.getDownloadStatus() == 4) {
					holder.progressCircle.setBackgroundResource(R.drawable.course_btn_downloading);
					holder.downloadPercentText.setVisibility(View.VISIBLE);
					holder.downloadPercentText.setText("");
					holder.downloadPercentText.setBackgroundResource(R.drawable.course_btn_download_pause_img);
					if (video.getDownloadSize() > 0) {
						holder.progressCircle.setMainProgress(computeProgress(video));
						holder.progressCircle.setSubProgress(computeProgress(video));

					} else {
						holder.progressCircle.setMainProgress(percent);
						holder.progressCircle.setSubProgress(percent);
					}
					holder.waitingText.setVisibility(View.VISIBLE);
					holder.waitingText.setText("暂停");
				}
			}
			// The name colour marks playable lessons; the length label is gray in both cases.
			if (video.isPlayable()) {
				holder.nameText.setTextColor(0xFFE9972E);
				holder.lengthText.setTextColor(Color.GRAY);
			} else {
				holder.nameText.setTextColor(0xFF222222);
				holder.lengthText.setTextColor(Color.GRAY);
			}
			// A new listener is attached on every bind, so a recycled row always reports the
			// lesson it now shows.
			holder.progressLayout.setOnClickListener(new VideoClickListener(this, video));
			// The lesson's title string is read as learning progress: null, empty or "0" means not
			// studied, "100" means finished, and any other value is shown followed by "%".
			if (video.getTitle() == null || "".equals(video.getTitle()) || "0".equals(video.getTitle())) {
				holder.statusImage.setImageResource(R.drawable.download_icon);
				holder.progressText.setText("");
				holder.statusText.setText("未学习");
				holder.statusText.setTextColor(0xFF585858);
			} else {
				holder.statusText.setTextColor(0xFF008FE8);
				if ("100".equals(video.getTitle())) {
					holder.statusImage.setImageResource(R.drawable.download_icon_over);
					holder.progressText.setText("");
					holder.statusText.setText("已学完");
				} else {
					holder.statusImage.setImageResource(R.drawable.download_icon_have);
					holder.progressText.setText(video.getTitle() + "%");
					holder.statusText.setText("正在进行");
				}
			}
		}

		return convertView;
	}

	// Downloaded share of the file in percent
	private int computeProgress(Lesson lesson) {
		int result = 0;
		try {
			// Divides the downloaded bytes by one hundredth of the file size in integer
			// arithmetic; e.g. 500,000 of 2,000,000 bytes gives 500,000 / 20,000 = 25. For a file
			// under 100 bytes that divisor is 0, so the guard leaves the result at 0.
			if (lesson.getFileSize() > 0 && (lesson.getFileSize() / 100) != 0) {
				result = lesson.getDownloadSize() / (lesson.getFileSize() / 100);
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return result;
	}

	public class DownloadingViewHolder {
		public TextView nameText;
		public TextView downloadStatusText;
		public TextView lengthText;
		public CircleProgress progressCircle;
		public LinearLayout progressLayout;
		public TextView downloadPercentText;
		public ImageView statusImage;
		public TextView progressText;
		public TextView statusText;
		public TextView waitingText;
	}

	/**
	 * Can be called after rows are bound, because the click handler reads this field at tap time.
	 */
	public void setListener(OnVideoClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the Lesson whose progress area was tapped.
	 */
	public static interface OnVideoClickListener {
		public void onVideoClick(Lesson video);
	}
}
