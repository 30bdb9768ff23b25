/*
 * ORMLite entity for the interest_type table; InterestSentence rows refer to it through
 * interest_type_id.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 有意思的句子的类型
 */
@DatabaseTable(tableName = "interest_type")
public class InterestType {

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
