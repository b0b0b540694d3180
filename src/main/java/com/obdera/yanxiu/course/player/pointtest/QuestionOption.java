/*
 * Serializable option bean; status is written through setStatus and read back through
 * getCheckState, and sequence has a setter but no getter.
 */
package com.obdera.yanxiu.course.player.pointtest;

import java.io.Serializable;

/**
 * 题目的一个选项：option 为选项内容，value 为选项标号（如 A），status 3 为选中、0 为未选。
 */
public class QuestionOption implements Serializable {
	private String option;
	private int sequence;
	private String value;
	/**
	 * Stays 0, the unselected value, until setStatus is called.
	 */
	private int status;

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** 选中状态（即 status） */
	public int getCheckState() {
		return status;
	}
}
