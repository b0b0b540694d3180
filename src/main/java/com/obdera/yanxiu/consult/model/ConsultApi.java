/*
 * Wraps the consult endpoints on the application's shared Volley queue. Each public method builds
 * a parameter map, picks GET or POST, and passes request a Parser that turns the reply JSON into
 * the matching entity. request builds the URL from the courseapi base plus the property named by
 * the API key. It puts the parameters in the query string for GET and in the form body for POST.
 * deliver calls the callback once per request, wrapping zero or one entity in a ResultData with
 * code and message. Parsers read fields with opt* methods, so missing fields become 0, empty text
 * or null objects instead of errors.
 */
package com.obdera.yanxiu.consult.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.yanxiu.consult.entity.TaskRequest;
import com.obdera.yanxiu.consult.entity.gsonbean.BulletinDetailEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.BulletinListEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskCore;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskDetail;
import com.obdera.yanxiu.consult.entity.gsonbean.PlanDetailEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.PlanEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.PlanListEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.ReportTypeEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.ResponseEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskCore;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskDetail;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 研修计划、简报、作业的接口（courseapi + 各接口地址）。回复解析成对应的实体，放在ResultData列表的第一项交给回调；
 * 返回码不是1时实体里带code和msg，由页面提示。网络失败时isSuccess()为false，列表为空。
 * 列表接口的pageIndex是起始条目（1、11、21…），每页10条。
 */
public class ConsultApi {

    /**
     * Log tag for parse failures and network failures.
     */
    private static final String TAG = "ConsultApi";

    /** 把回复的JSON解析成实体 */
    private interface Parser<T> {
        /**
         * May throw; request catches any exception and turns it into the parse-failure result.
         */
        T parse(JSONObject json) throws Exception;
    }

    // ---- 研修计划

    public static void loadPlanList(String pageIndex, ResultCallback<PlanListEntity> callback) {
        // The outer parser copies code and msg, then builds the list with PLAN_PARSER. Every list
        // endpoint below has this same shape.
        request(Request.Method.GET, "GET_TRAIN_PLAN_LIST", params("pageIndex", pageIndex), new Parser<PlanListEntity>() {
            @Override
            public PlanListEntity parse(JSONObject json) throws Exception {
                PlanListEntity entity = new PlanListEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                entity.setGetTrainPlanList(parseList(json.optJSONArray("getTrainPlanList"), PLAN_PARSER));
                return entity;
            }
        }, callback);
    }

    /**
     * Declared after the methods that use it. That works because those methods run only after
     * class initialisation has assigned every static field.
     */
    private static final Parser<PlanEntity> PLAN_PARSER = new Parser<PlanEntity>() {
        @Override
        public PlanEntity parse(JSONObject o) {
            PlanEntity plan = new PlanEntity();
            // optInt gives 0 when stageID is missing or not numeric.
            plan.setStageID(o.optInt("stageID"));
            plan.setStageName(o.optString("stageName"));
            plan.setBeginDate(o.optString("beginDate"));
            plan.setEndDate(o.optString("endDate"));
            plan.setStageTypeName(o.optString("stageTypeName"));
            // currentState drives PlanListAdapter's label; a missing value reads as 0.
            plan.setCurrentState(o.optInt("currentState"));
            return plan;
        }
    };

    public static void loadPlanDetail(String stageID, ResultCallback<PlanDetailEntity> callback) {
        request(Request.Method.GET, "GET_TRAIN_PLAN_CORE", params("stageID", stageID), new Parser<PlanDetailEntity>() {
            @Override
            public PlanDetailEntity parse(JSONObject json) {
                PlanDetailEntity entity = new PlanDetailEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                // The plan object is optional; without it the entity carries only code and msg,
                // and its plan stays unset.
                JSONObject o = json.optJSONObject("getTrainPlanCore");
                if (o != null) {
                    PlanDetailEntity.GetTrainPlanCoreBean plan = new PlanDetailEntity.GetTrainPlanCoreBean();
                    plan.setStageName(o.optString("stageName"));
                    plan.setBeginDate(o.optString("beginDate"));
                    plan.setEndDate(o.optString("endDate"));
                    plan.setStageTypeName(o.optString("stageTypeName"));
                    plan.setStageContent(o.optString("stageContent"));
                    entity.setGetTrainPlanCore(plan);
                }
                return entity;
            }
        }, callback);
    }

