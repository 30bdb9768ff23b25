/*
 * ORMLite entity for the keyword_count table, one row per searched keyword with the number of
 * times it was searched.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索关键字及其被搜索的次数
 */
@DatabaseTable(tableName = "keyword_count")
public class KeywordCount {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String keyword;

	/**
	 * Raised by KeywordCountDAO.addKeyword and used by findByHot to rank the top keywords.
	 */
	@DatabaseField
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
