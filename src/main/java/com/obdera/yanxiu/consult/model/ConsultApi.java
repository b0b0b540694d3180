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

    private static final String TAG = "ConsultApi";

    /** 把回复的JSON解析成实体 */
    private interface Parser<T> {
        T parse(JSONObject json) throws Exception;
    }

    // ---- 研修计划

    public static void loadPlanList(String pageIndex, ResultCallback<PlanListEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex);
        request(Request.Method.GET, "GET_TRAIN_PLAN_LIST", params, new Parser<PlanListEntity>() {
            @Override
            public PlanListEntity parse(JSONObject json) {
                PlanListEntity entity = new PlanListEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                List<PlanEntity> plans = new ArrayList<PlanEntity>();
                JSONArray array = json.optJSONArray("getTrainPlanList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    PlanEntity plan = new PlanEntity();
                    plan.setStageID(o.optInt("stageID"));
                    plan.setStageName(o.optString("stageName"));
                    plan.setBeginDate(o.optString("beginDate"));
                    plan.setEndDate(o.optString("endDate"));
                    plan.setStageTypeName(o.optString("stageTypeName"));
                    plan.setCurrentState(o.optInt("currentState"));
                    plans.add(plan);
                }
                entity.setGetTrainPlanList(plans);
                return entity;
            }
        }, callback);
    }

    public static void loadPlanDetail(String stageID, ResultCallback<PlanDetailEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("stageID", stageID);
        request(Request.Method.GET, "GET_TRAIN_PLAN_CORE", params, new Parser<PlanDetailEntity>() {
            @Override
            public PlanDetailEntity parse(JSONObject json) {
                PlanDetailEntity entity = new PlanDetailEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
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
        request(Request.Method.GET, "GET_BULLETIN_TYPES", new HashMap<String, String>(), new Parser<ReportTypeEntity>() {
            @Override
            public ReportTypeEntity parse(JSONObject json) {
                ReportTypeEntity entity = new ReportTypeEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                List<ReportTypeEntity.BulletinTypeListBean> types = new ArrayList<ReportTypeEntity.BulletinTypeListBean>();
                JSONArray array = json.optJSONArray("bulletinTypeList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    ReportTypeEntity.BulletinTypeListBean type = new ReportTypeEntity.BulletinTypeListBean();
                    type.setBulletinType(o.optInt("bulletinType"));
                    type.setBulletinTypeName(o.optString("bulletinTypeName"));
                    types.add(type);
                }
                entity.setBulletinTypeList(types);
                return entity;
            }
        }, callback);
    }

    public static void getBulletinList(String pageIndex, String bulletinType, ResultCallback<BulletinListEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex);
        params.put("bulletinType", bulletinType);
        request(Request.Method.GET, "GET_BULLETIN_LIST", params, new Parser<BulletinListEntity>() {
            @Override
            public BulletinListEntity parse(JSONObject json) {
                BulletinListEntity entity = new BulletinListEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                List<BulletinDetailEntity.BulletinBean> bulletins = new ArrayList<BulletinDetailEntity.BulletinBean>();
                JSONArray array = json.optJSONArray("bulletinList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    bulletins.add(parseBulletin(array.optJSONObject(i)));
                }
                entity.setBulletinList(bulletins);
                return entity;
            }
        }, callback);
    }

    public static void getBulletinDetail(String bulletinType, String bulletinID, ResultCallback<BulletinDetailEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bulletinType", bulletinType);
        params.put("bulletinID", bulletinID);
        request(Request.Method.GET, "GET_BULLETIN_DETAIL", params, new Parser<BulletinDetailEntity>() {
            @Override
            public BulletinDetailEntity parse(JSONObject json) {
                BulletinDetailEntity entity = new BulletinDetailEntity();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                JSONObject o = json.optJSONObject("bulletin");
                if (o != null) {
                    entity.setBulletin(parseBulletin(o));
                }
                return entity;
            }
        }, callback);
    }

    private static BulletinDetailEntity.BulletinBean parseBulletin(JSONObject o) {
        BulletinDetailEntity.BulletinBean bulletin = new BulletinDetailEntity.BulletinBean();
        bulletin.setBulletinID(o.optInt("bulletinID"));
        bulletin.setBulletinType(o.optInt("bulletinType"));
        bulletin.setBulletinTypeName(o.optString("bulletinTypeName"));
        bulletin.setBulletinTitle(o.optString("bulletinTitle"));
        bulletin.setBulletinAddr(o.optString("bulletinAddr"));
        bulletin.setUserName(o.optString("userName"));
        bulletin.setPublishTime(o.optString("publishTime"));
        return bulletin;
    }

    // ---- 作业（坊主）

    public static void getTaskCore(String userID, String pageIndex, ResultCallback<TaskCore> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userID);
        params.put("pageIndex", pageIndex);
        request(Request.Method.GET, "GET_TASK_CORE", params, new Parser<TaskCore>() {
            @Override
            public TaskCore parse(JSONObject json) {
                TaskCore entity = new TaskCore();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                List<TaskCore.GetTaskCoreListBean> tasks = new ArrayList<TaskCore.GetTaskCoreListBean>();
                JSONArray array = json.optJSONArray("getTaskCoreList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    TaskCore.GetTaskCoreListBean task = new TaskCore.GetTaskCoreListBean();
                    task.setHwID(o.optInt("hwID"));
                    task.setHwTitle(o.optString("hwTitle"));
                    task.setSubmitNumber(o.optInt("submitNumber"));
                    task.setOpenStatus(o.optInt("openStatus"));
                    task.setEndTime(o.optString("endTime"));
                    task.setHwSetterName(o.optString("hwSetterName"));
                    tasks.add(task);
                }
                entity.setGetTaskCoreList(tasks);
                return entity;
            }
        }, callback);
    }

    public static void getTaskDetail(String hwID, ResultCallback<TaskDetail> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hwID", hwID);
        request(Request.Method.GET, "GET_TASK_DETAIL", params, new Parser<TaskDetail>() {
            @Override
            public TaskDetail parse(JSONObject json) {
                TaskDetail entity = new TaskDetail();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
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
                entity.setGetSubmitTaskDetails(parseSubmitters(json.optJSONArray("getSubmitTaskDetails")));
                entity.setGetNotSubmitTaskDetails(parseSubmitters(json.optJSONArray("getNotSubmitTaskDetails")));
                return entity;
            }
        }, callback);
    }

    private static List<TaskDetail.GetSubmitTaskDetailsBean> parseSubmitters(JSONArray array) {
        List<TaskDetail.GetSubmitTaskDetailsBean> members = new ArrayList<TaskDetail.GetSubmitTaskDetailsBean>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            TaskDetail.GetSubmitTaskDetailsBean member = new TaskDetail.GetSubmitTaskDetailsBean();
            member.setUserID(o.optString("userID"));
            member.setUserName(o.optString("userName"));
            member.setCreateTime(o.optString("createTime"));
            member.setCorrectState(o.optInt("correctState"));
            members.add(member);
        }
        return members;
    }

    /**
     * 保存(type 0)或发布(type 1)作业；hwId不为空时修改这项已保存的作业。作业属于当前所在的坊。
     */
    public static void submitTask(TaskRequest task, ResultCallback<ResponseEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", task.getUserId());
        params.put("millID", AppConfig.getMillId());
        params.put("classID", task.getClassId());
        params.put("phaseID", task.getPhaseId());
        params.put("sessionID", task.getSessionId());
        params.put("hwTitle", task.getTitle());
        params.put("hwContent", task.getContent());
        params.put("beginTime", task.getStartTime());
        params.put("endTime", task.getEndTime());
        params.put("type", task.getType());
        if (task.getHwId() != null) {
            params.put("hwID", task.getHwId());
        }
        request(Request.Method.POST, "SUBMIT_TASK", params, RESPONSE_PARSER, callback);
    }

    /**
     * 删除当前用户布置的未发布作业
     */
    public static void deleteTask(String hwID, ResultCallback<ResponseEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", AppConfig.getUserId());
        params.put("hwID", hwID);
        request(Request.Method.POST, "DELETE_TASK", params, RESPONSE_PARSER, callback);
    }

    /**
     * 批改成员userID提交的作业
     */
    public static void submitCorrection(String userID, String comment, String hwID, String marks,
                                        ResultCallback<ResponseEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userID);
        params.put("comment", comment);
        params.put("hwID", hwID);
        params.put("marks", marks);
        request(Request.Method.POST, "SUBMIT_CORRECTION", params, RESPONSE_PARSER, callback);
    }

    // ---- 作业（成员）

    public static void getMemberTaskCore(String pageIndex, String userID, ResultCallback<MemberTaskCore> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex);
        params.put("userID", userID);
        request(Request.Method.GET, "GET_MEMBER_TASK_CORE", params, new Parser<MemberTaskCore>() {
            @Override
            public MemberTaskCore parse(JSONObject json) {
                MemberTaskCore entity = new MemberTaskCore();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                List<MemberTaskCore.GetMemberTaskCoreListBean> tasks = new ArrayList<MemberTaskCore.GetMemberTaskCoreListBean>();
                JSONArray array = json.optJSONArray("getMemberTaskCoreList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    MemberTaskCore.GetMemberTaskCoreListBean task = new MemberTaskCore.GetMemberTaskCoreListBean();
                    task.setHwID(o.optInt("hwID"));
                    task.setHwTitle(o.optString("hwTitle"));
                    task.setEndTime(o.optString("endTime"));
                    task.setTaskStatus(o.optInt("taskStatus"));
                    tasks.add(task);
                }
                entity.setGetMemberTaskCoreList(tasks);
                return entity;
            }
        }, callback);
    }

    /**
     * 成员userID的这项作业：作业要求和他提交的内容、得分、评语
     */
    public static void getMemberTaskDetail(String userID, String taskStatus, String hwID,
                                           ResultCallback<MemberTaskDetail> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userID);
        params.put("taskStatus", taskStatus);
        params.put("hwID", hwID);
        request(Request.Method.GET, "GET_MEMBER_TASK_DETAIL", params, new Parser<MemberTaskDetail>() {
            @Override
            public MemberTaskDetail parse(JSONObject json) {
                MemberTaskDetail entity = new MemberTaskDetail();
                entity.setCode(json.optInt("code"));
                entity.setMsg(json.optString("msg"));
                JSONObject o = json.optJSONObject("getMemberTaskDetails");
                if (o != null) {
                    MemberTaskDetail.GetMemberTaskDetailsBean detail = new MemberTaskDetail.GetMemberTaskDetailsBean();
                    detail.setHwID(o.optInt("hwID"));
                    detail.setHwTitle(o.optString("hwTitle"));
                    detail.setHwContent(o.optString("hwContent"));
                    detail.setContent(o.optString("content"));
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
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", AppConfig.getUserId());
        params.put("hwID", hwID);
        params.put("content", content);
        request(Request.Method.POST, "SUBMIT_MEMBER_TASK", params, RESPONSE_PARSER, callback);
    }

    /**
     * 删除当前用户已提交未批改的作业
     */
    public static void deleteMemberTask(String hwID, ResultCallback<ResponseEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", AppConfig.getUserId());
        params.put("hwID", hwID);
        request(Request.Method.POST, "DELETE_MEMBER_TASK", params, RESPONSE_PARSER, callback);
    }

    private static final Parser<ResponseEntity> RESPONSE_PARSER = new Parser<ResponseEntity>() {
        @Override
        public ResponseEntity parse(JSONObject json) {
            ResponseEntity entity = new ResponseEntity();
            entity.setCode(json.optInt("code"));
            entity.setMsg(json.optString("msg"));
            return entity;
        }
    };

    // ---- 请求

    private static <T> void request(int method, String apiKey, final Map<String, String> params,
                                    final Parser<T> parser, final ResultCallback<T> callback) {
        Properties config = BaseConfig.getInstance().getProperties();
        String url = config.getProperty("courseapi") + config.getProperty(apiKey);
        if (method == Request.Method.GET) {
            url = PathUtils.buildUrl(url, params);
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                T entity;
                try {
                    json = new JSONObject(response);
                    entity = parser.parse(json);
                } catch (Exception e) {
                    Logger.error(TAG, "解析失败: " + e);
                    deliver(callback, false, null, null, "数据解析失败");
                    return;
                }
                deliver(callback, true, entity, json.optInt("code"), json.optString("msg"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "请求失败: " + error);
                deliver(callback, false, null, null, "网络请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> body = new HashMap<String, String>();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                return body;
            }
        };
        ModelApplication.getInstance().addToRequestQueue(request);
    }

    private static <T> void deliver(ResultCallback<T> callback, boolean success, T entity, Integer code, String message) {
        List<T> list = new ArrayList<T>();
        if (entity != null) {
            list.add(entity);
        }
        ResultData<T> result = new ResultData<T>(null, success, list);
        result.setCode(code);
        result.setMessage(message);
        callback.onResult(result);
    }
}
