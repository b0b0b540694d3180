/*
 * Lets the user write a forum post with a title, content of up to 500 characters, a category and
 * up to three images, then hands it to SubmitService. Images come from the camera or album through
 * showPictureDialog and the handler; each picked file is compressed, and imageCallback appends it
 * to selectedImages and refreshes the grid. The send button checks the fields and then calls
 * submitForum, which starts the service. SubmitResultReceiver reads the service's status
 * broadcasts to close the loading dialog, and on success it sets the result and finishes.
 */
package com.obdera.yanxiu.communication.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ToastUtils2;
import com.obdera.startup.dialog.LoadingDialogUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.adapter.CategoryAdapter;
import com.obdera.yanxiu.communication.adapter.ImageAdapter;
import com.obdera.yanxiu.communication.entity.Categories;
import com.obdera.yanxiu.communication.entity.ImageEntry;
import com.obdera.yanxiu.communication.upload.SubmitService;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;
import com.obdera.yanxiu.message.imageselect.utils.CompressCallback;
import com.obdera.yanxiu.message.imageselect.utils.ImageCompressor;
import com.obdera.yanxiu.message.imageselect.utils.ImageSelectHelper;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * create new forum topic activity
 */
public class CreateForumActivity extends BaseUIActivity {

    EditText titleEdit, contentEdit;
    GridView categoryGrid, imageGrid;
    CategoryAdapter categoryAdapter;
    ArrayList<Categories> categories;
    LinearLayout addImageLayout, showAddLayout;
    TextView addImageText;
    /**
     * Empty means no category is chosen yet; the send button refuses to submit while it stays
     * empty.
     */
    String selectedCategoryId = "";
    String assessPeriodId;
    /**
     * Taken from the intent and counted one higher than the adapter positions, because initData
     * drops the first category; 0 means nothing is preselected.
     */
    int currentCategoryIndex;
    private ImageAdapter imageAdapter;
    /**
     * Shared by the image grid adapter, the compress callback, the remove action, the album limit
     * and the Notice sent to the service.
     */
    private List<ImageEntry> selectedImages = new ArrayList<ImageEntry>();
    private SubmitResultReceiver submitReceiver;


    @Override
    protected void initContentView() {
        super.setContentView(R.layout.create_forum);
    }

    @Override
    protected void initViews() {
        addImageLayout = (LinearLayout) findViewById(R.id.add_img_ll);
        contentEdit = (EditText) findViewById(R.id.content_et);
        categoryGrid = (GridView) findViewById(R.id.category_gv);
        imageGrid = (GridView) findViewById(R.id.img_gv);
        titleEdit = (EditText) findViewById(R.id.title_et);
        addImageText = (TextView) findViewById(R.id.add_img_tv);
        showAddLayout = (LinearLayout) findViewById(R.id.show_add_ll);
        categoryAdapter = new CategoryAdapter(this);
        categoryGrid.setAdapter(categoryAdapter);
        categoryAdapter.setCategories(categories);
        // Shifts the intent index back by one to match the trimmed list. For example, index 2
        // selects adapter position 1.
        if (currentCategoryIndex != 0)
        {
            categoryAdapter.setSelectedPosition(currentCategoryIndex - 1);
            selectedCategoryId = categoryAdapter.getItem(currentCategoryIndex - 1).categoryId;
        }
    }

    @Override
    protected void initData() {
        this.titleBar.getLeftButton()
                .setBackgroundResource(R.drawable.btn_back_selector);
        this.titleBar.getTitleText().setText("发贴");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("发送");

        Intent intent = getIntent();
        if (intent != null) {
            categories = intent.getParcelableArrayListExtra("category_list");
            assessPeriodId = intent.getStringExtra("assessPeriodID");
            currentCategoryIndex = intent.getIntExtra("curentCategoryIndex", 0);
            // Drops the first entry of the received list, so the grid offers one category fewer
            // than the caller sent.
            if(categories.size()!=0){
                categories.remove(0);
            }
        }
        // The helper gets the same handler that the picture dialog posts to, and later supplies
        // the camera photo path read in onActivityResult.
        imageSelector = new ImageSelectHelper(this, handler);
    }

