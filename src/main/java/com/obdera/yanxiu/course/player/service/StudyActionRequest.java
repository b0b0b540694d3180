/*
 * Carries the upload as a BaseRequest whose URL was built from the same params map that getParams
 * hands back to the network layer.
 */
package com.obdera.yanxiu.course.player.service;

import com.obdera.frame.net.BaseRequest;

import java.util.Map;

class StudyActionRequest extends BaseRequest {
    final Map params;
    final StudyActionUploader uploader;
    StudyActionRequest(StudyActionUploader uploader, String url, Map params){
        super(url);
        this.uploader = uploader;
        this.params = params;
    }
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
