/*
 * ORMLite entity for the sound table, looked up by spell to attach a clip to a Character.
 */
package com.lorbevo.android.cantonese2.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 声片：id是它在assets/sound.old.mp3中的序号，spell是拼音的MD5。
 */
@DatabaseTable(tableName = "sound")
public class Sound {

	/**
	 * id = true, not generatedId: the id is taken from the data as given, never assigned on
	 * insert.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String spell;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}
}
