/*
 * ORMLite entity for the answer table: an id generated on insert, the answer text in descript, and
 * a foreign link to the question it answers.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的回答，question_id指向所答的问题。
 */
@DatabaseTable(tableName = "answer")
public class Answer {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * As a foreign field, only the question's id is stored in question_id; a loaded Answer holds a
	 * Question with just that id set unless it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = "question_id")
	private Question question;

	@DatabaseField
	private String descript;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}
}
