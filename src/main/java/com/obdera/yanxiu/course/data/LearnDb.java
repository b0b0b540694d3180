/*
 * Static accessors over three tables of the CourseDatabase singleton: video holds each course's
 * lesson list, download tracks downloads by courseID and videoID, and history records what a uid
 * watched. queryVideos reads a course's lessons in videoOrder and marks as playable the one
 * matching the newest history row from getLastWatchedVideoId. getVideosWithDownload and
 * getDownloadedVideos then merge each lesson with its download row. addDownload and
 * restoreDownload insert only when hasDownload finds no row, and several lookups count only rows
 * with isDownload = 1. saveHistory and getHistoryList store and read history.
 */
package com.obdera.yanxiu.course.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.DateUtil;
import com.obdera.yanxiu.course.bean.Lesson;
import com.obdera.yanxiu.course.bean.Video;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnDb {
    public static void saveVideo(final String millID, final String courseID,
                                 final Lesson lesson) {

        String videoID = lesson.getVideoId();
        String updateTime = DateUtil.format(new Date());

        // Upsert keyed on videoID and courseID only: the update runs first, and when it changes no
        // row the same values are inserted, so a matching row is overwritten whatever its millID.
        // Lesson fields go into differently named columns (title to learnProgress, lessonOrder to
        // nextBeginTime, progress to videoLength). queryVideos reads those three back into the
        // same fields, so both sides must change together.
        String[] columns = {videoID, courseID};
        ContentValues values = new ContentValues();
        values.put("millID", millID);
        values.put("courseID", courseID);
        values.put("videoID", lesson.getVideoId());
        values.put("videoName", lesson.getVideoName());
        values.put("learnProgress", lesson.getTitle());
        values.put("nextBeginTime", lesson.getLessonOrder());
        values.put("videoLength", lesson.getProgress());
        values.put("videoUrl", lesson.getVideoUrl());
        values.put("updateTime", updateTime);
        // videoOrder, the column queryVideos sorts by, takes getTeacher(), so the lesson list
        // order follows that value.
        values.put("videoOrder", lesson.getTeacher());
        int upLen = CourseDatabase.getInstance().update(
                "video", values, "videoID= ? and courseID = ?", columns);
        if (upLen <= 0) {
            CourseDatabase.getInstance().insert("video", null,
                    values);
        }
    }


    public static ArrayList<Lesson> getVideosWithDownload(String millID,
                                                          String courseID, String uid) {
        // Returns an empty list, never null, when queryVideos finds no lessons. Otherwise every
        // lesson is returned in query order, and only those with a download row get download
        // fields filled.
        ArrayList<Lesson> list = new ArrayList<Lesson>();
        ArrayList<Lesson> tempList = queryVideos(millID, courseID, uid);
        Lesson tempLesson;

        if (tempList != null) {
            int len = tempList.size();
            for (int i = 0; i < len; i++) {
                Map<String, Object> map = getDownloadInfo(courseID, tempList
                        .get(i).getVideoId());
                if (map != null) {
                    tempLesson = tempList.get(i);
                    tempLesson.setMediaType((Integer) map.get("mediaType"));
                    tempLesson.setDownloadSize((Integer) map.get("downloadSize"));
                    tempLesson.setSize((Integer) map.get("size"));
                    tempLesson.setPath(getDownloadPath(
                            courseID, tempList.get(i).getVideoId()));
                    // A stored isDownload of 0 is reported as status 4; any other value, such as
                    // 1, is passed through unchanged.
                    int isDownload = (Integer) map.get("isDownload");
                    if (isDownload == 0) {
                        tempLesson.setDownloadStatus(4);
                    } else {
                        tempLesson.setDownloadStatus(isDownload);
                    }
                    // This overwrites the path from getDownloadPath with the row's own path
                    // whatever its isDownload, and string concatenation turns a null column into
                    // the text "null".
                    tempLesson.setPath(map.get("path") + "");
                }
                list.add(tempList.get(i));
            }
        }
        return list;
    }


    public static ArrayList<Lesson> getDownloadedVideos(final String millID, String courseID, String uid) {
        // Unlike getVideosWithDownload, a lesson is kept only when getFinishedDownloadInfo returns
        // a row, that is one with isDownload = 1. The result is empty, not null, when nothing
        // qualifies.
        ArrayList<Lesson> list = new ArrayList<Lesson>();
        ArrayList<Lesson> tempList = queryVideos(millID, courseID, uid);
        Map<String, Object> map;
        Lesson tempLesson;
        if (tempList != null) {
            int len = tempList.size();
            for (int i = 0; i < len; i++) {
                map = getFinishedDownloadInfo(courseID, tempList.get(i).getVideoId());
                if (map != null) {
                    tempLesson = tempList.get(i);
                    tempLesson.setMediaType((Integer) map.get("mediaType"));
                    tempLesson
                            .setDownloadSize((Integer) map.get("downloadSize"));
                    tempLesson.setSize((Integer) map.get("size"));
                    tempLesson.setPath(getDownloadPath(courseID, tempList.get(i).getVideoId()));
                    int isDownload = (Integer) map.get("isDownload");
                    if (isDownload == 0) {
                        tempLesson.setDownloadStatus(4);
                    } else {
                        tempLesson.setDownloadStatus(isDownload);
                    }
                    tempLesson.setPath(map.get("path") + "");
                    list.add(tempList.get(i));
                }
            }
        }
        return list;
    }

    public static ArrayList<Lesson> queryVideos(final String millID,
                                                final String courseID, String uid) {
        ArrayList<Lesson> list = null;

        String videoID;
        String videoName, learnProgress;
        int videoLength, nextBeginTime;
        String videoUrl;
        Lesson lesson;
        String sql;
        String[] columns;
        // uid only selects the history row used to pick the playable lesson; the video rows
        // themselves are filtered by millID and courseID alone.
        String watchedID = getLastWatchedVideoId(courseID, uid);
        sql = "select videoID,videoName,learnProgress,nextBeginTime,videoLength,videoUrl from video where millID = ? and courseID = ? order by videoOrder asc";

        columns = new String[]{millID, courseID};
        Cursor c = CourseDatabase.getInstance().rawQuery(sql, columns);
        // Returns null, not an empty list, when no row matches, which is why both list builders
        // check for null.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                list = new ArrayList<Lesson>();
                do {
                    lesson = new Lesson();
                    lesson.setCourseId(courseID);
                    videoID = c.getString(0);
                    lesson.setVideoId(videoID);
                    videoName = c.getString(1);
                    lesson.setVideoName(videoName);
                    // Columns go back into the Lesson fields saveVideo took them from:
                    // learnProgress to title, nextBeginTime to lessonOrder, videoLength to
                    // progress.
                    learnProgress = c.getString(2);
                    lesson.setTitle(learnProgress);
                    nextBeginTime = c.getInt(3);
                    lesson.setLessonOrder(nextBeginTime);
                    videoLength = c.getInt(4);
                    lesson.setProgress(videoLength);
                    videoUrl = c.getString(5);
                    lesson.setVideoUrl(videoUrl);
                    // A lesson is playable only when its videoID equals the newest history videoID
                    // for this course and uid. With no history, watchedID is the empty string.
                    if (watchedID.equals(lesson.getVideoId())) {
                        lesson.setPlayable(true);
                    } else {
                        lesson.setPlayable(false);
                    }
                    list.add(lesson);
                } while (c.moveToNext());
            }
        }
        c.close();
        return list;
    }

    public static Map<String, Object> getDownloadInfo(String courseID,
                                                      String videoID) {
        // Returns null when no download row exists for the pair. Otherwise it returns the first
        // row's values under the keys the list builders read back, with numbers boxed as Integer
        // so their casts succeed.
        Map<String, Object> map = null;
        String sql = "select downloadSize,size,mediaType,isDownload,path from download where courseID = ? and videoID = ?";
        String[] columns = {courseID, videoID};
        Cursor c = CourseDatabase.getInstance().rawQuery(sql, columns);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                map = new HashMap<String, Object>();
                map.put("downloadSize", c.getInt(0));
                map.put("size", c.getInt(1));
                map.put("mediaType", c.getInt(2));
                map.put("isDownload", c.getInt(3));
                map.put("path", c.getString(4));
            }
        }
        c.close();
        return map;
    }

    public static Map<String, Object> getFinishedDownloadInfo(String courseID,
                                                              String videoID) {
        // Same shape as getDownloadInfo, but only rows with isDownload = 1 count, so an unfinished
        // download yields null.
        Map<String, Object> map = null;
        String sql = "select downloadSize,size,mediaType,isDownload,path from download where courseID = ? and videoID = ? and isDownload=1";
        String[] columns = {courseID, videoID};
        Cursor c = CourseDatabase.getInstance().rawQuery(sql, columns);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                map = new HashMap<String, Object>();
                map.put("downloadSize", c.getInt(0));
                map.put("size", c.getInt(1));
                map.put("mediaType", c.getInt(2));
                map.put("isDownload", c.getInt(3));
                map.put("path", c.getString(4));
            }
        }
        c.close();
        return map;
    }

    public static String getDownloadPath(String courseID, String videoID) {
        // Stays null unless a row with isDownload = 1 exists for this courseID and videoID.
        String path = null;
        String sql = "select path from download where courseID = ? and videoID = ? and isDownload = 1";
        String[] columns = {courseID, videoID};
        Cursor c = CourseDatabase.getInstance().rawQuery(sql, columns);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        c.close();
        return path;
    }

    /**
     * 检查课程是否有下载
     */
    public static boolean hasDownloadedMill(String millid) {
        // True when any row under this millID has isDownload = 1, whatever its courseID, videoID
        // or uid.
        boolean flg = false;
        String sql = "select * from download where millID = ? and isDownload = 1";
        String[] columns = {millid};
        Cursor cur = CourseDatabase.getInstance().rawQuery(sql, columns);
        if (cur.getCount() > 0) {
            flg = true;
        }
        cur.close();
        return flg;
    }

    /**
     * 课程下载完成
     */
    public static boolean hasDownloadedCourse(String millid, String courseID) {
        // Narrows the millID check to one courseID: a single finished video row is enough to
        // return true.
        boolean flg = false;
        String sql = "select * from download where millID = ? and courseID = ? and isDownload = 1";
        String[] columns = {millid, courseID};
        Cursor cur = CourseDatabase.getInstance().rawQuery(sql, columns);
        if (cur.getCount() > 0) {
            flg = true;
        }
        cur.close();
        return flg;
    }

    public static void addDownload(String millID, String courseID,
                                   String videoID, int mediaType, String uid, String path) {
        // hasDownload matches on courseID and videoID only, so no second row is inserted for the
        // pair, even for another uid or millID. A new row starts with isDownload 0 and no
        // downloadSize or size values.
        if (!hasDownload(courseID, videoID)) {
            ContentValues values = new ContentValues();
            values.put("millID", millID);
            values.put("courseID", courseID);
            values.put("videoID", videoID);
            values.put("uid", uid);
            values.put("mediaType", mediaType);
            values.put("path", path);
            values.put("updateTime", DateUtil.format(new Date()));
            values.put("isDownload", "0");
            CourseDatabase.getInstance().insert("download", null,
                    values);
        }
    }

    public static void updateDownloadPath(String courseID, String videoID, String uid, String path) {
        // Also matches uid, so a row created for a different uid keeps its old path. Failures are
        // printed, not thrown.
        String sql = "update download set path = ? where courseID=? and videoID = ? and uid = ?";
        try {
            Object args[] = {path, courseID, videoID, uid};
            CourseDatabase.getInstance().execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasDownload(String courseID, String videoID) {
        boolean flg = false;
        String sql = "select * from download where courseID = ? and videoID = ?";
        String[] columns = {courseID, videoID};
        Cursor cur = CourseDatabase.getInstance().rawQuery(sql, columns);
        if (cur.getCount() > 0) {
            flg = true;
        }
        cur.close();
        return flg;
    }

    public static boolean isDownloadFinished(String courseID, String videoID) {
        boolean flg = false;
        String sql = "select isDownload from download where courseID = ? and videoID = ?";
        String[] columns = {courseID, videoID};
        Cursor cur = CourseDatabase.getInstance().rawQuery(sql, columns);
        // Reads only the first row and compares its text form with "1", so an absent row and any
        // other value both give false.
        if (cur.moveToNext()) {
            if ("1".equals(cur.getString(0))) {
                flg = true;
            }
        }
        cur.close();
        return flg;
    }

    public static boolean hasDownloadRecord(String courseID, String videoID) {
        boolean flg = false;
        String sql = "select _id from download where courseID = ? and videoID = ?";
        String[] columns = {courseID, videoID};
        Cursor cur = CourseDatabase.getInstance().rawQuery(sql, columns);
        // Same condition as hasDownload, tested by whether the cursor can move to a first row
        // instead of by count.
        if (cur.moveToNext()) {
            flg = true;
        }
        cur.close();
        return flg;
    }

    public static int getDownloadMediaType(String courseID, String videoID) {
        String sql = "select mediaType from download where courseID = ? and videoID = ? and isDownload = 1";
        String[] columns = {courseID, videoID};
        Cursor cur = CourseDatabase.getInstance().rawQuery(sql, columns);
        // -1 marks that no row with isDownload = 1 exists for the pair.
        int type = -1;
        if (cur.getCount() > 0 && cur.moveToFirst()) {
            type = cur.getInt(0);
        }
        cur.close();
        return type;
    }


    public static void deleteDownload(String courseID, String videoID) {
        try {
            // Removes every row for the pair regardless of uid or millID; errors are printed and
            // swallowed.
            String sql = "delete from download where courseID =? and videoID = ?";
            Object args[] = {courseID, videoID};
            CourseDatabase.getInstance().execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restoreDownload(String millID, String courseID, String videoID, int mediaType, String uid, int isDownload, String path,
                                       long downloaded, long total) {
        // Unlike addDownload, this stores the caller's isDownload, downloaded and total values. If
        // a row already exists nothing is written, yet the log line below is still emitted.
        if (!hasDownload(courseID, videoID)) {
            ContentValues values = new ContentValues();
            values.put("millID", millID);
            values.put("courseID", courseID);
            values.put("videoID", videoID);
            values.put("uid", uid);
            values.put("mediaType", mediaType);
            values.put("path", path);
            values.put("updateTime", DateUtil.format(new Date()));
            values.put("isDownload", isDownload);
            values.put("downloadSize", downloaded);
            values.put("size", total);
            CourseDatabase.getInstance().insert("download", null,
                    values);
        }
        DebugMode.info("Download1Service", "恢复课件：" + courseID + "-" + videoID);
    }

    public static void saveHistory(String uid, Video history) {
        // history carries the fields as SubjectActivity.parseSubjectJson maps them (and getHistoryList
        // reads them back): videoID holds millID, videoName courseID, courseID courseName, millID the
        // update time, learnProgress videoID, videoLength videoName, videoUrl videoPath.
        String[] columns = new String[]{uid, history.getVideoID(), history.getVideoName(), history.getLearnProgress(), history.getMillID()};
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("historyTime", history.getMillID());
        values.put("millID", history.getVideoID());
        values.put("courseID", history.getVideoName());
        values.put("courseName", history.getCourseID());
        values.put("videoID", history.getLearnProgress());
        values.put("videoName", history.getVideoLength());
        values.put("videoPath", history.getVideoUrl());
        // The incoming next-begin time becomes lastPlayPosition, and synStatus is set to 1, unlike
        // the 0 that HistoryDao writes.
        values.put("lastPlayPosition", history.getNextBeginTime());
        values.put("synStatus", 1);
        // Only a stored row with the same uid, millID, courseID and videoID and a lower
        // historyTime than the incoming one is updated. Whenever no row changes, the values are
        // inserted as a new row.
        int upLen = CourseDatabase.getInstance().update("history", values,
                "uid= ? and millID= ? and courseID = ? and videoID = ? and historyTime < ?", columns);
        if (upLen <= 0) {
            CourseDatabase.getInstance().insert("history", null, values);
        }
    }

    public static List<Video> getHistoryList(String uid) {
        // Rows come back newest historyTime first. The result is null when there are none or when
        // the query fails, so callers must check for null.
        ArrayList<Video> list = null;
        String selectSql = "select millID,courseID,courseName,videoID,videoName,videoPath,lastPlayPosition from history where uid= ? order by historyTime desc";
        try {

            String[] columns = new String[]{uid};
            Cursor c = CourseDatabase.getInstance().rawQuery(selectSql, columns);
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    list = new ArrayList<Video>();
                    do {
                        Video video = new Video();
                        video.setVideoID(c.getString(0));
                        video.setVideoName(c.getString(1));
                        video.setCourseID(c.getString(2));
                        video.setLearnProgress(c.getString(3));
                        video.setVideoLength(c.getString(4));
                        video.setVideoUrl(c.getString(5));
                        // lastPlayPosition is handed back through videoOrder, not through the
                        // nextBeginTime field that saveHistory read it from.
                        video.setVideoOrder(c.getInt(6));
                        list.add(video);
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /***
     * 读取最后一次观看的视频ID
     */
    public static String getLastWatchedVideoId(String courseId, String uid) {
        // Takes the videoID of the newest history row for the course and uid, or keeps the empty
        // string when none exists. The cursor is closed on both branches.
        String lastIDVideo = "";
        String sql = "select videoID from history where courseID = ? and uid = ? order by historyTime desc";
        String[] columns = {courseId, uid};
        Cursor c = CourseDatabase.getInstance().rawQuery(sql, columns);
        if (c.getCount() > 0 && c.moveToFirst()) {
            lastIDVideo = c.getString(0);
            c.close();
        } else {
            c.close();
        }
        return lastIDVideo;
    }

}
