/*
 * Hosts the profile screen and drives avatar changes. initViews starts the camera writing to
 * tempFile; gallery or camera results launch CropImageActivity, and the cropped result triggers an
 * upload through UploadProgressTask. Request codes link the steps: 28 for gallery, 9528 for
 * camera, 958 for crop and 9076 for the edit screen, whose result refreshes PersonalInfoFragment.
 * As a TaskCallback it shows a loading dialog on start and dismisses it with a toast on success or
 * error.
 */
package com.obdera.yanxiu.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.obdera.frame.callback.TaskCallback;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.fragment.PersonalInfoFragment;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.BaseTitleActivity;
import com.obdera.yanxiu.phone.ui.cropper.InternalStorageContentProvider;
import com.obdera.yanxiu.phone.util.BitmapManager;

import java.io.File;

/**
 * Activity-个人资料
 */
public class PersonalInfoActivity extends BaseTitleActivity implements
		TaskCallback {

	private static final String TAG = "PersonalInfoActivity";
	/**
	 * Name of the temporary photo file, placed under external storage or the app's files
	 * directory.
	 */
	public static String tempPhotoName = "temp_photo.jpg";
	private File tempFile;
	PersonalInfoFragment infoFragment;
	
	Bitmap thumbBitmap;

	@Override
	public void onTaskSuccess(Object result) {
		showModifySuccess((String) result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 判断是否有网络
		if (!NetUtil.isConnected(this)) {
			// Without a network the screen still opens; this toast is only a warning.
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}
		setTitle("个人资料");

		infoFragment = new PersonalInfoFragment();
		replaceFragment(infoFragment);

		String status = Environment.getExternalStorageState();
		// tempFile must be set here before initViews or launchCrop use its path; it goes on
		// external storage when that is mounted, otherwise into the app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(status)) {// 判断是否有SD卡
			File sanFile = Environment.getExternalStorageDirectory();
			tempFile = new File(sanFile, tempPhotoName);
		} else {
			tempFile = new File(getFilesDir(), tempPhotoName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, including a cancelled crop, are ignored and are not passed
		// to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			//图库返回
			case 28:
				// The gallery result intent is forwarded whole, so the crop screen can read its
				// URI or inline bitmap.
				launchCrop(data);
				break;
			
			//拍照返回
			case 9528:
				// The camera wrote to tempFile, so a null argument makes launchCrop pass that path
				// instead.
				launchCrop((Intent)null);
				break;
			//裁切完毕返回
			case 958:
				Bundle extras = data.getExtras();
				// The crop result carries the image under "extra-data"; nothing is uploaded when
				// it is absent.
				thumbBitmap = (Bitmap) extras.getParcelable("extra-data");
				// 上传图片到服务器
				if (thumbBitmap != null) {
					uploadThumb();
				}
				break;

			// 修改个人资料返回
			case 9076:
				PersonalInfoFragment.ModifyInfo info = (PersonalInfoFragment.ModifyInfo) data
						.getSerializableExtra("modify_info");
				infoFragment.refreshIfUnsaved(info);
				infoFragment.showModifiedValue(info);
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	private void uploadThumb() {
		try {
			if (NetUtil.isConnected(this)) {
				// The upload sends the cached file keyed by the session uid, not thumbBitmap
				// itself; its path is the task's only argument.
				String imgPath = BitmapManager.getInstance()
						.getCacheFile(SessionState.getUid(), this).toString();
				new UploadProgressTask(this, context,
						new ThumbUploadCallback(this)).execute(imgPath);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_no_internet, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			// On any failure the header's progress indicator is hidden and a toast reports the
			// upload fault.
			DebugMode.error(TAG, e.toString());
			infoFragment.headerView.hideProgress();
			Toast.makeText(getApplicationContext(),
					R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void launchCrop(Intent data) {
		Intent intent = new Intent(this, CropImageActivity.class);
		// A non-null intent means gallery and null means camera; the extras match the two branches
		// that CropImageActivity.loadImage reads.
		if(data!=null){
			intent.putExtra("type", "gallery");
			intent.putExtra("intent", data);
		}else{
			intent.putExtra("path", tempFile.getPath());
			intent.putExtra("type", "camera");
		}
		startActivityForResult(intent, 958);
	}

	public void initViews() {
		String status = Environment.getExternalStorageState();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// With no mounted storage, the camera writes through InternalStorageContentProvider
			// instead of to tempFile's file URI.
			if (Environment.MEDIA_MOUNTED.equals(status)) {// 判断是否有SD卡
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 保存在SD卡中
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						InternalStorageContentProvider.CONTENT_URI);// 保存在ContentProvider
			}
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 9528);
		} catch (Exception e) {
			Log.d(TAG, "cannot take picture", e);
		}
	}

	@Override
	public void onTaskStart() {
		LoadingDialog.show(this, "正在提交...");
	}

	@Override
	public void onTaskError(String result) {
		LoadingDialog.dismiss(this);
		Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The result string is not shown; this only closes the dialog and confirms the change.
	 */
	public void showModifySuccess(final String result) {
		LoadingDialog.dismiss(this);
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
				.show();
	}
}
