/*
 * Reads the server's JSON answer to a study-action upload. On success it removes the uploaded rows
 * for the session's user, then signals completion to the uploader's handler.
 */
package com.obdera.yanxiu.course.player.service;

import com.obdera.frame.log.DebugMode;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only code "1" deletes the uploaded rows. Every answer posts message 2, so the rows of any other
 * answer stay for the next sync.
 */
class StudyActionResponseListener implements ResultCallback<String> {

    final StudyActionUploader uploader;

    StudyActionResponseListener(StudyActionUploader uploader) {
          this.uploader = uploader;
      }
      @Override
      public void onSuccess(String result) {
          DebugMode.debug("SYNC", "save cware kcjy time" + "\n");
          // A null result skips parsing entirely, leaving the stored rows untouched.
          if (result != null) {
              try {
                  JSONObject jsonobj = new JSONObject(result);
                  // A missing "code" key throws JSONException, which is caught below, so the rows
                  // stay and message 2 still follows.
                  String code = jsonobj.getString("code");
                  if (code != null && code.equalsIgnoreCase("1")) {// 成功后删除表中前30条数据
                      // The uid is read from the session again here, so the delete applies to
                      // whoever is logged in when the answer arrives.
                      StudyActionDb.deleteRecords(SessionState.getUid());
                      DebugMode.info("SYNC", "code:" + code + " 删除用户的学习记录" + SessionState.getUid());
                      DebugMode.info("SYNC","同步完成学习行为数据");
                  } else if (code.equalsIgnoreCase("101")) {

                  }
              } catch (JSONException e) {
                  e.printStackTrace();
                  DebugMode.error("SYNC", e.toString());
              }

          }
          uploader.handler.sendEmptyMessage(2);
      }
      
      @Override
      public void onError(String error) {
          DebugMode.error("SYNC", "提交用户学习记录错误" + error);
          uploader.handler.sendEmptyMessage(2);
      }
};