    @Override
    protected void initListeners() {
        titleBar.getRightButton().setOnClickListener(this);
        titleBar.getLeftButton().setOnClickListener(this);
        addImageLayout.setOnClickListener(this);

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                categoryAdapter.setSelectedPosition(pos);
                selectedCategoryId = categoryAdapter.getItem(pos).categoryId;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Cuts any text past 500 characters back to the first 500 and moves the cursor to
                // the end. The setText call fires this watcher again, but the length is then
                // exactly 500, so it does not loop.
                if (s.length() > 500) {
                    contentEdit.setText(s.subSequence(0, 500));
                    contentEdit.setSelection(500);
                    ToastUtils2.show(CreateForumActivity.this, "最多能输入500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        titleEdit.setText(savedInstanceState.getString("title"));
        contentEdit.setText(savedInstanceState.getString("content"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", titleEdit.getText().toString());
        outState.putString("content", contentEdit.getText().toString());
    }

    @Override
    protected void initObservers() {

    }

    @Override
    protected void initOthers() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left_btn:
                this.onBackPressed();
                break;
            case R.id.add_img_ll:
                showPictureDialog();
                break;
            case R.id.bar_right_btn:
                // The checks run in order: title, then content, then length, then category. The
                // first one that fails shows its toast and breaks out without submitting.
                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    ToastUtils2.show(CreateForumActivity.this, "标题不能为空");
                    break;
                }
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.show(CreateForumActivity.this, "内容不能为空");
                    break;
                }
                if (content.length() > 500) {
                    ToastUtils2.show(CreateForumActivity.this, "内容总字数不能超过500");
                    break;
                }
                if (TextUtils.isEmpty(selectedCategoryId)) {
                    ToastUtils2.show(CreateForumActivity.this, "请选择帖子类型");
                    break;
                }
                submitForum();
                break;

            default:
                break;
        }

    }

