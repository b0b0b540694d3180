/*
 * Writes the exam checkbox state straight into PreferenceStore as the use-exam-check flag: checked
 * stores true and unchecked stores false. The held activity is not touched.
 */
package com.obdera.yanxiu.course.player;

import android.widget.CompoundButton;

import com.obdera.yanxiu.phone.prefs.PreferenceStore;

class ExamCheckListener implements CompoundButton.OnCheckedChangeListener{
    final PlayerSettingActivity activity;

    ExamCheckListener(PlayerSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PreferenceStore.getInstance().setUseExamCheck(true);
        } else {
            PreferenceStore.getInstance().setUseExamCheck(false);
        }
    }
}
