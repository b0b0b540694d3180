/*
 * Shows the seek bar's progress as a score label on the owning PointTestView while the thumb
 * moves; starting and stopping a drag do nothing.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.widget.SeekBar;

/**
 * 简答题自评分：拖动时显示所选分数。
 */
class ScoreSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final PointTestView owner;

	ScoreSeekBarListener(PointTestView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so changes made in code also update the label.
		owner.holder.questionScore.setText(progress + "分");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
