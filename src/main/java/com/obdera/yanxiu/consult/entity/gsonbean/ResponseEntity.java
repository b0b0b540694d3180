/*
 * Base result carrying the server's code and message. ConsultApi fills both from every reply, and
 * the list and detail results extend it.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;

/**
 * 只有返回码和提示信息的接口返回（删除、提交、批改等）。
 */
public class ResponseEntity implements Serializable {

    /**
     * ConsultApi reads this with optInt, so a reply without a code gives 0.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
