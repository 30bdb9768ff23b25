/*
 * ORMLite entity for the word_type table; Word rows refer to it through word_type2_id.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 词汇的二级分类
 */
@DatabaseTable(tableName = "word_type")
public class WordType {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
