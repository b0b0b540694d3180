/*
 * Immutable record of one graded question, set entirely in the constructor; the scores are kept as
 * strings, while quesType and rightState are ints.
 */
package com.obdera.yanxiu.course.player.pointtest;

/**
 * 一道题的作答结果。rightState：1 正确，0 错误（得分大于 0 为部分正确）。
 */
public class QuestionResult {
	private final String questionId;
	private final String userAnswer;
	private final String rightAnswer;
	private final String userScore;
	private final String score;
	private final String splitScore;
	private final int quesType;
	private final int rightState;

	/**
	 * Arguments follow the field order; userScore, score and splitScore arrive as text, so any
	 * arithmetic on them needs parsing by the caller.
	 */
	public QuestionResult(String questionId, String userAnswer, String rightAnswer, String userScore,
			String score, String splitScore, int quesType, int rightState) {
		this.questionId = questionId;
		this.userAnswer = userAnswer;
		this.rightAnswer = rightAnswer;
		this.userScore = userScore;
		this.score = score;
		this.splitScore = splitScore;
		this.quesType = quesType;
		this.rightState = rightState;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public String getUserScore() {
		return userScore;
	}

	public String getScore() {
		return score;
	}

	public String getSplitScore() {
		return splitScore;
	}

	public int getQuesType() {
		return quesType;
	}

	public int getRightState() {
		return rightState;
	}
}
