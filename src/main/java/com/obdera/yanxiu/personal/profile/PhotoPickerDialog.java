/*
 * Dialog with three rows, take photo, pick from album and cancel, each wired to its own listener
 * class that calls back into this dialog. onCreate builds the rows and passes the display width
 * and 80 to setSize. The album row dismisses the dialog and has the owning activity start an image
 * picker for a result, so the chosen image reaches that activity's onActivityResult with request
 * code 28. The photo row dismisses it and asks a PersonalInfoActivity owner to rebuild its views.
 */
package com.obdera.yanxiu.personal.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DisplayUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.PersonalInfoActivity;

/**
 * 头像拍照选择的dialog
 */
public class PhotoPickerDialog extends BaseDialog {

    //颜色的静态参数
    public static final int COLOR_ORANGE = Color.parseColor("#fe8e16");
    /**
     * Row text colors: orange for cancel and dark gray for the two choices.
     */
    public static final int COLOR_DARK_GRAY = Color.parseColor("#333333");

    //外面的容器
    private LinearLayout container;

    /**
     * The constructor casts the context, so the dialog must be created with an Activity, or a
     * ClassCastException is thrown.
     */
    Activity activity;


    public PhotoPickerDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildContent();
        // The width is the display's full width in pixels.
        setSize(getWindow().getWindowManager().getDefaultDisplay().getWidth(), 80);
    }

    private void buildContent() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#e7e7e7"));

        View takePhoto = createItemView(new DialogItem("拍照", COLOR_DARK_GRAY));
        View pickAlbum = createItemView(new DialogItem("从相册选择", COLOR_DARK_GRAY));
        View finish = createItemView(new DialogItem("取消", COLOR_ORANGE));

        finish.setOnClickListener(new CancelListener(this));

        takePhoto.setOnClickListener(new TakePhotoListener(this));

        pickAlbum.setOnClickListener(new PickAlbumListener(this));

        container.addView(takePhoto);
        container.addView(pickAlbum);
        // A 15 dp gap above a 1 px divider separates the two choices from cancel.
        container.addView(createDivider((int) (15 * DisplayUtil.density)));
        container.addView(finish);

        setContentView(container);
    }

    /**
     * Only a PersonalInfoActivity owner is refreshed; for any other activity this does nothing.
     */
    public void refreshInfo() {
        if (activity instanceof PersonalInfoActivity) {
            PersonalInfoActivity infoActivity = (PersonalInfoActivity) activity;
            infoActivity.initViews();
        }
    }

    /**
     * Reuses the personal_item row layout and restyles it as a bold, centered menu entry in the
     * item's color, with 8 dp vertical padding, a full-width bottom line, a hidden arrow and no
     * side drawables.
     */
    private View createItemView(DialogItem item) {
        View referenceView = View.inflate(getContext(), R.layout.personal_item, null);

        // The layout's line view must use RelativeLayout params, or this cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) referenceView.findViewById(R.id.line).getLayoutParams();
        layoutParams.leftMargin = 0;//去掉左边的距离
        referenceView.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);//去掉箭头
        TextView textView = (TextView) referenceView.findViewById(R.id.item_name);
        textView.setPadding(0, (int) (8 * DisplayUtil.density), 0, (int) (8 * DisplayUtil.density));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(item.color);
        textView.setText(item.text);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Adding CENTER_IN_PARENT to the name's existing params centers the text in the row.
        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        nameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return referenceView;
    }


    /**
     * A full-width gray line one pixel high, pushed down by topMargin pixels.
     */
    private View createDivider(int topMargin) {

        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParam.topMargin = topMargin;
        view.setLayoutParams(layoutParam);
        return view;
    }

    public void openGallery() {
        Intent pickImageIntent = new Intent();
        //过滤只显示图片文件类型
        pickImageIntent.setType("image/*");
        pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Started from the activity, not the dialog, so the result goes to the activity, which
        // must match request code 28.
        activity.startActivityForResult(pickImageIntent, 28);
    }

    /**
     * Text and color for one row, read by createItemView.
     */
    public static class DialogItem {

        public int color;
        public String text;

        public DialogItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }
}
