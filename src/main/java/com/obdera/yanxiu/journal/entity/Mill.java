/*
 * One workshop the journal can be shared to; checked holds its selection.
 */
package com.obdera.yanxiu.journal.entity;

/**
 * 可分享日志的工作坊
 */
public class Mill {

	public String millId;
	public String millName;
	public boolean checked;
}
