/*
 * Receives the avatar upload result. Both outcomes hide the header progress first and toast the
 * result. On success it also shows activity.thumbBitmap in the avatar, records the returned path
 * as the user's image url, and caches the bitmap under that path.
 */
package com.obdera.yanxiu.personal;

import android.text.TextUtils;
import android.widget.Toast;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.util.BitmapManager;

/**
 * 上传缩略图回调
 */
class ThumbUploadCallback implements ResultCallback<String> {

	final PersonalInfoActivity activity;

	ThumbUploadCallback(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String obj) {
		onUploadSuccess(obj);
	}

	@Override
	public void onError(String obj) {
		activity.infoFragment.headerView.hideProgress();
		Toast.makeText(activity.getApplicationContext(),
				R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT).show();
	}

	// 上传头像成功后的时间处理--存储头像地址
	public void onUploadSuccess(String path) {
		activity.infoFragment.headerView.hideProgress();
		Toast.makeText(activity.getApplicationContext(),
				R.string.user_upload_thumb_success, Toast.LENGTH_SHORT).show();
		activity.infoFragment.headerView.getAvatar()
				.setImageBitmap(activity.thumbBitmap);
		String uid = SessionState.getUid();
		// The stored url is read before saveImageUrl overwrites it, so refreshIfUnsaved runs only
		// for a user who had no image url yet.
		String imgUrl = PreferenceStore.getInstance().getImageUrl(uid);
		if (TextUtils.isEmpty(imgUrl)) {
			activity.infoFragment.refreshIfUnsaved(null);
		}
		PreferenceStore.getInstance().saveImageUrl(uid, path);
		BitmapManager.getInstance().saveBitmap(path,
				activity.thumbBitmap, activity.context);
		// After the bitmap is saved under the path, the entry cached under the uid is deleted.
		BitmapManager.getInstance().deleteCache(uid, activity.context);
	}
}