    // ---- 简报

    public static void getReportTypes(ResultCallback<ReportTypeEntity> callback) {
        // params() with no arguments gives an empty map, so no query parameters are added.
        request(Request.Method.GET, "GET_BULLETIN_TYPES", params(), new Parser<ReportTypeEntity>() {
            @Override
            public ReportTypeEntity parse(JSONObject json) throws Exception {
                ReportTypeEntity entity = new ReportTypeEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                // An absent bulletinTypeList array becomes an empty list, so the pager and grid
                // see zero types rather than null.
                entity.setBulletinTypeList(parseList(json.optJSONArray("bulletinTypeList"), BULLETIN_TYPE_PARSER));
                return entity;
            }
        }, callback);
    }

    private static final Parser<ReportTypeEntity.BulletinTypeListBean> BULLETIN_TYPE_PARSER = new Parser<ReportTypeEntity.BulletinTypeListBean>() {
        @Override
        public ReportTypeEntity.BulletinTypeListBean parse(JSONObject o) {
            ReportTypeEntity.BulletinTypeListBean type = new ReportTypeEntity.BulletinTypeListBean();
            type.setBulletinType(o.optInt("bulletinType"));
            type.setBulletinTypeName(o.optString("bulletinTypeName"));
            return type;
        }
    };

    public static void getBulletinList(String pageIndex, String bulletinType, ResultCallback<BulletinListEntity> callback) {
        // Both values are appended to the query string, because this is a GET.
        request(Request.Method.GET, "GET_BULLETIN_LIST", params("pageIndex", pageIndex, "bulletinType", bulletinType), new Parser<BulletinListEntity>() {
            @Override
            public BulletinListEntity parse(JSONObject json) throws Exception {
                BulletinListEntity entity = new BulletinListEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                entity.setBulletinList(parseList(json.optJSONArray("bulletinList"), BULLETIN_PARSER));
                return entity;
            }
        }, callback);
    }

    public static void getBulletinDetail(String bulletinType, String bulletinID, ResultCallback<BulletinDetailEntity> callback) {
        request(Request.Method.GET, "GET_BULLETIN_DETAIL", params("bulletinType", bulletinType, "bulletinID", bulletinID), new Parser<BulletinDetailEntity>() {
            @Override
            public BulletinDetailEntity parse(JSONObject json) throws Exception {
                BulletinDetailEntity entity = new BulletinDetailEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                JSONObject o = json.optJSONObject("bulletin");
                if (o != null) {
                    // Reuses BULLETIN_PARSER, so a detail bulletin and a list row carry identical
                    // fields, bulletinAddr included.
                    entity.setBulletin(BULLETIN_PARSER.parse(o));
                }
                return entity;
            }
        }, callback);
    }

    private static final Parser<BulletinDetailEntity.BulletinBean> BULLETIN_PARSER = new Parser<BulletinDetailEntity.BulletinBean>() {
        @Override
        public BulletinDetailEntity.BulletinBean parse(JSONObject o) {
            BulletinDetailEntity.BulletinBean bulletin = new BulletinDetailEntity.BulletinBean();
            // Numeric fields read as 0 when missing; text fields read as empty text.
            bulletin.setBulletinID(o.optInt("bulletinID"));
            bulletin.setBulletinType(o.optInt("bulletinType"));
            bulletin.setBulletinTypeName(o.optString("bulletinTypeName"));
            bulletin.setBulletinTitle(o.optString("bulletinTitle"));
            bulletin.setBulletinAddr(o.optString("bulletinAddr"));
            bulletin.setUserName(o.optString("userName"));
            bulletin.setPublishTime(o.optString("publishTime"));
            return bulletin;
        }
    };

    // ---- 作业（坊主）

    public static void getTaskCore(String userID, String pageIndex, ResultCallback<TaskCore> callback) {
        // Arguments come as userID then pageIndex, the reverse of getMemberTaskCore.
        request(Request.Method.GET, "GET_TASK_CORE", params("userID", userID, "pageIndex", pageIndex), new Parser<TaskCore>() {
            @Override
            public TaskCore parse(JSONObject json) throws Exception {
                TaskCore entity = new TaskCore();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                entity.setGetTaskCoreList(parseList(json.optJSONArray("getTaskCoreList"), TASK_PARSER));
                return entity;
            }
        }, callback);
    }

