/*
 * ORMLite entity for the interest_sentence table: a generated id, the sentence and its meaning,
 * and a foreign link to its InterestType.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 有意思的句子：content是粤语，description是它的意思。
 */
@DatabaseTable(tableName = "interest_sentence")
public class InterestSentence {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String content;

	@DatabaseField
	private String description;

	/**
	 * Foreign field: only the type's id is stored in interest_type_id, and a loaded sentence holds
	 * an InterestType with only that id set unless it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = "interest_type_id")
	private InterestType interestType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public InterestType getInterestType() {
		return interestType;
	}

	public void setInterestType(InterestType interestType) {
		this.interestType = interestType;
	}
}
