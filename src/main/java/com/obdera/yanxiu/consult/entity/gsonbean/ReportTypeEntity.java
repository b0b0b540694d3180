/*
 * Bulletin-type list result, filled by ConsultApi.getReportTypes. The nested bean feeds both the
 * category grid and the report pager.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 简报类型列表的接口返回。
 */
public class ReportTypeEntity extends ResponseEntity {

    /**
     * ConsultApi sets this to an empty list, not null, when the reply has no bulletinTypeList
     * array.
     */
    private List<BulletinTypeListBean> bulletinTypeList;

    public List<BulletinTypeListBean> getBulletinTypeList() {
        return bulletinTypeList;
    }

    public void setBulletinTypeList(List<BulletinTypeListBean> bulletinTypeList) {
        this.bulletinTypeList = bulletinTypeList;
    }

    /**
     * 一种简报类型：编号和名称。
     */
    public static class BulletinTypeListBean implements Serializable {
        /**
         * The numeric code ReportPagerAdapter hands to ReportListFragment. It is 0 when the reply
         * lacks it, because ConsultApi reads it with optInt.
         */
        private int bulletinType;
        private String bulletinTypeName;

        public int getBulletinType() {
            return bulletinType;
        }

        public void setBulletinType(int bulletinType) {
            this.bulletinType = bulletinType;
        }

        public String getBulletinTypeName() {
            return bulletinTypeName;
        }

        public void setBulletinTypeName(String bulletinTypeName) {
            this.bulletinTypeName = bulletinTypeName;
        }
    }
}
