/*
 * Validates the feedback form and sends it. With a network, the trimmed message and contact text
 * are first stored on the activity. They are then checked in order: empty, over 300 characters,
 * under 6 characters, empty contact, and a contact that is neither an email nor a mobile number.
 * The first failing check shows its own warning and stops, and only a message that passes all of
 * them is handed to FeedbackSender.
 */
package com.obdera.yanxiu.personal;

import android.view.View;

import com.obdera.frame.analysis.FeedbackSender;
import com.obdera.frame.entity.Feedback;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.RegexUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.util.TipUtil;
import com.obdera.yanxiu.phone.util.TipUtil.TipType;

class FeedbackSubmitListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetUtil.isNetworkAvailable(activity.context)) {
            // 意见
            activity.feedbackMessage = activity.messageEdit.getText().toString().trim();
            // 邮箱
            activity.feedbackPhone = activity.phoneEdit.getText().toString().trim();
            // Length is taken from the trimmed text, so a message of 5 characters padded with
            // spaces still gets the minimum warning, and one of 301 characters gets the maximum
            // warning.
            int length = activity.feedbackMessage.length();
            if ("".equals(activity.feedbackMessage)) {
                TipUtil.showTipRes(activity.context, TipType.WARNING,
                        R.string.setting_feedback_input_content);
            } else if (300 < length) {
                TipUtil.showTipRes(activity.context, TipType.WARNING,
                        R.string.setting_feedback_max);
            } else if (6 > length) {
                TipUtil.showTipRes(activity.context, TipType.WARNING,
                        R.string.setting_feedback_min);
            } else if ("".equals(activity.feedbackPhone)) {
                // An empty contact opens a two-string dialog instead of a toast, and nothing is
                // sent.
                activity.showMessageDialog(R.string.setting_feed_back_input_phone1,
                        R.string.setting_feed_back_input_phone2);
            } else if (PathUtils.isNotNull(activity.feedbackPhone)) {
                // 手机号或邮箱校验
                if (!PathUtils.isEmail(activity.feedbackPhone)
                        && !RegexUtil.isMobile(activity.feedbackPhone)) {
                    TipUtil.showTipRes(activity.context, TipType.WARNING,
                            R.string.setting_feedback_input_email);
                } else {
                    new FeedbackSender(activity.context).send(new Feedback(activity.feedbackMessage, activity.feedbackPhone));
                }
            } else {
                new FeedbackSender(activity.context).send(new Feedback(activity.feedbackMessage, activity.feedbackPhone));
            }
        } else {
            // Without a network the form fields are not read at all.
            TipUtil.showTipRes(activity.context, TipType.WARNING, R.string.global_no_internet);
        }
    }
}
