/*
 * ORMLite entity for the word table: a generated id, the written and meaning forms, and a foreign
 * link to its second-level WordType.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 粤语词汇：cantonese是粤语写法，chinese是普通话意思。
 */
@DatabaseTable(tableName = "word")
public class Word {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String chinese;

	@DatabaseField
	private String cantonese;

	/**
	 * Foreign field: only the type's id is stored in word_type2_id, and a loaded Word holds a
	 * WordType with just that id set unless it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = "word_type2_id")
	private WordType wordType2;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getCantonese() {
		return cantonese;
	}

	public void setCantonese(String cantonese) {
		this.cantonese = cantonese;
	}

	public WordType getWordType2() {
		return wordType2;
	}

	public void setWordType2(WordType wordType2) {
		this.wordType2 = wordType2;
	}
}
