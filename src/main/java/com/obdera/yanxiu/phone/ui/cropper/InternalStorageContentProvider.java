/*
 * Content provider that serves one fixed file, getFilesDir()/PersonalInfoActivity.tempPhotoName,
 * whatever URI is asked for. onCreate makes sure the file exists so a camera app can open it for
 * writing, and the data and table methods do nothing but return 0 or null.
 */
package com.obdera.yanxiu.phone.ui.cropper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.obdera.yanxiu.personal.PersonalInfoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 没有外部存储时，拍照应用通过这个 Provider 把照片写到应用内部文件目录
 * （getFilesDir()/PersonalInfoActivity.tempPhotoName），裁切页再按路径读取。
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.obdera.yanxiu.phone.ui.cropper";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

	@Override
	public boolean onCreate() {
		try {
			// Runs when the provider is created; an IOException makes onCreate report failure.
			File photo = new File(getContext().getFilesDir(), PersonalInfoActivity.tempPhotoName);
			if (!photo.exists()) {
				photo.createNewFile();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		if (name != null && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
			return "image/jpeg";
		}
		return "image/*";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File photo = new File(getContext().getFilesDir(), PersonalInfoActivity.tempPhotoName);
		if (photo.exists()) {
			// The caller's mode string, such as "r" or "rw", is turned into open flags, so writers
			// and readers share the same file; if the file is gone, null is returned.
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.parseMode(mode));
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
