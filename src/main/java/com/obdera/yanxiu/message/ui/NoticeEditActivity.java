package com.obdera.yanxiu.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.obdera.framework.log.Logger;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.type.RequestType;
import com.obdera.framework.utils.ClickUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.startup.dialog.LoadingDialogUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.net.api.MessageRequestType;
import com.obdera.yanxiu.message.net.request.NoticeDetailRequest;
import com.obdera.yanxiu.message.imageselect.adapter.ImageGridAdapter2;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;
import com.obdera.yanxiu.message.imageselect.utils.CompressCallback;
import com.obdera.yanxiu.message.imageselect.utils.ImageCompressor;
import com.obdera.yanxiu.message.imageselect.utils.ImageSelectHelper;
import com.obdera.yanxiu.message.utils.SubmitService;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 此界面处理发表和编辑公告 如果没有直接传入公告ID,就转为发表公告界面
 */
public class NoticeEditActivity extends BaseUIActivity {
    private EditText contentInput;
    private EditText titleInput;

    private GridView imageGrid;
    private ImageGridAdapter2 imageAdapter;
    /**
     * Holds the image paths shown in the grid. refreshImageGrid hands this same list to the
     * adapter, so additions and removals here are what the grid shows after a refresh. fillForm
     * may swap in the loaded notice's list.
     */
    private List<String> selectedImages = new ArrayList<String>();
    /**
     * Upper bound on attached images, used only to size the album request.
     */
    private int maxImageCount = 3;

    private ImageSelectHelper photoHelper;
    /**
     * Receives the choice made in ImageSelectHelper's select dialog; the helper is built with this
     * handler in initData.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageSelectHelper.MSG_CAMERA: // 打开相机
                    photoHelper.openCamera();
                    break;
                case ImageSelectHelper.MSG_ALBUM: // 打开图片列表
                    Intent intent = new Intent(NoticeEditActivity.this,
                            ListImageActivity.class);
                    // Passes only the slots still free: with 3 allowed and 1 already chosen,
                    // canSelectNum is 2.
                    intent.putExtra("canSelectNum", maxImageCount - selectedImages.size());
                    // Request code 2 is the one onActivityResult checks before reading album
                    // results.
                    startActivityForResult(intent, 2);
                    break;
            }
        }
    };

    /**
     * Created and registered on the first send only, so repeated sends reuse it; onDestroy
     * unregisters it when set.
     */
    private SubmitReceiver submitReceiver;
    /**
     * Null or empty means a new notice. It is also copied into the submitted Notice, so an
     * existing id goes out with the edited content.
     */
    private String noticeId;
    private RequestType noticeRequest;
    private Notice notice;
    @Override
    protected void setContentLayout() {
        super.setContentView(R.layout.message_notice_put);
    }

    @Override
    protected void initData() {
        titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("发送");

        noticeId = getIntent().getStringExtra("noticeID");
        photoHelper = new ImageSelectHelper(this, handler);

        // An id switches the screen into edit mode and starts the asynchronous load; the form
        // stays empty until fillForm runs.
        if (noticeId != null && !noticeId.isEmpty()) {
            fetchNotice(noticeId);
            titleBar.getTitleView().setText("编辑公告");
        }else{
            titleBar.getTitleView().setText("发布公告");
        }
    }

    @Override
    protected void findViews() {
        contentInput = (EditText) findViewById(R.id.et_notice_content);
        titleInput = (EditText) findViewById(R.id.et_notice_tittle);
        imageGrid = (GridView) findViewById(R.id.gv_notice_img);
        // Binds the adapter to the current image list straight away, before any notice has been
        // loaded.
        refreshImageGrid();
    }

