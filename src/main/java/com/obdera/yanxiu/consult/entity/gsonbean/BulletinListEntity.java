package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 某类简报一页的接口返回；每条简报与详情里的简报字段相同。
 */
public class BulletinListEntity implements Serializable {

    private int code;
    private String msg;
    private List<BulletinDetailEntity.BulletinBean> bulletinList;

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

    public List<BulletinDetailEntity.BulletinBean> getBulletinList() {
        return bulletinList;
    }

    public void setBulletinList(List<BulletinDetailEntity.BulletinBean> bulletinList) {
        this.bulletinList = bulletinList;
    }
}
