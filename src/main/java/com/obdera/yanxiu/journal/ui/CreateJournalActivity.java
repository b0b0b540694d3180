/*
 * Builds a screen for writing and sending a journal entry: a title, text up to 500 characters, a
 * category picked from a grid, up to three images from camera or album, and optional mills ticked
 * in a list. The mills come from a request started in initData, and images go through a compressor
 * whose callback adds each result to selectedImages and redraws the grid. The send button checks
 * the inputs, packs everything into a JournalEntry and hands it to JournalSubmitService. A
 * broadcast receiver, registered on the first send, closes the loading dialog and, on success,
 * returns the chosen type to the caller and finishes.
 */
package com.obdera.yanxiu.journal.ui;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.framework.log.Logger;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.util.ToastUtils2;
import com.obdera.startup.dialog.LoadingDialogUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.adapter.ImageAdapter;
import com.obdera.yanxiu.communication.entity.ImageEntry;
import com.obdera.yanxiu.journal.adapter.JournalTypeAdapter;
import com.obdera.yanxiu.journal.adapter.MillCheckAdapter;
import com.obdera.yanxiu.journal.entity.JournalEntry;
import com.obdera.yanxiu.journal.entity.JournalType;
import com.obdera.yanxiu.journal.entity.Mill;
import com.obdera.yanxiu.journal.net.api.JournalApi;
import com.obdera.yanxiu.journal.net.request.JournalCommentRequest;
import com.obdera.yanxiu.journal.upload.JournalSubmitService;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;
import com.obdera.yanxiu.message.imageselect.utils.CompressCallback;
import com.obdera.yanxiu.message.imageselect.utils.ImageCompressor;
import com.obdera.yanxiu.message.imageselect.utils.ImageSelectHelper;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CreateJournalActivity extends BaseUIActivity {

    /**
     * Created and registered on the first send only, so that repeated sends share one receiver;
     * onDestroy unregisters it only when it exists.
     */
    private SubmitResultReceiver submitReceiver;
    private CheckBox checkAllBox;
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Starts empty so that sending is refused until a category is tapped.
     */
    private String selectedType = "";

    private LinearLayout addImgLayout;
    private JournalCommentRequest<Mill> millLoader;
    private JournalTypeAdapter categoryAdapter;
    private List<JournalType> journalTypes;
    private List<Mill> millList;
    private GridView categoryGrid;
    private GridView imageGrid;
    private ImageSelectHelper imageSelector;
    private LinearLayout showAddLayout;
    private LinearLayout chooseLayout;
    private ImageAdapter imageAdapter;
    /**
     * Shared list behind the image grid; compression adds to it, removal takes from it, and
     * submitJournal hands this same list object to the entry.
     */
    private List<ImageEntry> selectedImages = new ArrayList<>();
    /**
     * Runs the choices from the photo dialog on the main thread after the dialog is cancelled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageSelectHelper.MSG_CAMERA:
                    imageSelector.openCamera();
                    break;
                case ImageSelectHelper.MSG_ALBUM:
                    // 打开相册选择图片
                    Intent intent = new Intent(CreateJournalActivity.this, ListImageActivity.class);
                    // The album may add only what is left of three; with one image already chosen
                    // it is asked for 2 more.
                    intent.putExtra("canSelectNum", 3 - selectedImages.size()); // 限制只选三张
                    startActivityForResult(intent, 2);
                    break;
            }
        }
    };
    private ImageAdapter.ImageActionListener imageAdapterListener = new ImageAdapter.ImageActionListener() {
        @Override
        public void onRemove(int position) {
            // The bounds check makes removing a position past the end do nothing, but the grid is
            // still redrawn.
            if (selectedImages.size() > position) {
                selectedImages.remove(position);
            }
            refreshImages();
        }

        @Override
        public void onAddClick(View v) {
            imageSelector.showSelectDialog();
        }
    };
    private ListView checkListView;
    private MillCheckAdapter checkAdapter;
    /**
     * Held as a field because addImage passes it only through a WeakReference; this strong
     * reference keeps it alive until onDestroy clears it.
     */
    private CompressCallback imageLoadCallback = new CompressCallback() {
        @Override
        public void onCompressed(File file) {
            ImageEntry entry = new ImageEntry();
            entry.path = file.getPath();
            selectedImages.add(entry);
            refreshImages();
        }

        @Override
        public void onBitmapLoaded(String msg, Bitmap orignalBit) {
            Logger.log(TAG, msg);
            // Only the compressed file is kept, so the loaded bitmap is recycled here to free its
            // memory, unless it is missing or already recycled.
            if (orignalBit != null && !orignalBit.isRecycled()) {
                orignalBit.recycle();
            }
        }
    };
    /**
     * Result code returned to the calling screen after a successful send.
     */
    public static int resultCode = 956;

    /**
     * setChecked does not fire the box's click listener, so this changes only the box and leaves
     * every mill's checked flag as it is.
     */
    public void setCheckAll(boolean checked) {
        checkAllBox.setChecked(checked);
    }

    @Override
    protected void setContentLayout() {
        super.setContentView(R.layout.activity_create_journal);
    }

    @Override
    protected void findViews() {
        checkAllBox = (CheckBox) findViewById(R.id.cb_create_journal);
        addImgLayout = (LinearLayout) findViewById(R.id.add_img_ll);
        contentEdit = (EditText) findViewById(R.id.content_et);
        categoryGrid = (GridView) findViewById(R.id.category_gv);
        imageGrid = (GridView) findViewById(R.id.img_gv);
        titleEdit = (EditText) findViewById(R.id.title_et);
        showAddLayout = (LinearLayout) findViewById(R.id.show_add_ll);
        checkListView = (ListView) findViewById(R.id.lv_create_journal_check);
        chooseLayout = (LinearLayout) findViewById(R.id.choose_show);

        // Both adapters are built from the millList and journalTypes fields as they stand at this
        // point; initData assigns those fields, so it has to have run first or the adapters get
        // null.
        checkAdapter = new MillCheckAdapter(millList, new WeakReference<CreateJournalActivity>(this));
        checkListView.setAdapter(checkAdapter);

        categoryAdapter = new JournalTypeAdapter(journalTypes, new WeakReference<CreateJournalActivity>(this));
        categoryGrid.setAdapter(categoryAdapter);
    }

    @Override
    protected void initData() {
        // Created empty before the request starts, so the response can add to the list the check
        // adapter was given.
        millList = new ArrayList<Mill>();
        Intent intent = getIntent();
        if (null != intent) {
            journalTypes = intent.getParcelableArrayListExtra("journal_type_list");
            // The first entry of the passed type list is dropped; a list of A, B, C shows only B
            // and C in the grid.
            if (journalTypes.size() != 0) {
                journalTypes.remove(0);
            }
        }
        imageSelector = new ImageSelectHelper(this, handler);
        loadMyMills(AppConfig.getUserId(), AppConfig.getMillId());
    }

    private void loadMyMills(String uid, String millId) {
        // The shared GetMyMill params object gets the mill and user ids added before the request
        // is built from it.
        RequestParams params = JournalApi.GetMyMill;
        params.addParam("millID", millId);
        params.addParam("userID", uid);
        // The request is built once and started again on later calls; releaseRequest clears it so
        // the next call builds a new one.
        if (null == millLoader) {
            millLoader = new JournalCommentRequest<Mill>(params, new ResultCallback<Mill>() {
                @Override
                public void onResult(ResultData<Mill> resultData) {
                    if (resultData.isSuccess()) {
                        List<Mill> list = resultData.getList();
                        // A non-empty result is added to the list and shows the chooser; an empty
                        // or null list hides it, and a failed result leaves the visibility
                        // unchanged.
                        if (list != null && list.size() > 0) {
                            millList.addAll(list);
                            checkAdapter.notifyDataSetChanged();
                            chooseLayout.setVisibility(View.VISIBLE);
                        } else {
                            chooseLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, 0);
        }
        millLoader.start();
    }

    @Override
    protected void setListeners() {
        addImgLayout.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        titleBar.getRightButton().setOnClickListener(this);
        titleBar.getLeftButton().setOnClickListener(this);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.setSelected(position);
                // The typeId kept here is what the send check requires and what goes into the
                // entry and into the result.
                CreateJournalActivity.this.selectedType = ((JournalType) categoryAdapter.getItem(position)).typeId;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text past 500 characters is cut back to the first 500 with the cursor at the
                // end; pasting 520 keeps 500. The setText call runs this listener again, but at
                // exactly 500 the check fails, so it stops there.
                if (s.length() > 500) {
                    contentEdit.setText(s.subSequence(0, 500));
                    contentEdit.setSelection(500);
                    ToastUtils2.show(CreateJournalActivity.this, "最多能输入500字");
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
        // Only the title and the content are kept across recreation; the images, the category and
        // the ticked mills are not stored.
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
    protected void initTitleBar() {
        titleBar.getRightButton().setText("发送");
        titleBar.getTitleView().setText("发表日志");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
    }

    @Override
    protected void releaseRequest() {
        // Cancels the mill request only while it is running, then drops it in every case.
        if (null != millLoader && millLoader.isRunning()) {
            millLoader.cancel();
        }
        millLoader = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_img_ll:
                showPhotoDialog();
                break;
            case R.id.cb_create_journal:
                // Copies the box state to every mill's checked flag, then redraws the list so each
                // row shows it.
                if (null != millList) {
                    for (int i = 0; i < millList.size(); i++) {
                        millList.get(i).checked = checkAllBox.isChecked();
                    }
                    checkAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.bar_left_btn:
                onBackPressed();
                break;
            case R.id.bar_right_btn:
                // Checks run in order: title, content, length, then category, and the first
                // failure shows its message and stops the send.
                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    ToastUtils2.show(this, "标题不能为空");
                    break;
                }
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.show(this, "内容不能为空");
                    break;
                }
                if (content.length() > 500) {
                    ToastUtils2.show(this, "内容总字数不能超过500");
                    break;
                }
                if (TextUtils.isEmpty(selectedType)) {
                    ToastUtils2.show(this, "请选择日志类型");
                    break;
                }
                // After sending, control falls through into default, which only breaks.
                submitJournal();
            default:
                break;
        }
    }

    /**
     * 更新显示加载的图片
     */
    private void refreshImages() {
        // With no images the grid is hidden and the add placeholder is shown in its place; with at
        // least one image it is the other way round.
        if (selectedImages.size() == 0) {
            imageGrid.setVisibility(View.GONE);
            showAddLayout.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            showAddLayout.setVisibility(View.GONE);
        }

        // The adapter is made on the first call and only refreshed with the same list after that.
        if (null == imageAdapter) {
            imageAdapter = new ImageAdapter(this, selectedImages, imageAdapterListener);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setData(selectedImages);
            imageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 提交日志
     */
    private void submitJournal() {
        // The loading dialog stays open until the receiver gets a reply from the service.
        LoadingDialogUtils.show(this, "正在发送日志......");
        JournalEntry journal = new JournalEntry();
        // The entry refers to the same list the grid uses, not a copy.
        journal.images = selectedImages;
        journal.typeID = this.selectedType;
        journal.userID = AppConfig.getUserId();
        journal.millID = AppConfig.getMillId();
        journal.userName = AppConfig.getUserName();
        journal.blogName = titleEdit.getText().toString();
        journal.blogContent = contentEdit.getText().toString();
        // The assessment period comes straight from the launching intent and is null if it was not
        // passed.
        journal.assessPeriodID = getIntent().getStringExtra("assessPeriodID");
        StringBuffer millIdBuff = new StringBuffer();
        // Ids of the ticked mills are joined with commas and a comma goes in only when the buffer
        // already has text; ticking mills with ids a and c gives "a,c", and none ticked gives an
        // empty string.
        if (null != millList && millList.size() > 0) {
            for (int i = 0; i < millList.size(); i++) {
                if (millList.get(i).checked) {
                    if (!TextUtils.isEmpty(millIdBuff.toString())) {
                        millIdBuff.append(",");
                    }
                    millIdBuff.append(millList.get(i).millId);
                }
            }
        }
        journal.workShopIDList = millIdBuff.toString();

        // The receiver listens for the submit action that the service's replies are expected on.
        if (null == submitReceiver) {
            submitReceiver = new SubmitResultReceiver();
            registerReceiver(submitReceiver, new IntentFilter("com.obdera.notice.submit"));
        }
        Intent intent = new Intent(this, JournalSubmitService.class);
        intent.putExtra("journal", journal);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on resultCode alone: RESULT_OK is handled as a camera shot read from
        // the helper's photo path, and a file is added only if it exists at that path.
        if (resultCode == Activity.RESULT_OK) { // 从相机选择图片
            String path = imageSelector.getPhotoPath();
            if (new File(path).exists()) {
                addImage(path, "camera");
            }
        } else { // 从文件夹选择图片
            // Any other result code counts as album input only for request code 2 with data; each
            // path is tagged with its index, so three paths get tags 0, 1 and 2.
            if (requestCode == 2 && data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("selectImages");
                if (paths != null) {
                    for (int i = 0; i < paths.size(); i++) {
                        addImage(paths.get(i), i + ""); // 选择多张图片
                    }
                }
            }
        }
    }

    private void addImage(String path, String tag) {
        File file = new File(path);
        // Each file is compressed at level 4, and the callback, held weakly, adds the result to
        // the list when it is done.
        ImageCompressor.with(getApplicationContext()).load(file, tag).setLevel(4).setCallback(new WeakReference<CompressCallback>(imageLoadCallback)).launch();
    }


    @Override
    protected void onDestroy() {
        if (null != submitReceiver) {
            unregisterReceiver(submitReceiver);
        }
        super.onDestroy();
        // Clearing the strong reference lets the compressor's weak reference be cleared, so a
        // callback arriving after destruction can be dropped.
        imageLoadCallback = null;
    }

    /**
     * 选择照片的对话框
     */
    private void showPhotoDialog() {
        // The dialog is shown at two thirds of the display width; a 1080-pixel-wide display gives
        // 720.
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.picture_select_layout, null);
        TextView cameraTv = (TextView) layout.findViewById(R.id.camera_tv);
        TextView albumTv = (TextView) layout.findViewById(R.id.album_tv);
        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice cancels the dialog first and then posts its message, so the camera
                // or album opens after it closes.
                dialog.cancel();
                handler.sendEmptyMessage(ImageSelectHelper.MSG_CAMERA);
            }
        });
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                handler.sendEmptyMessage(ImageSelectHelper.MSG_ALBUM);
            }
        });
        // Touching outside the dialog also closes it with no choice.
        dialog.setCanceledOnTouchOutside(true);
        int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 2.0f / 3);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 提交日志的广播接收者
     *
     */
    private class SubmitResultReceiver extends BroadcastReceiver {

        /**
         * Handles the service reply by its "type" extra, which is 0 when missing and then matches
         * no case, so the dialog stays open. On type 257 the selector is cleared, a success toast
         * is shown, the chosen type is returned with resultCode and the screen finishes. Types 258
         * and 259 only close the dialog, and 259 also logs it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 257:
                        LoadingDialogUtils.dismiss(CreateJournalActivity.this);
                        intent.getStringExtra("msg");
                        imageSelector.clear();
                        ToastUtils2.show(CreateJournalActivity.this, "帖子发布成功");
                        Intent backIntent=new Intent();
                        backIntent.putExtra("mSelectType",selectedType);
                        CreateJournalActivity.this.setResult(CreateJournalActivity.resultCode,backIntent);
                        CreateJournalActivity.this.finish();
                        CreateJournalActivity.super.onBackPressed();
                        break;
                    case 258:
                        LoadingDialogUtils.dismiss(CreateJournalActivity.this);
                        break;
                    case 259:
                        LoadingDialogUtils.dismiss(CreateJournalActivity.this);
                        Logger.log("SubmitService", "netfail");
                        break;
                }
            }
        }
    }
}
