/*
 * One page of bulletins as parsed by ConsultApi.getBulletinList, on top of the inherited code and
 * message.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.util.List;

/**
 * 某类简报一页的接口返回；每条简报与详情里的简报字段相同。
 */
public class BulletinListEntity extends ResponseEntity {

    /**
     * After ConsultApi parsing this is never null; a missing array becomes an empty list.
     */
    private List<BulletinDetailEntity.BulletinBean> bulletinList;

    public List<BulletinDetailEntity.BulletinBean> getBulletinList() {
        return bulletinList;
    }

    public void setBulletinList(List<BulletinDetailEntity.BulletinBean> bulletinList) {
        this.bulletinList = bulletinList;
    }
}
