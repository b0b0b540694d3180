package com.obdera.yanxiu.course.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 操作数据库的帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库名
	private static String dbName = "course.db";

	// 数据库版本
	private static int dbVersion = 1;

	// 单例类,在整个APP生命周期中,只有一个实例
	private static DatabaseHelper instance = null;

	/**
	 * The first Context passed is kept; later calls return the same helper whatever context they
	 * pass.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		// onUpgrade is empty, so raising dbVersion leaves existing tables unchanged; the CREATE
		// statements run only when the database file is new.
		super(context, dbName, null, dbVersion);
	}

	/**
	 * projectID: 专业班型ID </br> projectName: 专业班型名字 </br>
	 * millID: 专业ID </br> millName: 专业名字 </br>
	 * updateTime: 数据更新时间</br> millOrder:专业排序
	 * 
	 * courseID: 课程ID </br> courseName: 课程名字 </br> classHours: 课时数 </br>
	 * courseType: 课程类型 </br> teacherName: 老师名字 </br> learnProgress:
	 * 已学课时百分比 </br> courseOrder:课程排序
	 * 
	 * videoID: 视频ID </br> videoName: 视频名字 </br> courseID: 课程ID </br> millID:
	 * 专业ID </br> videoLength: 视频长度 </br> learnProgress: 视频学习进度 </br> videoOrder:
	 * 视频排序
	 * 
	 * 下载表
	 * 
	 * mediaType：音频/视频 </br> isDownload：是否完成 </br> updateTime：更新时间 </br> millID：专业ID
	 * </br> courseID：课程ID </br> videoID：视频ID </br> downloadSize：已下载文件大小 </br> size：文件大小
	 * </br> uid：用户ID </br> path：视频存放路径
	 * 
	 * 历史记录
	 * 
	 * videoID：视频ID </br> videoName：视频名称 </br> uid：用户ID </br> courseID：课程ID </br>
	 * courseName：课程名称 </br> millID：专业ID </br> lastPlayPosition：保存历史记录位置 </br>
	 * videoPath：视频存放路径 </br> synStatus：同步状态
	 * 
	 * 用户学习行为
	 * 
	 * courseID：课程ID </br> millID：专业ID </br> studyTime：本次学习结束时间 </br>
	 * videoPlayposition：本次时间播放的视频的position </br> duration：本次学习时长 </br>
	 * videoID：视频ID </br> jyID </br> uid：用户ID </br>
	 */

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IDs are TEXT and only the order columns are NUMERIC, so ID lookups compare strings while
		// sorting is numeric.
		String project = "CREATE TABLE IF NOT EXISTS project ("
				+ "_id integer primary key autoincrement, uid TEXT, projectID TEXT, projectName TEXT,"
				+ "updateTime TEXT, projectOrder NUMERIC)";
		db.execSQL(project);

		String mill = "CREATE TABLE IF NOT EXISTS mill ("
				+ "_id integer primary key autoincrement, uid TEXT, projectID TEXT, projectName TEXT, millID TEXT, millName TEXT, "
				+ "updateTime TEXT, millOrder NUMERIC)";
		db.execSQL(mill);

		String course = "CREATE TABLE IF NOT EXISTS course ("
				+ "_id integer primary key autoincrement, uid TEXT, millID TEXT, courseID TEXT, courseName TEXT, "
				+ "classHours TEXT, learnProgress TEXT, teacherName TEXT, courseType TEXT, updateTime TEXT, "
				+ "courseOrder NUMERIC, boardID TEXT DEFAULT '')";
		db.execSQL(course);

		// The video table has no uid column, so its rows are shared by every user on the device,
		// unlike the other tables.
		String video = "CREATE TABLE IF NOT EXISTS video ("
				+ "_id integer primary key autoincrement, millID TEXT, courseID TEXT, videoID TEXT, videoName TEXT, learnProgress TEXT, "
				+ "nextBeginTime TEXT, videoLength TEXT, videoUrl TEXT, updateTime TEXT, videoOrder NUMERIC)";
		db.execSQL(video);

		// Sizes are kept as TEXT, so callers must parse them before any arithmetic.
		String download = "CREATE TABLE IF NOT EXISTS download ("
				+ "_id integer primary key autoincrement, mediaType TEXT, isDownload TEXT, updateTime TEXT, millID TEXT, "
				+ "courseID TEXT, videoID TEXT, downloadSize TEXT, size TEXT, uid TEXT, path TEXT)";
		db.execSQL(download);

		// 添加历史记录表
		String history = "CREATE TABLE IF NOT EXISTS history ("
				+ "_id integer primary key autoincrement, videoID TEXT, videoName TEXT, uid TEXT, courseID TEXT,"
				+ "courseName TEXT, millID TEXT, historyTime DATETIME, lastPlayPosition TEXT,"
				+ "videoPath TEXT, synStatus TEXT)";
		db.execSQL(history);

		// 添加用户学习行为
		String user_study_action = "CREATE TABLE IF NOT EXISTS user_study_action("
				+ "_id integer primary key autoincrement, courseID TEXT,"
				+ "millID TEXT,studyTime TEXT, videoPlayposition TEXT, duration TEXT, videoID TEXT, "
				+ "jyID TEXT, uid TEXT)";
		db.execSQL(user_study_action);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
