/*
 * Shows a grid of local images passed in by the caller, lets the user pick up to a quota of them,
 * and returns their paths as the activity result. The image list and quota arrive as intent extras
 * in initData, and findViews then builds the grid adapter from them. Tapping an image's selection
 * control toggles its selected flag and its entry in selectedImages while a counter shows how many
 * picks remain; tapping a grid cell instead opens FaqTouchActivity to preview that single image,
 * animated from the cell's on-screen bounds. Confirm returns result code 2 with the chosen paths;
 * back and the left button return an empty list.
 */
package com.obdera.yanxiu.message.imageselect.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.imageselect.adapter.ImageGridAdapter;
import com.obdera.yanxiu.message.imageselect.utils.ImageLocation;
import com.obdera.yanxiu.message.imageselect.utils.LocalImage;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.util.ArrayList;

/**
 * 图库中的图片列表
 */
public class FaqLocalImageActivity extends BaseUIActivity implements
        AdapterView.OnItemClickListener, ImageGridAdapter.OnImageClickListener {
    /**
     * Shared with the grid adapter; selected flags are set on these same objects, so the adapter
     * shows them after notifyDataSetChanged.
     */
    private ArrayList<LocalImage> images;
    private GridView gridView;
    private TextView numberText;
    /**
     * Chosen images in tap order; its size stays at or below canSelectNum because onImageClick
     * adds only while it is smaller.
     */
    private ArrayList<LocalImage> selectedImages;

    private ImageGridAdapter adapter;
    /**
     * Maximum picks, read from the "canSelectNum" extra; when absent it is 0 and every selection
     * attempt shows the limit toast.
     */
    private int canSelectNum = 0;

    @Override
    protected void initContentView() {
        super.setContentView(R.layout.faq_localimage_layout);
    }

    @Override
    protected void initData() {
        titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        titleBar.getTitleView().setText("本地图片");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("确定");
        selectedImages = new ArrayList<LocalImage>();
        Intent intent = getIntent();
        images = (ArrayList<LocalImage>) intent
                .getSerializableExtra("image_list");
        canSelectNum = intent.getIntExtra("canSelectNum", 0);
    }

    @Override
    protected void findViews() {
        gridView = (GridView) findViewById(R.id.faq_local_gridview);
        numberText = (TextView) findViewById(R.id.faq_local_number);
        // Starts at the full quota because nothing is selected yet.
        numberText.setText(String.valueOf(canSelectNum));
        adapter = new ImageGridAdapter(context, images);
        adapter.setOnImageClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void removeSelected(LocalImage image) {
        for (int i = 0; i < selectedImages.size(); i++) {
            // List.remove(Object) drops at most one equal element per call.
            selectedImages.remove(image);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns result code 2, the same code as confirm, but with the selection emptied
        // first so the caller receives no images.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selectedImages.clear();
            Intent intent = new Intent();
            intent.putExtra("selectImages", selectedImages);
            setResult(2, intent);
            finish();
            overridePendingTransition(0, R.anim.activity_down_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListeners() {
        titleBar.getRightButton().setOnClickListener(this);
        titleBar.getLeftButton().setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onImageClick(int position, ImageView imageView) {
        LocalImage image = images.get(position);
        if (image.selected) {
            image.selected = false;
            removeSelected(image);
            // Remaining count, e.g. with a quota of 3 and two picks, deselecting one leaves 1
            // picked and shows 3 - 1 = 2.
            numberText.setText(String.valueOf(canSelectNum - selectedImages.size()));
            adapter.notifyDataSetChanged();
        } else {
            // With a quota of 3 and 3 already picked the test fails and the toast is shown
            // instead.
            if(selectedImages.size() < canSelectNum){
                image.selected = true;
                selectedImages.add(image);
                numberText.setText(String.valueOf(canSelectNum - selectedImages.size()));
                adapter.notifyDataSetChanged();
            }else{
                ToastUtils.showToast(context, "最多可选3张图片");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        LocalImage image = images.get(position);
        Intent intent = new Intent(context, FaqTouchActivity.class);
        ArrayList<String> imgs = new ArrayList<String>();
        // The preview gets a one-item list opened at index 0, regardless of the tapped position.
        imgs.add(image.getPath());
        intent.putExtra("images", imgs);
        intent.putExtra("index", 0);
        intent.putExtra("from", 1);
        // 设置点击位置
        int[] locs = new int[2];
        // Screen coordinates and size of the tapped cell, sent as "locs" so the preview can
        // animate from that rectangle.
        view.getLocationOnScreen(locs);
        ImageLocation imageLoc = new ImageLocation();
        imageLoc.x = locs[0];
        imageLoc.y = locs[1];
        imageLoc.width = view.getWidth();
        imageLoc.height = view.getHeight();
        intent.putExtra("locs", imageLoc);
        intent.putExtra("isLocal", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog that confirm shows just before finishing.
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bar_left_btn:
            selectedImages.clear();
            Intent intent = new Intent();
            // The left button returns code 101 with an empty list; ListImageActivity's
            // onActivityResult takes no action for 101.
            intent.putExtra("selectImages", (ArrayList<LocalImage>) new ArrayList<LocalImage>());
            setResult(101, intent);
            finish();
            overridePendingTransition(0, R.anim.activity_down_out);
            break;
        case R.id.bar_right_btn:
            // Confirm with no picks only shows a toast and keeps the activity open.
            if (selectedImages.size() == 0) {
                Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog.setMessage("正在处理图片，请稍候...");
                showLoadingDialog();
                Intent data = new Intent();
                ArrayList<String> bitmapsPath = new ArrayList<String>();
                for (LocalImage img : selectedImages) {
                    bitmapsPath.add(img.getPath());
                }
                // Only paths are returned here, whereas back and the left button put a LocalImage
                // list under the same key.
                data.putExtra("selectImages", bitmapsPath);
                setResult(2, data);
                overridePendingTransition(0, R.anim.activity_down_out);
                finish();
            }
            break;
        default:
            break;
        }
    }

}
