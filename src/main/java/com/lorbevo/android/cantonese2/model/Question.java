/*
 * ORMLite entity for the question table; Answer rows point at it through question_id.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的问题
 */
@DatabaseTable(tableName = "question")
public class Question {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