    private void fillForm(){
        if (notice != null) {
            // Takes the loaded notice's list as the working list, so later adds and deletes change
            // it directly.
            if(notice.getImages() !=null)
                selectedImages = notice.getImages();
            contentInput.setText(notice.getContent() + "");
            titleInput.setText(notice.getTitle() + "");
            refreshImageGrid();// 刷新图片布局
        }
    }
    @Override
    protected void setListeners() {
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps that isFastClick flags, so a quick double tap does not start two
                // submissions.
                if (!ClickUtils.isFastClick()) {
                    // This local Notice shadows the field loaded in fetchNotice; from the edit
                    // case only the id is carried over.
                    Notice notice = new Notice();
                    String title = titleInput.getText().toString();
                    String content = contentInput.getText().toString();
                    // Checks run in the order title, content, network; the first failure shows its
                    // toast and nothing is sent.
                    if (title.isEmpty()) {
                        Toast.makeText(NoticeEditActivity.this, "请输入标题！",
                                Toast.LENGTH_SHORT).show();
                    } else if (content.isEmpty()) {
                        Toast.makeText(NoticeEditActivity.this, "请输入内容！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!NetworkUtils.isConnected(NoticeEditActivity.this)) {
                        Toast.makeText(NoticeEditActivity.this, "请检查网络！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading dialog stays up until SubmitReceiver gets one of its three
                        // handled result types.
                        LoadingDialogUtils.show(NoticeEditActivity.this, "正在发送帖子......");
                        if (submitReceiver == null) {
                            submitReceiver = new SubmitReceiver();
                            registerReceiver(submitReceiver, new IntentFilter(
                                    "com.obdera.notice.submit"));
                        }
                        Intent intent = new Intent(NoticeEditActivity.this,
                                SubmitService.class);
                        //编辑notice
                        notice.setNoticeId(noticeId);
                        notice.setTitle(title);
                        notice.setContent(content);
                        notice.setImages(selectedImages);
                        intent.putExtra("Notice", notice);
                        startService(intent);
                    }
                }
            }
        });

    }

    @Override
    protected void release() {

    }

    @Override
    protected void refreshData() {

    }

    /**
     * The first call creates the adapter around selectedImages. Later calls push the list again
     * with setData, which matters after fillForm has swapped in a different list object.
     */
    private void refreshImageGrid() {
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter2(NoticeEditActivity.this,
                    selectedImages, imageActionListener);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setData(selectedImages);
            imageAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as a camera shot, and the helper's last photo path is
        // compressed if that file exists. The album list is read only when the result is not OK,
        // the request code is 2 and data is present.
        if (resultCode == RESULT_OK) {
            String ss = photoHelper.getPhotoPath();
            File file = new File(ss);
            if (file.exists()) {
                compressImage(ss, "camera");
            }
        } else {
            if (requestCode == 2 && data != null) {
                ArrayList<String> tmps = data
                        .getStringArrayListExtra("selectImages");
                if (tmps != null) {
                    for (int i = 0; i < tmps.size(); i++) {
                        // Each picked image gets its index as key, e.g. "0" and "1" for two
                        // images, which onBitmapLoaded only logs.
                        compressImage(tmps.get(i), i + "");
                    }
                }
            }
        }

    }
    private class SubmitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            if (intent != null) {

                // A broadcast without a "type" extra reads as 0 and falls to default, leaving the
                // loading dialog shown.
                switch (intent.getIntExtra("type", 0)) {
                    case 257: // 上传成功
                        LoadingDialogUtils.dismiss(NoticeEditActivity.this);
                        // Success clears the helper's state and closes the screen; both failure
                        // types keep the form so the user can send again.
                        photoHelper.clear();
                        Toast.makeText(NoticeEditActivity.this, "发送成功！", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                        break;
                    case 258: // 上传失败
                        LoadingDialogUtils.dismiss(NoticeEditActivity.this);
                        Logger.log("SubmitService", "UPLOAD_FAIL");
                        Toast.makeText(NoticeEditActivity.this, "发送失败！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 259: // 网络失败
                        LoadingDialogUtils.dismiss(NoticeEditActivity.this);
                        Logger.log("SubmitService", "NET_FAIL");
                        Toast.makeText(NoticeEditActivity.this, "发送失败！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * 图片选择的其他操作监听器
     */
    private ImageGridAdapter2.OnImageActionListener imageActionListener = new ImageGridAdapter2.OnImageActionListener() {

        @Override
        public void onDeleteImage(int pos) {
            // Ignores positions past the end, e.g. pos 2 with two images removes nothing; the grid
            // is refreshed either way.
            if (selectedImages.size() > pos) {
                selectedImages.remove(pos);
            }
            refreshImageGrid();
        }

        @Override
        public void onAddImage(View v) {
            photoHelper.showSelectDialog();
        }

    };
    /**
     * 图片压缩完毕之后的回调动作
     */
    private CompressCallback compressCallback = new CompressCallback() {
        @Override
        public void onCompressed(File file) {
            selectedImages.add("file://" + file.getPath());
            refreshImageGrid();// 刷新图片布局
        }

        @Override
        public void onBitmapLoaded(String key, Bitmap bitmap) {
            Logger.log(tag, key);
            // The bitmap is not used here, so it is recycled at once unless it already is.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

    };

    /**
     * 压缩图片
     */
    private void compressImage(String path, String key) {
        File file = new File(path);
        // The callback is passed in a WeakReference; the compressCallback field keeps it reachable
        // for as long as this activity is.
        ImageCompressor.with(getApplicationContext()).load(file, key).setLevel(4).setCallback(new WeakReference<CompressCallback>(compressCallback)).launch();
    }

    private void fetchNotice(String noticeId){
        // When offline, the form stays empty, a toast is shown and no retry is made.
        if(NetworkUtils.isConnected(context)) {
            noticeRequest = MessageRequestType.NOTICE_DETIAL;
            noticeRequest.addParam("noticeID", noticeId);
            new NoticeDetailRequest(noticeRequest, new ResultCallback<Notice>() {
                @Override
                public void onResult(ResultData result) {
                    // Only a result tagged with the detail request type is used, and only its
                    // first notice.
                    if (result.getType() == noticeRequest) {
                        if (result.getList() != null && result.getList().size() > 0) {
                            notice = (Notice) result.getList().get(0);
                            fillForm();
                        }
                    }
                }
            }).execute();
        }else{
            Toast.makeText(this,"网络错误，请退出重试！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 恢复标题和内容输入
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only title and content survive recreation; selectedImages is not saved in the bundle.
        titleInput.setText(savedInstanceState.getString("notice_title"));
        contentInput.setText(savedInstanceState.getString("notice_content"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("notice_title", titleInput.getText().toString());
        outState.putString("notice_content", contentInput.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if a send registered the receiver.
        if(submitReceiver!=null)
            unregisterReceiver(submitReceiver);
    }
}
