/*
 * Serialisable carrier for a member's homework submission: target homework ID, HTML body and the
 * images to upload first, all filled in through setters.
 */
package com.obdera.yanxiu.consult.entity;

import com.obdera.yanxiu.communication.entity.ImageEntry;

import java.io.Serializable;
import java.util.List;

/**
 * 成员提交的作业：作业ID、正文(HTML)和要先上传的图片，交给TaskSubmitService。
 */
public class TaskSubmitEntity implements Serializable {

    private String hwId;
    private String content;
    /**
     * Stored by reference and returned as the same list; it is null until setImages is called.
     */
    private List<ImageEntry> images;

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageEntry> getImages() {
        return images;
    }

    public void setImages(List<ImageEntry> images) {
        this.images = images;
    }
}
