/*
 * Keeps PhotoPickerDialog unchanged except refreshInfo, which calls takePhoto on the MainActivity
 * kept from the constructor.
 */
package com.obdera.yanxiu.phone.ui.widget;

import com.obdera.yanxiu.personal.profile.PhotoPickerDialog;
import com.obdera.yanxiu.phone.ui.MainActivity;

/**
 * 主页面的头像拍照选择dialog: 与 PhotoPickerDialog 相同, "拍照" 交给 MainActivity.takePhoto
 */
public class PhotoPickDialog extends PhotoPickerDialog {

	private final MainActivity mainActivity;

	public PhotoPickDialog(MainActivity activity) {
		super(activity);
		mainActivity = activity;
	}

	@Override
	public void refreshInfo() {
		mainActivity.takePhoto();
	}
}