    private static final Parser<TaskCore.GetTaskCoreListBean> TASK_PARSER = new Parser<TaskCore.GetTaskCoreListBean>() {
        @Override
        public TaskCore.GetTaskCoreListBean parse(JSONObject o) {
            TaskCore.GetTaskCoreListBean task = new TaskCore.GetTaskCoreListBean();
            task.setHwID(o.optInt("hwID"));
            task.setHwTitle(o.optString("hwTitle"));
            task.setSubmitNumber(o.optInt("submitNumber"));
            // TaskAdapter treats openStatus 1 as published and any other value, including the 0
            // from a missing field, as unpublished.
            task.setOpenStatus(o.optInt("openStatus"));
            task.setEndTime(o.optString("endTime"));
            task.setHwSetterName(o.optString("hwSetterName"));
            return task;
        }
    };

    public static void getTaskDetail(String hwID, ResultCallback<TaskDetail> callback) {
        request(Request.Method.GET, "GET_TASK_DETAIL", params("hwID", hwID), new Parser<TaskDetail>() {
            @Override
            public TaskDetail parse(JSONObject json) throws Exception {
                TaskDetail entity = new TaskDetail();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                // Without a getTask object, the task field stays null, but the two member lists
                // are still filled.
                JSONObject o = json.optJSONObject("getTask");
                if (o != null) {
                    TaskDetail.GetTaskBean task = new TaskDetail.GetTaskBean();
                    task.setHwID(o.optInt("hwID"));
                    task.setHwTitle(o.optString("hwTitle"));
                    task.setHwContent(o.optString("hwContent"));
                    task.setStartTime(o.optString("startTime"));
                    task.setEndTime(o.optString("endTime"));
                    entity.setGetTask(task);
                }
                // Members who submitted and members who did not share SUBMITTER_PARSER. Each list
                // is empty, not null, when its array is missing.
                entity.setGetSubmitTaskDetails(parseList(json.optJSONArray("getSubmitTaskDetails"), SUBMITTER_PARSER));
                entity.setGetNotSubmitTaskDetails(parseList(json.optJSONArray("getNotSubmitTaskDetails"), SUBMITTER_PARSER));
                return entity;
            }
        }, callback);
    }

    private static final Parser<TaskDetail.GetSubmitTaskDetailsBean> SUBMITTER_PARSER = new Parser<TaskDetail.GetSubmitTaskDetailsBean>() {
        @Override
        public TaskDetail.GetSubmitTaskDetailsBean parse(JSONObject o) {
            TaskDetail.GetSubmitTaskDetailsBean member = new TaskDetail.GetSubmitTaskDetailsBean();
            member.setUserID(o.optString("userID"));
            member.setUserName(o.optString("userName"));
            member.setCreateTime(o.optString("createTime"));
            // A missing correctState reads as 0, which the member grid shows as not submitted.
            member.setCorrectState(o.optInt("correctState"));
            return member;
        }
    };

    /**
     * 保存(type 0)或发布(type 1)作业；hwId不为空时修改这项已保存的作业。作业属于当前所在的坊。
     */
    public static void submitTask(TaskRequest task, ResultCallback<ResponseEntity> callback) {
        // millID comes from AppConfig rather than from the request, so the homework goes to the
        // workshop that is current at call time.
        Map<String, String> params = params("userID", task.getUserId(), "millID", AppConfig.getMillId(),
                "classID", task.getClassId(), "phaseID", task.getPhaseId(), "sessionID", task.getSessionId(),
                "hwTitle", task.getTitle(), "hwContent", task.getContent(),
                "beginTime", task.getStartTime(), "endTime", task.getEndTime(), "type", task.getType());
        // Checked after params() so that the key is left out entirely. Otherwise getParams would
        // send a null hwId as an empty value.
        if (task.getHwId() != null) {
            params.put("hwID", task.getHwId());
        }
        // POST, so every field travels in the form body built by getParams, where null values are
        // sent as empty strings.
        request(Request.Method.POST, "SUBMIT_TASK", params, RESPONSE_PARSER, callback);
    }

