/*
 * Lists the image folders found by ImageScanner; choosing one marks it selected and opens
 * FaqLocalImageActivity with that folder's images and the caller's "canSelectNum" quota. All setup
 * happens in onCreate, which loads the folders before building the views, so the adapter receives
 * the scanned list; the base class setup hooks are left empty. A result code 2 from the picker for
 * request 2 is passed on unchanged to this activity's caller, and the activity closes. On destroy
 * it clears the folder list and releases the scanner.
 */
package com.obdera.yanxiu.message.imageselect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.framework.AppManager;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.imageselect.adapter.FolderAdapter;
import com.obdera.yanxiu.message.imageselect.utils.ImageFolder;
import com.obdera.yanxiu.message.imageselect.utils.ImageScanner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListImageActivity extends BaseActivity {
	
	private ImageScanner imageScanner;
	private ListView listView;
	/**
	 * Replaced by the scanner's list in loadFolders; the adapter holds this same list, so
	 * selectFolder's flag changes appear after notifyDataSetChanged.
	 */
	private List<ImageFolder> folders = new ArrayList<ImageFolder>();
	private FolderAdapter folderAdapter;
	private TextView titleText;
	private TextView rightText;
	private TextView leftText;
	private ListImageActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_local_imgs);
		activity = this;
		// Obtained with the application context and released in onDestroy.
		imageScanner = ImageScanner.getInstance(this.getApplicationContext());
		loadFolders();
		setupViews();
	}
	
	private void loadFolders(){
		folders = imageScanner.getFolders(false);
	}
	
	private void setupViews() {
		titleText = (TextView) findViewById(R.id.bar_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("相册");
		leftText = (TextView) findViewById(R.id.bar_left);
		rightText = (TextView) findViewById(R.id.bar_right);
		rightText.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
		folderAdapter = new FolderAdapter(activity , folders);
		listView.setAdapter(folderAdapter);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				selectFolder(position);
				Intent intent = new Intent(activity, FaqLocalImageActivity.class);
				// The quota is forwarded from this activity's own intent, 0 if absent.
				intent.putExtra("canSelectNum", getIntent().getIntExtra("canSelectNum", 0));
				ImageFolder imageFolder = folders.get(position);
				// The cast selects putExtra's Serializable overload, so the folder's list must be
				// serializable at runtime.
				intent.putExtra("image_list", (Serializable)imageFolder.images);
				// Request code 2 is what onActivityResult checks before forwarding the picker's
				// result.
				startActivityForResult(intent, 2);
			}
		});
		leftText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}

	private void selectFolder(int checkPosition) {
		int size = folders.size();
		// Exactly one folder ends up selected, e.g. position 1 of 3 gives false, true, false.
		for (int i = 0; i != size; i++) {
			if (i == checkPosition) {
				folders.get(i).selected = true;
			} else {
				folders.get(i).selected = false;
			}
		}
		folderAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 2:
			if (2 == requestCode) {
				// Forwards the picker's data as is: selected paths after confirm, or an empty list
				// after back.
				setResult(2, data);
				finish();
				overridePendingTransition(0, R.anim.activity_down_out);
			}
			break;
		case 6:
			if (resultCode == RESULT_OK && data != null) {
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
		// Clears the same list the adapter holds.
		folders.clear();
		if(imageScanner != null){
			imageScanner.release();
		}
	}
	
	@Override
	protected void initContentView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	protected void release() {
		AppManager.getInstance().removeActivity(this);
	}

	@Override
	public ActivityToolbarConfig getToolbarConfig() {
		return null;
	}

	@Override
	public TitleBarStyle getTitleBarStyle() {
		return null;
	}

	@Override
	public ActivityMenuConfig getMenuConfig() {
		return null;
	}

}
