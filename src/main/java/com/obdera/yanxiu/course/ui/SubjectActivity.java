/*
 * Home screen listing the user's projects as expandable groups of mills, with a "last played"
 * banner. Each resume reads the projects and history from local storage; if any projects are
 * stored they are shown at once and fetched again only when the cache has expired and the network
 * is up, and if none are stored the server is asked directly, or an error layout appears when
 * offline. Server replies go to SubjectListListener and SubjectListErrorListener, and
 * parseSubjectJson rewrites the stored projects, mills and history. Startup also rebuilds download
 * records from finished video files on disk.
 */
package com.obdera.yanxiu.course.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.UidHolder;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ParseUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.StorageHelper;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.widget.EListView;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.adapter.SubjectExpandableAdapter;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.course.bean.Project;
import com.obdera.yanxiu.course.bean.Video;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.course.data.CoursePreferences;
import com.obdera.yanxiu.course.data.LearnDb;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.course.player.PlayerController;
import com.obdera.yanxiu.course.utils.TimeFormatter;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 科目列表
 */
public class SubjectActivity extends BaseActivity {

    private TextView leftBarText, rightBarText, titleText;

    private RelativeLayout lastPlayLayout;

    private TextView lastPlayText, lastPlayTimeText;

    /**
     * Package-visible so the refresh listener can stop its refresh indicator.
     */
    EListView subjectListView;

    LoadErrLayout loadErrLayout;

    /**
     * Newest history entry or null; hasLocalData sets it, and parseSubjectJson overwrites it for
     * each lastStudyTime entry, so the last entry parsed wins.
     */
    private Video lastStudy;
    /**
     * Shared with SubjectChildClickListener, which indexes it by group and child position;
     * replaced on every hasLocalData call.
     */
    ArrayList<Project> projects;
    private SubjectExpandableAdapter adapter;

    private ExpandableListView.OnChildClickListener childClickListener = new SubjectChildClickListener(this);

    private ExpandableListView.OnGroupClickListener groupClickListener = new SubjectGroupClickListener(this);




    @Override
    protected void initLayout() {
        setContentView(R.layout.course_subject_layout);
    }

    @Override
    protected void initData() {
        // With no storage path there is nothing on disk to restore.
        String[] paths = StorageHelper.getStoragePaths();
        if (paths == null || paths.length == 0)
            return;
        restoreDownloadRecords(paths);
    }

