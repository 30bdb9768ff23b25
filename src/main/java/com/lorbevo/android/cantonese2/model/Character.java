/*
 * ORMLite entity for the character table, pairing one character in name with one reading in spell;
 * its sound field is not stored and is filled in after the query.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 汉字及其粤语拼音；一个字有几个读音就有几行。
 */
@DatabaseTable(tableName = "character")
public class Character {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * The same name can appear in several rows, one for each reading.
	 */
	@DatabaseField
	private String name;

	@DatabaseField
	private String spell;

	/**
	 * 声片，由CharacterDAO按拼音查出，不是表中的列。
	 */
	private Sound sound;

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

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public Sound getSound() {
		return sound;
	}

	public void setSound(Sound sound) {
		this.sound = sound;
	}
}
