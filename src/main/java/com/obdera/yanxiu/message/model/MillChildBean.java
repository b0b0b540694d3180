/*
 * Holds one message listed under a mill group: the id and text parsed from the message response.
 * Only the text is read back, by the adapter.
 */
package com.obdera.yanxiu.message.model;

import java.io.Serializable;

/**
 * 坊主或者坊员发送的消息内容
 */
public class MillChildBean implements Serializable {

    // 坊主或者坊员发送的消息ID
    private int millId;

    // 坊主或者坊员发送的消息内容
    private String content;

    public void setMillId(int millId) {
        this.millId = millId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MillChildBean [millID=" + millId + ", millContent=" + content + "]";
    }
}