    /** --------- 私有方法 ----------- **/
    /** 根据本地文件初始化下载记录 */
    private void restoreDownloadRecords(String[] paths) {
        // Records are tied to the current uid, so a blank uid skips the restore entirely.
        String uid = UidHolder.getUid();
        if (PathUtils.isBlank(uid))
            return;
        String pathTag =
                BaseConfig.getInstance().getProperties().getProperty("downloadpath");
        for (String path : paths) {
            // Expected layout is
            // <storage>/<downloadpath>/<millID>/<courseID>/<videoID>/videofile.mp4, with each
            // directory name taken as the ID.
            File dir = new File(path + File.separator + pathTag);
            if (!dir.exists())
                continue;
            File[] dirs = dir.listFiles();

            if (dirs == null || dirs.length == 0)
                continue;
            // First level: each visible subdirectory name is a mill ID; plain files and hidden
            // entries are skipped.
            for (File millFile : dirs) {
                String millID = millFile.getName();
                if (!millFile.isDirectory() || millFile.isHidden())
                    continue;// 跳过隐藏文件和文件
                // Second level: each visible subdirectory name is a course ID.
                for (File courseFile : millFile.listFiles()) {
                    String courseID = courseFile.getName();
                    if (!courseFile.isDirectory() || courseFile.isHidden())
                        continue;
                    // Third level: each visible subdirectory is one video, named by its video ID.
                    for (File videoFile : courseFile.listFiles()) {
                        if (!videoFile.isDirectory() || videoFile.isHidden())
                            continue;
                        String videoID = videoFile.getName();
                        File tmpFile = new File(videoFile, "videofile.dat");
                        File complateFile = new File(videoFile, "videofile.mp4");
                        // 现文件存在不在纠结tmp文件，只关心是否完成了
                        if (complateFile.exists()) {
                            // The file length is passed for both size arguments, so a
                            // 52428800-byte mp4 is recorded as 52428800 of 52428800.
                            LearnDb.restoreDownload(millID, courseID, videoID, 0, uid,
                                    1, videoFile.getAbsolutePath(), complateFile.length(),
                                    complateFile.length());
                            DebugMode.log(tag, "从文件恢复下载记录" + "courseID=" + courseID
                                    + ",videoid=" + videoID);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.bar_title);
        leftBarText = (TextView) findViewById(R.id.bar_left);
        leftBarText.setVisibility(View.GONE);// 首页不需要左上角按钮
        rightBarText = (TextView) findViewById(R.id.bar_right);

        lastPlayLayout = (RelativeLayout) findViewById(R.id.lastPlayLayout);

        lastPlayText = (TextView) findViewById(R.id.lastPlayText);
        lastPlayTimeText = (TextView) findViewById(R.id.lastPlayTimeText);

        subjectListView = (EListView) findViewById(R.id.subjectListView);
        loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);

        // Pull-to-refresh is on and load-more is off, so the list is always fetched whole.
        subjectListView.setPullRefreshEnable(true);
        subjectListView.setPullLoadEnable(false);

        titleText.setText("学习");

    }

    @Override
    protected void bindListeners() {
        lastPlayLayout.setOnClickListener(this);
        subjectListView.setOnGroupClickListener(groupClickListener);
        subjectListView.setOnChildClickListener(childClickListener);
        subjectListView.setXListViewListener(new SubjectRefreshListener(this), SessionState.getUid(),
                "SUBJECT");

        loadErrLayout.onRetry(new SubjectRetryListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lastPlayLayout:
                // A null lastStudy means there is no history, so the tap does nothing.
                if (lastStudy != null){

                    // Lessons are looked up with the record's videoID and videoName slots, which
                    // parseSubjectJson fills with the server's millID and courseID.
                    ArrayList<Lesson> lastList = LearnDb.getVideosWithDownload(lastStudy.getVideoID(),lastStudy.getVideoName(),SessionState.getUid());

                    if(lastList != null && lastList.size()>0){
                        int index=0;
                        // Picks the lesson whose id equals learnProgress (the server's videoID);
                        // with no match the index stays 0, and with duplicate ids the last match
                        // wins.
                        for(int i=0;i<lastList.size();i++){
                            if(lastList.get(i).getVideoId() != null && lastList.get(i).getVideoId().equals(lastStudy.getLearnProgress())){
                                index=i;
                            }
                        }

                        // A finished download plays at once; otherwise streaming needs a
                        // connection and, when the play-check preference is on, Wi-Fi.
                        boolean finished = LearnDb.isDownloadFinished(lastStudy.getVideoName(), lastStudy.getLearnProgress());
                        if(finished){
                            startPlayer(lastList,index);
                        }else{
                            if (NetworkUtils.isConnected(context)) {
                                if (NetworkUtils.isWifi(context) || !CoursePreferences.getInstance().isPlayCheck()) {
                                    startPlayer(lastList,index);
                                } else {
                                    ToastUtils.showToast(context,
                                            R.string.global_please_use_wifi);
                                }
                            } else {
                                ToastUtils.showToast(context, "请连接网络");
                            }
                        }
                    }else{
                        ToastUtils.showToast(context, "您当前手机还没有进入过该课程哟！");}
                }

                break;
        }
    }

    /**
     * Extras carry the mill, course and course name read from the record's videoID, videoName and
     * courseID slots, plus the lesson list and the starting index.
     */
    private void startPlayer(ArrayList<Lesson> vides, int index){

        Intent intent = new Intent(SubjectActivity.this, PlayerController.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("millID", lastStudy.getVideoID());
        bundle.putString("courseID", lastStudy.getVideoName());
        bundle.putString("courseName", lastStudy.getCourseID());
        bundle.putSerializable("videos", vides);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any error layout left from an earlier failure before refreshPage decides what to
        // show again.
        if (loadErrLayout != null) {
            loadErrLayout.onErr(false);
        }
        refreshPage();
    }

    private void refreshPage() {
        if (hasLocalData()) {
            showLocalData();
            // Expiry is keyed by the request name plus the uid, so each user's subject list ages
            // separately.
            boolean needRefresh = CacheManager.isExpired(1,
                    "getSelectSubjectList" + SessionState.getUid());
            if (NetworkUtils.isConnected(this) && needRefresh) {
                requestSubjectList();
            }
        } else {
            if (NetworkUtils.isConnected(this)) {
                requestSubjectList();
            } else {
                // Offline with nothing stored: hide the list and show the error layout, whose
                // retry button goes to SubjectRetryListener.
                subjectListView.setVisibility(View.GONE);
                loadErrLayout.onErr(true);
                loadErrLayout.setErrText("请检查网络后重试");
            }
        }
    }

    /**
     * Reloads projects and lastStudy from storage as a side effect; returns true only when at
     * least one project is stored, whatever the history holds.
     */
    final boolean hasLocalData() {
        projects = CourseDao.getProjects(SessionState.getUid());
        List<Video> history = LearnDb.getHistoryList(SessionState.getUid());
        if (history != null && history.size() > 0) {
            // Entry 0 of the stored history becomes the banner's record.
            lastStudy = history.get(0);
        } else {
            lastStudy = null;
        }
        return projects != null && projects.size() > 0;
    }

    final void showLocalData() {
        subjectListView.setVisibility(View.VISIBLE);

        // The adapter is built once and reused, so later refreshes only swap its data.
        if (adapter != null) {
            adapter.setSubjects(projects);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new SubjectExpandableAdapter(context, projects);
            subjectListView.setAdapter(adapter);
        }
        int len = projects.size();
        // Every group is expanded, and SubjectGroupClickListener consumes group taps, so the
        // groups stay open.
        for (int i = 0; i < len; i++) {
            subjectListView.expandGroup(i);
        }

        if (lastStudy != null) {
            ArrayList<Lesson> lastList = LearnDb.getVideosWithDownload(lastStudy.getVideoID(),lastStudy.getVideoName(),SessionState.getUid());
            // The banner is shown only when lessons exist for the record, the same check onClick
            // makes before playing.
            if(lastList != null && lastList.size()>0){
                lastPlayLayout.setVisibility(View.VISIBLE);
                // The title comes from the videoLength slot, which holds the server's videoName;
                // the time is videoOrder divided by 1000, so 95000 becomes 95 before
                // TimeFormatter.formatTime.
                lastPlayText.setText("您上次听到《" + lastStudy.getVideoLength() + "》");
                lastPlayTimeText.setText(TimeFormatter.formatTime(lastStudy.getVideoOrder() / 1000));
            }else{
                lastPlayLayout.setVisibility(View.GONE);
            }

        } else {
            lastPlayLayout.setVisibility(View.GONE);
        }
    }

    final void requestSubjectList() {
        // Hides the error layout and shows the list's progress title before the request is sent.
        loadErrLayout.onErr(false);
        subjectListView.showProgressTitle();
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtils.format(new Date());
        String version = AppUtil.getVersionName(context);
        // 接口访问权限验证
        String pkey = EncryptUtils.encrypt(SessionState.getUid() + version
                + "1" + time + SessionState.getPrivateKey() + "YOUR_PKEY_SALT");
        // pkey is the encrypted concatenation of uid, version, platform "1", the time string, the
        // private key and a fixed suffix; time and version are also sent as plain parameters, so
        // both must come from the single computation above.
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("userID", SessionState.getUid());
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("ltime", SessionState.getLongTime());
        // A fresh random long makes every request URL distinct.
        params.put("random", String.valueOf(new Random().nextLong()));
        // The URL is the configured courseapi base plus the endpoint path, with the parameters
        // appended by PathUtils.buildUrl.
        String url = PathUtils.buildUrl(BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/mobile/main/study/getWorkShopByUserID", params);
        // Method 0 is GET in Volley's Request.Method.
        StringRequest stringRequest = new StringRequest(
                0, url,
                new SubjectListListener(this),
                new SubjectListErrorListener(this));
        DebugMode.log(tag, "cware_url = " + url);
        BaseApplication.getInstance().addRequest(stringRequest, tag);
    }

    /**
     * 解析科目列表
     */
    public ArrayList<Project> parseSubjectJson(Context context, String result) {
        // Returns an empty list for blank input, a code other than "1", or a parse failure;
        // exceptions are printed, and anything saved before a failure stays saved.
        ArrayList<Project> projects = new ArrayList<Project>();
        String uid = SessionState.getUid();
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                if (object.has("code")) {
                    String success = object.getString("code");
                    // getString turns a numeric code into a string, so both "1" and 1 count as
                    // success.
                    if ("1".equals(success)) {
                        JSONArray lastStudies = object.optJSONArray("lastStudyTime");
                        if (lastStudies != null) {
                            int lastStudiesLen = lastStudies.length();
                            for (int i = 0; i < lastStudiesLen; i++) {
                                JSONObject lastStudyObject = lastStudies.optJSONObject(i);
                                // Field slots: millID goes to videoID, courseID to videoName,
                                // courseName to courseID, lastUpdateTime to millID, videoID to
                                // learnProgress, videoName to videoLength and videoPath to
                                // videoUrl; onClick, showLocalData and startPlayer read them back
                                // by these slots.
                                lastStudy = new Video();
                                lastStudy.setVideoID(lastStudyObject.optString("millID", ""));
                                lastStudy.setVideoName(lastStudyObject.optString("courseID", ""));
                                lastStudy.setCourseID(lastStudyObject.optString("courseName", ""));
                                lastStudy.setMillID(lastStudyObject.optString("lastUpdateTime", ""));
                                try {
                                    // nextBeginTime is parsed to seconds and multiplied by 1000;
                                    // if parsing throws, the value is left unset and the entry is
                                    // still saved.
                                    lastStudy.setNextBeginTime(ParseUtils.parseSeconds(lastStudyObject.optString("nextBeginTime")) * 1000);
                                } catch (Exception e) {
                                }
                                lastStudy.setLearnProgress(lastStudyObject.optString("videoID", ""));
                                lastStudy.setVideoLength(lastStudyObject.optString("videoName", ""));
                                lastStudy.setVideoUrl(lastStudyObject.optString("videoPath", ""));
                                // Each entry is written to history as soon as it is parsed.
                                LearnDb.saveHistory(uid, lastStudy);
                            }
                        }
                        JSONArray proList = object.optJSONArray("projectList");
                        if (proList != null) {
                            // Stored projects for this uid are deleted only when projectList is
                            // present, so a reply without it keeps the old list.
                            CourseDao.deleteByUid(uid);
                            int proLen = proList.length();
                            for (int i = 0; i < proLen; i++) {
                                JSONObject proObj = proList.optJSONObject(i);
                                Project pro = new Project();
                                pro.setProjectID(proObj.optString("projectID", ""));
                                pro.setProjectName(proObj.optString("projectName", ""));
                                pro.setProjectOrder(proObj.optInt("listOrder"));
                                JSONArray subArray = proObj.optJSONArray("millList");
                                ArrayList<Mill> subjects = new ArrayList<Mill>();
                                int subLen = subArray.length();
                                for (int j = 0; j < subLen; j++) {
                                    JSONObject subObj = subArray.optJSONObject(j);
                                    Mill sub = new Mill();
                                    // Each mill copies its project's id and name so it can be
                                    // stored on its own.
                                    sub.setProjectID(pro.getProjectID());
                                    sub.setProjectName(pro.getProjectName());
                                    sub.setMillID(subObj.optString("millID", ""));
                                    sub.setMillName(subObj.optString("millName", ""));
                                    sub.setMillOrder(subObj.optInt("listOrder"));
                                    subjects.add(sub);
                                    CourseDao.saveMill(uid, sub);
                                }
                                pro.setMills(subjects);
                                projects.add(pro);
                                // A project is saved after all of its mills.
                                CourseDao.saveProject(uid, pro);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projects;
    }

    @Override
    protected void release() {

    }
}
