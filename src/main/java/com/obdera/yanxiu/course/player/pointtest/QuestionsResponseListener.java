/*
 * Parses the question list for one point test. If the list holds at least one question, it
 * replaces the controller's player with a new PointTestView attached to the activity's player
 * layout. Each question and its options are copied from JSON into PointTestQuestion and
 * QuestionOption objects. These are collected as an ordered id list plus an id-to-question map. A
 * thrown exception ends parsing; if it happens before the UI step, the screen is left as it was.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.view.ViewGroup;

import com.android.volley.Response;
import com.obdera.yanxiu.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class QuestionsResponseListener implements Response.Listener {
    QuestionsResponseListener(PointTestController controller, PaperInfo pointTest) {
        this.controller = controller;
        this.pointTest = pointTest;
    }

    @Override
    public void onResponse(Object response) {
        parseQuestions((String) response);
    }

    /** 解析题目详细数据 */
    public void parseQuestions(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when code is missing, so such a reply is ignored like any code other
            // than 1.
            int code = object.optInt("code");
            if (code == 1) {
                JSONArray questionsArray = object.getJSONArray("questionsList");
                int lenght = questionsArray.length();
                // An empty list shows nothing and leaves the current player in place.
                if (lenght > 0) {
                    ArrayList<String> questionIds = new ArrayList<String>();
                    HashMap<String, PointTestQuestion> questions = new HashMap<String, PointTestQuestion>();
                    // 遍历每道题目
                    for (int i = 0; i < lenght; i++) {
                        PointTestQuestion question = new PointTestQuestion();
                        // 获取题目对象
                        JSONObject questionObject = questionsArray.getJSONObject(i);
                        // The mapping does not follow the setter names: parentID becomes the
                        // question text, quesViewType the part name, content the stem and
                        // rightAnswer the content HTML.
                        question.setQuestionId(questionObject.optString("questionID"));
                        question.setQuestionText(questionObject.optString("parentID"));
                        // getInt throws when quesType is missing or not numeric, which abandons
                        // the whole reply.
                        question.setQuestionType(questionObject.getInt("quesType"));
                        question.setPartName(questionObject.optString("quesViewType"));
                        question.setStemHtml(questionObject.optString("content"));
                        question.setContentHtml(questionObject.optString("rightAnswer"));
                        question.setAnalysisHtml(questionObject.optString("analysis"));
                        try {
                            // A missing or non-numeric score or splitScore is only printed. If
                            // score parses and splitScore fails, the score stays set and the max
                            // score is not.
                            question.setScore(Float.valueOf(questionObject.optString("score")));
                            question.setMaxScore(Float.valueOf(questionObject.optString("splitScore")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 获取选项
                        JSONArray optionsArray = questionObject.getJSONArray("optionList");
                        int optionLength = optionsArray.length();
                        ArrayList<QuestionOption> options = new ArrayList<QuestionOption>();
                        for (int j = 0; j < optionLength; j++) {
                            QuestionOption option = new QuestionOption();
                            JSONObject optionObject = optionsArray.getJSONObject(j);
                            option.setOption(optionObject.optString("quesOption"));
                            option.setSequence(optionObject.optInt("sequence"));
                            option.setValue(optionObject.optString("quesValue"));
                            options.add(option);
                        }
                        question.setOptions(options);
                        // 分别保存到ID列表和题目映射中
                        questionIds.add(question.getQuestionId());
                        // A repeated questionID appears twice in the id list, but the map keeps
                        // only the last question with that id.
                        questions.put(question.getQuestionId(), question);
                    }
                    // 更新UI
                    if (controller.callback != null)
                        controller.callback.onDismiss();
                    controller.player = new PointTestView(controller.activity, questionIds, questions, controller.courseId);
                    controller.player.setCallback(controller.callback);
                    // The new view is placed in fl_player_layout of the controller's activity,
                    // then given the test's title and the controller for submitting.
                    ViewGroup container = (ViewGroup) controller.activity.findViewById(R.id.fl_player_layout);
                    controller.player.attachTo(container);
                    controller.player.setTitle(pointTest.getTitle());
                    controller.player.bindSubmitAndPaper(controller, pointTest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PointTestController controller;
    final PaperInfo pointTest;
}