    /**
     * Runs on the main thread, so the dialog's camera or album choice is handled after the dialog
     * has been cancelled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            switch (msg.what) {
                case ImageSelectHelper.MSG_CAMERA:
                    imageSelector.openCamera();
                    break;

                case ImageSelectHelper.MSG_ALBUM:
                    intent = new Intent(CreateForumActivity.this, ListImageActivity.class);
                    // The album may only add the images still free out of three. For example, with
                    // one image already chosen it allows 2 more; the result arrives as request
                    // code 2.
                    intent.putExtra("canSelectNum", 3 - selectedImages.size());
                    startActivityForResult(intent, 2);
                    break;

                default:

                    break;
            }
        }
    };

    /**
     * 更新图片list
     */
    private void updateImageViews() {

        // An empty list shows the add placeholder instead of the grid, and any image hides the
        // placeholder.
        if (selectedImages.size() == 0) {
            imageGrid.setVisibility(View.GONE);
            showAddLayout.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            showAddLayout.setVisibility(View.GONE);
        }
        // The adapter is built on the first call and then reused, getting the same list again and
        // a refresh.
        if (null == imageAdapter) {
            imageAdapter = new ImageAdapter(CreateForumActivity.this, selectedImages,
                    imageListener);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setData(selectedImages);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交发帖
     */
    private void submitForum() {

        // The dialog stays up until SubmitResultReceiver gets one of its handled status types.
        LoadingDialogUtils.show(CreateForumActivity.this, "正在发送帖子......");

        Notice notice = new Notice();
        notice.setImages(selectedImages);
        notice.setTitle(titleEdit.getText().toString());
        notice.setContent(contentEdit.getText().toString());
        notice.setCategoryId(selectedCategoryId);
        notice.setAssessPeriodId(assessPeriodId);

        // The receiver is registered only on the first submit, so repeated sends share one
        // registration. onDestroy unregisters it only if it exists.
        if (null == submitReceiver) {
            submitReceiver = new SubmitResultReceiver();
            registerReceiver(submitReceiver, new IntentFilter("com.obdera.notice.submit"));
        }

        // The service reads the Notice from the "notice" extra and broadcasts its status on the
        // same action the filter above listens for.
        Intent i = new Intent(CreateForumActivity.this, SubmitService.class);
        i.putExtra("notice", notice);
        startService(i);
    }


    private ImageSelectHelper imageSelector;
    private ImageAdapter.ImageActionListener imageListener = new ImageAdapter.ImageActionListener() {
        @Override
        public void onRemove(int pos) {
            // A position past the end of the list is ignored, but the views are still refreshed.
            if (selectedImages.size() > pos) {
                selectedImages.remove(pos);
            }
            updateImageViews();
        }

        @Override
        public void onAddClick(View view) {
            imageSelector.showSelectDialog();
        }
    };

    private CompressCallback imageCallback = new CompressCallback() {
        @Override
        public void onCompressed(File file) {
            // Called once for each compressed file, so each picked image adds one entry, in the
            // order compression finishes.
            ImageEntry imageEntry = new ImageEntry();
            imageEntry.path = file.getPath();
            selectedImages.add(imageEntry);
            updateImageViews();
        }

        @Override
        public void onBitmapLoaded(String tag, Bitmap bmp) {
            // Only the file matters here, so any loaded bitmap is logged by tag and recycled at
            // once.
            Logger.info(TAG, tag);
            if (null != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result, whatever its request code, is taken as a camera shot. The
        // helper's photo path is uploaded only if the file exists, and then the method returns.
        if (resultCode == RESULT_OK) {

            String path = imageSelector.getPhotoPath();

            if (new File(path).exists()) {
                uploadImage(path, "camera");
            }
            return;
        }

        // Reached only when the result code is not RESULT_OK, and only for request code 2. Each
        // returned path is compressed, with its list index as the tag.
        if (2 == requestCode) {

            if (data == null) {
                return;
            }

            ArrayList<String> list = data.getStringArrayListExtra("selectImages");
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    uploadImage(list.get(i), String.valueOf(i));
                }
            }
        }
    }

    private void uploadImage(String pathName, String tag) {
        File file = new File(pathName);
        // Compresses at level 4 instead of sending anything to the network. The callback is passed
        // weakly, so the imageCallback field is what keeps it reachable while the activity lives.
        ImageCompressor.with(getApplicationContext()).load(file, tag)
                .setLevel(4)
                .setCallback(new WeakReference<CompressCallback>(imageCallback))
                .launch();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if submitForum registered the receiver.
        if (null != submitReceiver) {
            unregisterReceiver(submitReceiver);
        }
        super.onDestroy();
    }

    /**
     * Matches the type codes that SubmitService sends: 257 after a server code of "1", 258 for the
     * other failures, and 259 when the network check fails.
     */
    private class SubmitResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (null != intent) {
                int type = intent.getIntExtra("type", 0);
                String msg;
                switch (type) {

                    // On success it closes the dialog, clears the image helper, and returns result
                    // code 914 with the chosen category id before finishing.
                    case 257:
                        LoadingDialogUtils.dismiss(CreateForumActivity.this);
                        msg = intent.getStringExtra("msg");
                        imageSelector.clear();
                        ToastUtils2.show(CreateForumActivity.this, "帖子发布成功");
                        Intent result = new Intent();
                        result.putExtra("selectedTopicID", selectedCategoryId);
                        CreateForumActivity.this.setResult(914, result);
                        finish();
                        break;

                    // Failures only close the loading dialog, so the form stays filled in and the
                    // user can send again.
                    case 258:
                        LoadingDialogUtils.dismiss(CreateForumActivity.this);
                        break;

                    case 259:
                        LoadingDialogUtils.dismiss(CreateForumActivity.this);
                        Logger.info("SubmitService", "netfail");
                        break;

                    default:
                        break;

                }
            }

        }
    }


    private void showPictureDialog() {
        // The dialog is two thirds of the display width. For example, a 1080-pixel-wide display
        // gives 720.
        final Dialog dialog = new Dialog(this, R.style.customDialog);

        final View pictureSelectView = LayoutInflater.from(this).inflate(R.layout.picture_select_layout, null);
        TextView camera = (TextView) pictureSelectView.findViewById(R.id.camera_tv);
        TextView album = (TextView) pictureSelectView.findViewById(R.id.album_tv);

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the message is posted, so it is gone before the
                // camera or album opens.
                dialog.cancel();
                handler.sendEmptyMessage(ImageSelectHelper.MSG_CAMERA);
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                handler.sendEmptyMessage(ImageSelectHelper.MSG_ALBUM);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        int w = (int) (getWindowManager().getDefaultDisplay()
                .getWidth() * 2f / 3f);
        dialog.setContentView(pictureSelectView, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }
}
