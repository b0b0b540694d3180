/*
 * Holds one journal parsed from a list row or a detail reply; when the reply omits the read and
 * comment counts, parsing sets them to "0".
 */
package com.obdera.yanxiu.journal.entity;

/**
 * 日志（JOURNAL_LIST 的 blogList 一行；详情 JOURNAL_DETAIL 另有全文 content）
 */
public class Journal {

	public String blogId;
	public String blogName;
	/** 列表里为摘要，详情里为正文 */
	public String blogContent;
	/** 正文（HTML） */
	public String content;
	public String iconUrl;
	public String userName;
	public String publishTime;
	public String readNum;
	public String commentNum;
	public String typeName;
}