    /**
     * 删除当前用户布置的未发布作业
     */
    public static void deleteTask(String hwID, ResultCallback<ResponseEntity> callback) {
        // The user comes from AppConfig, so the deletion is made as the signed-in user.
        request(Request.Method.POST, "DELETE_TASK", params("userID", AppConfig.getUserId(), "hwID", hwID), RESPONSE_PARSER, callback);
    }

    /**
     * 批改成员userID提交的作业
     */
    public static void submitCorrection(String userID, String comment, String hwID, String marks,
                                        ResultCallback<ResponseEntity> callback) {
        // marks and comment are passed through as given, with no checks here.
        request(Request.Method.POST, "SUBMIT_CORRECTION", params("userID", userID, "comment", comment, "hwID", hwID, "marks", marks), RESPONSE_PARSER, callback);
    }

    // ---- 作业（成员）

    public static void getMemberTaskCore(String pageIndex, String userID, ResultCallback<MemberTaskCore> callback) {
        // Arguments come as pageIndex then userID, the reverse of getTaskCore.
        request(Request.Method.GET, "GET_MEMBER_TASK_CORE", params("pageIndex", pageIndex, "userID", userID), new Parser<MemberTaskCore>() {
            @Override
            public MemberTaskCore parse(JSONObject json) throws Exception {
                MemberTaskCore entity = new MemberTaskCore();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                entity.setGetMemberTaskCoreList(parseList(json.optJSONArray("getMemberTaskCoreList"), MEMBER_TASK_PARSER));
                return entity;
            }
        }, callback);
    }

    private static final Parser<MemberTaskCore.GetMemberTaskCoreListBean> MEMBER_TASK_PARSER = new Parser<MemberTaskCore.GetMemberTaskCoreListBean>() {
        @Override
        public MemberTaskCore.GetMemberTaskCoreListBean parse(JSONObject o) {
            MemberTaskCore.GetMemberTaskCoreListBean task = new MemberTaskCore.GetMemberTaskCoreListBean();
            task.setHwID(o.optInt("hwID"));
            task.setHwTitle(o.optString("hwTitle"));
            task.setEndTime(o.optString("endTime"));
            // MemberTaskAdapter labels 1 and 2 specially; a missing taskStatus reads as 0 and
            // shows as to-do.
            task.setTaskStatus(o.optInt("taskStatus"));
            return task;
        }
    };

    /**
     * 成员userID的这项作业：作业要求和他提交的内容、得分、评语
     */
    public static void getMemberTaskDetail(String userID, String taskStatus, String hwID,
                                           ResultCallback<MemberTaskDetail> callback) {
        // All three values go into the query string unchanged, taskStatus included.
        request(Request.Method.GET, "GET_MEMBER_TASK_DETAIL", params("userID", userID, "taskStatus", taskStatus, "hwID", hwID), new Parser<MemberTaskDetail>() {
            @Override
            public MemberTaskDetail parse(JSONObject json) {
                MemberTaskDetail entity = new MemberTaskDetail();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                JSONObject o = json.optJSONObject("getMemberTaskDetails");
                // Without a getMemberTaskDetails object, the entity carries only code and msg.
                if (o != null) {
                    MemberTaskDetail.GetMemberTaskDetailsBean detail = new MemberTaskDetail.GetMemberTaskDetailsBean();
                    detail.setHwID(o.optInt("hwID"));
                    detail.setHwTitle(o.optString("hwTitle"));
                    detail.setHwContent(o.optString("hwContent"));
                    detail.setContent(o.optString("content"));
                    // Score is kept as text, so a missing score is empty text rather than 0.
                    detail.setScore(o.optString("score"));
                    detail.setComment(o.optString("comment"));
                    detail.setComUserID(o.optString("comUserID"));
                    entity.setGetMemberTaskDetails(detail);
                }
                return entity;
            }
        }, callback);
    }

