/*
 * Serializable data holder for one practice question: id, type code, part name, options, two
 * scores and three HTML strings, all plain getters and setters with no checks.
 */
package com.obdera.yanxiu.course.player.pointtest;

import java.io.Serializable;
import java.util.List;

public class PointTestQuestion implements Serializable {
	private String questionId;
	private String questionText;
	/**
	 * PointTestView casts this list to ArrayList and addresses options by index, so list order
	 * fixes which picked index maps to which option.
	 */
	private List<QuestionOption> options;
	/**
	 * Codes read by PointTestView: 1 single choice, 2 multiple choice, 3 true/false, 4 short
	 * answer, 5 material; any other value is shown as unknown.
	 */
	private int questionType;
	private String partName;
	/**
	 * Granted when the answer built from the picked options equals contentHtml exactly.
	 */
	private float score;
	/**
	 * Granted to a type 2 answer whose characters all occur in contentHtml without matching it
	 * exactly.
	 */
	private float maxScore;
	private String stemHtml;
	/**
	 * Used both as the displayed answer and as the right answer that picked option values are
	 * compared with.
	 */
	private String contentHtml;
	private String analysisHtml;

	public void setMaxScore(float mMaxScore) {
		maxScore = mMaxScore;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public float getScore() {
		return score;
	}

	public float getMaxScore() {
		return maxScore;
	}

	public void setScore(float score) {
		this.score = score;
	}


	public PointTestQuestion() {
	}

	public String getContentHtml() {
		return contentHtml;
	}

	public void setContentHtml(String contentHtml) {
		this.contentHtml = contentHtml;
	}

	public String getStemHtml() {
		return stemHtml;
	}

	public void setStemHtml(String stemHtml) {
		this.stemHtml = stemHtml;
	}

	public String getAnalysisHtml() {
		return analysisHtml;
	}

	public void setAnalysisHtml(String analysisHtml) {
		this.analysisHtml = analysisHtml;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public List<QuestionOption> getOptions() {
		return options;
	}

	public void setOptions(List<QuestionOption> options) {
		this.options = options;
	}

}
