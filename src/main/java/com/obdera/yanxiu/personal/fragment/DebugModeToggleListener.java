/*
 * Toggles the app-wide debug mode from a settings row and shows or hides the given container and
 * divider to match, updating the label text. Turning it on installs a log listener bound to the
 * fragment's activity, logs app and device info and notifies BaseActivity. Turning it off hides
 * the views, notifies BaseActivity and clears the flag last.
 */
package com.obdera.yanxiu.personal.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.debug.DebugLogListener;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.info.AppInfo;
import com.obdera.frame.info.DeviceInfo;

class DebugModeToggleListener implements View.OnClickListener {
   final OtherFragment fragment;
   final RelativeLayout container;
   final View divider;
   final TextView label;
   DebugModeToggleListener(OtherFragment fragment,RelativeLayout container,View divider,TextView label){
       this.fragment = fragment;
       this.container= container;
       this.divider= divider;
       this.label = label;
   }
	@Override
	public void onClick(View v) {
        if (DebugMode.enabled) {
            container.setVisibility(View.GONE);
            // The divider goes INVISIBLE and keeps its space, while the container goes GONE and
            // takes none.
            divider.setVisibility(View.INVISIBLE);
            BaseActivity.onDebugModeDisabled();
            label.setText("点击打开调试模式");
            DebugMode.enabled = false;
        } else {
            DebugMode.enabled = true;
            DebugMode.setLogListener(new DebugLogListener(fragment.getActivity()));
            DebugMode.log("BaseActivity", AppInfo.getInfo(fragment.getActivity()));
            DebugMode.log("BaseActivity", DeviceInfo.getInfo(fragment.getActivity()));
            container.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            label.setText("调试模式已打开");
            BaseActivity.onDebugModeEnabled();
        }
    }
}
