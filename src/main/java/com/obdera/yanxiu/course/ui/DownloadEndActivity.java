/*
 * Lists the lessons recorded as downloaded for one course and the current user, plays a lesson
 * whose local file exists, and in edit mode lets the user tick lessons and batch-delete them.
 * Every onResume reloads the list through LearnDb and rebuilds the adapter. The edit button flips
 * editMode, and refreshList passes the new value into a fresh adapter. A tick is stored in each
 * Lesson's finished flag; selectedCount and allSelected track it alongside and are shown by
 * updateSelectionState. A delete is guarded by the deleting flag, shows a loading dialog and
 * starts a DownloadEndCheckThread given this activity.
 */
package com.obdera.yanxiu.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.DownloadFinishedAdapter;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.player.PlayerController;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.widget.LoadingDialog;
import com.obdera.yanxiu.phone.ui.widget.MessageToast;

import java.util.ArrayList;

public class DownloadEndActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Filled from the intent extras "millID", "courseID" and "courseName" in initData, used for
     * the database query and passed on to the player.
     */
    private String millId;
    private String courseName;
    String courseId;
    private TextView backButton;
    private TextView titleView;
    private TextView editButton;
    private ListView listView;
    /**
     * Replaced by the query result on each resume; refreshList treats null the same as an empty
     * list.
     */
    ArrayList<Lesson> downloadedItems = new ArrayList();
    private DownloadFinishedAdapter adapter;
    /**
     * Number of lessons whose finished flag is set as a tick; updateSelectionState compares it
     * with downloadedItems.size() to decide whether everything is selected.
     */
    int selectedCount = 0;
    private View deleteLayout;
    private ImageView allButton;
    private Button deleteButton;
    private LoadingDialog loadingDialog;
    /**
     * While true, deleteSelected returns at once, so repeated taps start no second delete thread.
     */
    boolean deleting = false;

    private boolean editMode = false;//是否是编辑模式
    private boolean allSelected = false;//是否全选

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.course_download_end_layout);
    }

    @Override
    protected void initData() {
        millId = getIntent().getStringExtra("millID");
        courseId = getIntent().getStringExtra("courseID");
        courseName=getIntent().getStringExtra("courseName");
    }

    @Override
    protected void initViews() {
        backButton = (TextView) findViewById(R.id.bar_left);
        titleView = (TextView) findViewById(R.id.bar_title);
        editButton= (TextView) findViewById(R.id.bar_right);
        ViewUtil.enlargeTouchArea(backButton, 80, 80, 80, 80);
        editButton.setVisibility(View.VISIBLE);
        editButton.setBackgroundResource(R.drawable.download_delete);
        listView = (ListView) findViewById(R.id.download_end_list);
        deleteLayout = findViewById(R.id.deleteLayout);
        allButton = (ImageView) findViewById(R.id.all_button);
        deleteButton = (Button) findViewById(R.id.delete_button);
        titleView.setText("已下载");
    }

    @Override
    protected void initListeners() {
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initValues() {
        // handler is given a DownloadEndHandler bound to this activity.
        handler = new DownloadEndHandler(this);
    }

    final void loadDownloadedVideos( ) {
        String uid = SessionState.getUid();
        // The query is filtered by mill id, course id and the uid of the current session.
        downloadedItems = LearnDb.getDownloadedVideos(millId, courseId, uid);
    }

    /**
     * A new adapter is built each time instead of notifying the old one, so a change of editMode
     * reaches the rows. With a null or empty list, the adapter is cleared and edit mode is forced
     * off, with the delete bar hidden and the icon reset, so an empty screen never shows the
     * delete bar.
     */
    final void refreshList(){
        if(downloadedItems!=null&&downloadedItems.size()>0) {
            adapter = new DownloadFinishedAdapter(activity, downloadedItems, editMode);
            listView.setAdapter(adapter);
        }else{
            listView.setAdapter(null);
            editMode = false;
            deleteLayout.setVisibility(View.GONE);
            editButton.setBackgroundResource(R.drawable.download_delete);
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up changes made while another screen, such as the
        // player, was in front.
        super.onResume();
        loadDownloadedVideos();
        refreshList();
    }

    @Override
    protected void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                // The exit animation is set after finish() so it applies to this activity's
                // closing transition.
                this.overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
                break;
            case R.id.bar_right:
                if(editMode){
                    editMode = false;
                    deleteLayout.setVisibility(View.GONE);
                    editButton.setBackgroundResource(R.drawable.download_delete);
                }else{
                    editMode = true;
                    deleteLayout.setVisibility(View.VISIBLE);
                    editButton.setBackgroundResource(R.drawable.download_delete_cancel);
                }
                // This rebuilds the adapter so the rows switch between tick and normal display.
                refreshList();
                break;
            case R.id.all_button:
                toggleSelectAll();
                break;
            case R.id.delete_button:
                deleteSelected();
                break;
        }
    }

    /**
     * Sets every lesson's flag to the opposite of allSelected and recounts from zero. For example,
     * with 3 lessons and none ticked, all become ticked and the count is 3; a second tap unticks
     * all and the count is 0.
     */
    private void toggleSelectAll() {
        selectedCount = 0;
        if(allSelected){//反选
            allSelected=false;
            for(Lesson lesson:downloadedItems){
                lesson.setFinished(false);
            }
            allButton.setImageResource(R.drawable.checkbox_unselected);
        }else{
            allSelected=true;
            for(Lesson lesson:downloadedItems){
                lesson.setFinished(true);
                selectedCount++;
            }
            allButton.setImageResource(R.drawable.checkbox_selected);
        }
        // This runs after the loop so the label and icon come from the recomputed count.
        updateSelectionState();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while a delete is running or when nothing is ticked. Otherwise it sets
     * deleting, shows "正在批量删除" (deleting in batch) and hands the work to the thread.
     */
    private void deleteSelected() {
        if(deleting){
            return;
        }else{
            if(selectedCount==0){
                return ;
            }
            if(downloadedItems!=null){
                deleting=true;
                showLoading("正在批量删除");
                new DownloadEndCheckThread(this).start();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into downloadedItems, which is the same list
        // the adapter was built from.
        Lesson item = downloadedItems.get(position);
        if(editMode){//编辑模式：勾选项目
            // Flips the tick and moves the count by one. For example, with 2 of 5 ticked, tapping
            // an unticked row gives 3, and the button then reads "删除 ( 3 )".
            item.setFinished(!item.isFinished());
            if(item.isFinished()){
                selectedCount++;
            }else{
                selectedCount--;
            }
            updateSelectionState();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }else{//播放课件
            String filePath=item.getLocalPath();
            // Outside edit mode, a tap plays the lesson only if its local file exists; otherwise
            // nothing happens.
            if(DownloadPathHelper.isFileExist(activity,filePath)){
                openPlayer(position);
            }
        }
    }

    final void updateSelectionState(){
        if(selectedCount>0){
            deleteButton.setText("删除 ( "+selectedCount+" )");
        }else{
            deleteButton.setText("删除");
        }
        // Ticking every row by hand also lights select-all. For example, with 5 of 5 ticked,
        // allSelected becomes true, so the next select-all tap unticks them all.
        if(selectedCount==downloadedItems.size()){
            //如果选择的个数等于已下载的个数，则算作全选
            allSelected = true;
            allButton.setImageResource(R.drawable.checkbox_selected);
        }else{
            allSelected = false;
            allButton.setImageResource(R.drawable.checkbox_unselected);
        }
    }

    private void openPlayer(int index) {
        Intent i = new Intent(this, PlayerController.class);
        Bundle b = new Bundle();
        // The player gets the whole list plus the tapped index, so it can start at that lesson
        // within the same list.
        b.putInt("index", index);
        b.putString("millID", millId);
        b.putString("courseID", courseId);
        b.putString("courseName", courseName);
        b.putSerializable("videos", downloadedItems);
        i.putExtras(b);
        startActivity(i);
    }


    public void showLoading(String message) {
        // Shown only while the activity is not finishing; each call creates a new dialog and
        // stores it in loadingDialog.
        if(activity!=null&&!activity.isFinishing()){
            loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }

    }

    public void dismissLoading() {
        if(activity!=null&&loadingDialog != null&&!activity.isFinishing()) {
            loadingDialog.cancel();
            // Nulling the field makes a second call do nothing.
            loadingDialog = null;
        }
    }

    /**
     * Shows "删除完毕，无下载课程" (deletion finished, no downloaded courses), with the background set from
     * the given width after the message.
     */
    public void showTip(int width) {
        MessageToast tipDialog = new MessageToast(activity);;
        tipDialog.show();
        tipDialog.setMessage("删除完毕，无下载课程");
        tipDialog.setBackground(width);
    }
}