    /**
     * 当前用户提交作业hwID，content为正文(HTML，含上传后的图片)
     */
    public static void submitTask(String content, String hwID, ResultCallback<ResponseEntity> callback) {
        // Overloads the workshop-owner submitTask by parameter types. This one posts to
        // SUBMIT_MEMBER_TASK for the signed-in user.
        request(Request.Method.POST, "SUBMIT_MEMBER_TASK", params("userID", AppConfig.getUserId(), "hwID", hwID, "content", content), RESPONSE_PARSER, callback);
    }

    /**
     * 删除当前用户已提交未批改的作业
     */
    public static void deleteMemberTask(String hwID, ResultCallback<ResponseEntity> callback) {
        // The user comes from AppConfig, like deleteTask, but the request goes to the member
        // endpoint.
        request(Request.Method.POST, "DELETE_MEMBER_TASK", params("userID", AppConfig.getUserId(), "hwID", hwID), RESPONSE_PARSER, callback);
    }

    /**
     * Shared by every write endpoint, whose replies carry only code and msg.
     */
    private static final Parser<ResponseEntity> RESPONSE_PARSER = new Parser<ResponseEntity>() {
        @Override
        public ResponseEntity parse(JSONObject json) {
            ResponseEntity entity = new ResponseEntity();
            entity.setCode(json.optInt("code"));
            entity.setMsg(json.optString("msg"));
            return entity;
        }
    };

    /** 数组里每一项用parser解析；没有数组时是空列表 */
    private static <E> List<E> parseList(JSONArray array, Parser<E> parser) throws Exception {
        List<E> list = new ArrayList<E>();
        // A null array ends the loop at once, giving an empty list. An element that is not an
        // object reaches the parser as null, and the resulting exception becomes the parse-failure
        // result.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(parser.parse(array.optJSONObject(i)));
        }
        return list;
    }

    // ---- 请求

    /** 键值交替排列的请求参数 */
    private static Map<String, String> params(String... keyValues) {
        // Keys and values alternate. For example, params("hwID", "7", "userID", u) gives {hwID=7,
        // userID=u}. No arguments give an empty map, an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static <T> void request(int method, String apiKey, final Map<String, String> params,
                                    final Parser<T> parser, final ResultCallback<T> callback) {
        // The base address and the endpoint path both come from the shared BaseConfig properties,
        // looked up by key on every call.
        Properties config = BaseConfig.getInstance().getProperties();
        String url = config.getProperty("courseapi") + config.getProperty(apiKey);
        if (method == Request.Method.GET) {
            // GET carries its parameters only in the URL. Volley reads getParams only to build a
            // request body, which it sends for POST but not for GET.
            url = PathUtils.buildUrl(url, params);
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                T entity;
                try {
                    // Building the JSON and parsing it share one try, so malformed text and any
                    // parser exception both produce the same failed result with no entity.
                    json = new JSONObject(response);
                    entity = parser.parse(json);
                } catch (Exception e) {
                    Logger.error(TAG, "解析失败: " + e);
                    deliver(callback, false, null, null, "数据解析失败");
                    return;
                }
                // code and msg are read from the raw JSON again, so the ResultData matches the
                // entity's own fields; a missing code reads as 0.
                deliver(callback, true, entity, json.optInt("code"), json.optString("msg"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "请求失败: " + error);
                // Volley routes timeouts, connection errors and non-2xx statuses here, and all of
                // them give the same network-failure result.
                deliver(callback, false, null, null, "网络请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Builds a fresh map so that null values become empty strings, because Volley
                // cannot form-encode a null value.
                Map<String, String> body = new HashMap<String, String>();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                return body;
            }
        };
        // Enqueued on the application's shared queue; this method returns at once, and Volley
        // later calls the listeners on the main thread.
        ModelApplication.getInstance().addToRequestQueue(request);
    }

    private static <T> void deliver(ResultCallback<T> callback, boolean success, T entity, Integer code, String message) {
        // The list is empty on failure and holds one element on success, so callers should read
        // get(0) only when the result reports success.
        List<T> list = new ArrayList<T>();
        if (entity != null) {
            list.add(entity);
        }
        ResultData<T> result = new ResultData<T>(null, success, list);
        // Failures pass a null code, while successes pass the reply's code boxed from optInt.
        result.setCode(code);
        result.setMessage(message);
        // Called exactly once per request, from either the response listener or the error
        // listener.
        callback.onResult(result);
    }
}
