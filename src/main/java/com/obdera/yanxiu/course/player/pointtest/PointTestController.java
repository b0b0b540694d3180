/*
 * Loads a video's point tests, fetches one test's questions and submits the answers, each through
 * a Volley request queued on the application. loadPointTests fills two parallel lists, pointTests
 * and indexes, from a local timepoint.xml or from the network. requestQuestions records the
 * current test and passes the reply to QuestionsResponseListener, which builds the PointTestView.
 * submitResult sends a JSON string such as one from buildQuestionsJson. When no network is
 * available, each network call is skipped without any notice.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.classroom.cdelplayer.paper.PaperUtil;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointTestController {
	/** 上下文 */
	Activity activity;
	/**当前课程*/
	String courseId;
	/** 练习考试播放界面 */
	public PointTestView player;
	/** 练习考试数据 */
	public ArrayList<PaperInfo> pointTests;
	/**
	 * Set to 10 by requestQuestions when a question request is sent.
	 */
	public int requestState;
	/**
	 * Pop-up times in seconds, at the same positions as the matching PaperInfo entries in
	 * pointTests.
	 */
	public ArrayList<Integer> indexes;
	/** 当前练习 */
	PaperInfo currentPointTest;
	/** 关闭回掉 */
	public PointTestCallback callback;

	public PointTestController(Activity activity, String courseId) {
		this.activity = activity;
		this.courseId = courseId;
	}

	/**
	 * 载入一个视频的点题：已下载的读下载目录里的 timepoint.xml，否则请求讲义接口取 timelist。
	 * 时间点中带 testID 的是点题，time 为弹出的秒数。
	 */
	public void loadPointTests(String videoId, String localPath) {
		// Both lists are replaced on every call. On the network path they are filled only when the
		// reply arrives, so they may still be empty when this method returns.
		pointTests = new ArrayList<PaperInfo>();
		indexes = new ArrayList<Integer>();
		File file = localPath == null ? null : new File(localPath, "timepoint.xml");
		if (file != null && file.exists()) {
			addPointTests(PaperUtil.loadTimeList(file));
		} else if (NetUtil.isNetworkAvailable(activity)) {
			Properties config = BaseConfig.getInstance().getConfig();
			String ptime = DateUtil.format(new Date());
			Map<String, String> params = new HashMap<String, String>();
			params.put("cwID", courseId);
			params.put("videoID", videoId);
			params.put("ptime", ptime);
			// pkey is the hash of courseId, videoId, the ptime sent in this same request and
			// PERSONAL_KEY, joined in that order.
			params.put("pkey", HashUtil.hash(courseId + videoId + ptime + config.getProperty("PERSONAL_KEY")));
			String path = PathUtils.buildUrl(config.getProperty("classxapi") + config.getProperty("tzzj_kcjy"), params);
			StringRequest request = new StringRequest(path, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Map<String, Object> paper = PaperUtil.parse(new ByteArrayInputStream(response.getBytes()));
					// Only a reply whose code equals the string "1" adds tests; any other code, or
					// a missing one, is ignored.
					if ("1".equals(paper.get("code"))) {
						addPointTests((List<Map<String, String>>) paper.get("timelist"));
					}
				}
			}, new QuestionsErrorListener(this));
			BaseApplication.getInstance().addRequest(request);
		}
	}

	/**
	 * Keeps only entries with a non-empty testID. An entry whose time is missing or not an integer
	 * throws before either list is touched, so the lists stay aligned. For example, {time=95,
	 * testID=7} adds 95 and a PaperInfo, while {time=abc, testID=7} adds nothing.
	 */
	final void addPointTests(List<Map<String, String>> timeList) {
		for (Map<String, String> point : timeList) {
			if (!TextUtils.isEmpty(point.get("testID"))) {
				try {
					indexes.add(Integer.valueOf(point.get("time")));
					pointTests.add(new PaperInfo(point.get("testID"), point.get("pointOpenType"), point.get("title")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 请求详细数据 */
	public void requestQuestions(final PaperInfo pointTest) {
		// This is recorded before the network check, so it changes even when no request is sent.
		currentPointTest = pointTest;
		if (NetUtil.isNetworkAvailable(activity)) {
			requestState = 10;
			String ptime = DateUtil.format(new Date());
			// The hash joins the test id, the literal "1" (also sent as platformSource), the app
			// version, ptime, PERSONAL_KEY3 and the session's private key, in that order; time and
			// version must carry the same values.
			String pkeyParam = HashUtil.hash(pointTest.getTestId() + "1" + AppUtil.getVersionName(activity) + ptime + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + SessionState.getPrivateKey());
			String url = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/qzexam/question/getQuestionByPointTestID.shtm";
			Map<String, String> params = new HashMap<String, String>();
			params.put("testID", pointTest.getTestId());
			params.put("pointOpenType", pointTest.getPointOpenType());
			params.put("pkey", pkeyParam);
			params.put("time", ptime);
			params.put("version", AppUtil.getVersionName(activity));
			params.put("platformSource", "1");
			// A new random long on each call makes every request URL differ from the previous one.
			params.put("random", String.valueOf(new Random().nextLong()));
			params.put("ltime", SessionState.getLongTime());
			String path = PathUtils.buildUrl(url, params);
			DebugMode.log("url", path);
			StringRequest request = new StringRequest(path, new QuestionsResponseListener(this, pointTest), new QuestionsErrorListener(this));
			BaseApplication.getInstance().addRequest(request);
		}
	}

	/** 提交试卷情况 */
	public void submitResult(PaperInfo pointTest, String questionsJson) {
		if (NetUtil.isNetworkAvailable(activity)) {
			String ptime = DateUtil.format(new Date());
			String pkeyParam = HashUtil.hash(pointTest.getTestId() + "1" + AppUtil.getVersionName(activity) + ptime + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + SessionState.getPrivateKey());
			String url = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/qzexam/record/savePointTestQzResult.shtm";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", SessionState.getUid());
			params.put("cwID", courseId);
			params.put("testID", pointTest.getTestId());
			params.put("pointOpenType", pointTest.getPointOpenType());
			params.put("siteCourseID", CourseDao.getBoardID(courseId));
			params.put("questionsInfo", questionsJson);//试卷中各个试题的详情
			params.put("pkey", pkeyParam);
			params.put("time", ptime);
			params.put("version", AppUtil.getVersionName(activity));
			params.put("platformSource", "1");
			params.put("random", String.valueOf(new Random().nextLong()));
			String path = PathUtils.buildUrl(url, params);
			DebugMode.log("url", path);
			// A successful reply goes only to SaveResultResponseListener, which logs it.
			StringRequest request = new StringRequest(path, new SaveResultResponseListener(this), new SaveResultErrorListener(this));
			BaseApplication.getInstance().addRequest(request);
		}
	}

	/** 构建试卷结果数据 */
	public static String buildQuestionsJson(ArrayList<QuestionResult> results) {
		// Builds {"questions":[...]} with one object per result, in list order; an empty list
		// gives {"questions":[]}. If any put throws, the loop stops before the array is added, and
		// "{}" is returned.
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < results.size(); i++) {
				JSONObject questionObject = new JSONObject();
				questionObject.put("questionID", results.get(i).getQuestionId());
				questionObject.put("userAnswer", results.get(i).getUserAnswer());
				questionObject.put("rightAnswer", results.get(i).getRightAnswer());
				questionObject.put("userScore", results.get(i).getUserScore());
				questionObject.put("score", results.get(i).getScore());
				questionObject.put("splitScore", results.get(i).getSplitScore());
				questionObject.put("quesType", results.get(i).getQuesType());
				array.put(questionObject);
			}
			object.put("questions", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/** 设置练习关闭时的回调 */
	public void setCallback(PointTestCallback callback) {
		this.callback = callback;
	}
}
