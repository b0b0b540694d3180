/*
 * Serializable holder for a journal being composed. The ids are strings, and workShopIDList joins
 * several workshop ids with commas, for example "12,15".
 */
package com.obdera.yanxiu.journal.entity;

import com.obdera.yanxiu.communication.entity.ImageEntry;

import java.io.Serializable;
import java.util.List;

/**
 * 待提交的日志（CreateJournalActivity 填写，JournalSubmitService 提交）
 */
public class JournalEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<ImageEntry> images;
	public String blogName;
	public String blogContent;
	public String typeID;
	public String userID;
	public String userName;
	public String millID;
	/** 分享到的工作坊id，逗号分隔 */
	public String workShopIDList;
	public String assessPeriodID;
}
