/*
 * Wraps the ORMLite DAO for Character rows with CRUD and paging, plus two lookups. findByKeyword
 * turns a keyword into one list of Character records per char, using a name-only placeholder where
 * none match. To each record it attaches the first Sound whose spell equals MD5Util.encode of the
 * record's spell. findBySpell returns the records whose spell matches exactly.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.Sound;
import com.lorbevo.android.cantonese2.util.MD5Util;
import com.lorbevo.android.cantonese2.util.ValidateUtil;
import com.google.code.microlog4android.LoggerFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class CharacterDAO extends BaseDAO<Character> {

	private CharacterDAO() {
	}

	public CharacterDAO(DataHelper helper) throws Exception {
		initDAO(helper);
	}

	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		this.dao = this.getDAO();
	}

	@Override
	public Dao<Character, Integer> getDAO() throws Exception {
		this.dao = helper.getDao(Character.class);
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<Character> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(Character object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(Character object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public Character findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	@Override
	public List<Character> findByObject(Character object) throws Exception {
		return dao.queryForMatching(object);
	}

	@Override
	public int update(Character object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<Character> findByPage(int start, int size) throws Exception {
		List<Character> list = new ArrayList<Character>();
		QueryBuilder<Character, Integer> builder = dao.queryBuilder();
		builder.offset(start);
		builder.limit(size);
		builder.prepare();
		list = builder.query();
		return list;
	}

	/**
	 * Keeps the keyword's order with one inner list per char: a three-char keyword gives three
	 * inner lists, and an empty keyword gives an empty outer list.
	 */
	public List<List<Character>> findByKeyword(String keyword) throws Exception {
		List<List<Character>> list = new ArrayList<List<Character>>();
		// Each char runs its own query on the name column, so the number of queries grows with
		// keyword length.
		for (int i = 0; i < keyword.length(); i++) {
			char name = keyword.charAt(i);
			QueryBuilder<Character, Integer> builder = dao.queryBuilder();
			Where<Character, Integer> where = builder.where();
			where.eq("name", name);
			builder.setWhere(where);
			List<Character> c_list = builder.query();
			if (c_list.isEmpty()) {
				// The placeholder keeps every inner list non-empty; only its name is set.
				Character noneC = new Character();
				noneC.setName(name + "");
				// Only chars that ValidateUtil.isChinese accepts are logged as lacking a record;
				// other chars get the placeholder without a log entry.
				if (ValidateUtil.isChinese(name + "")) {
					LoggerFactory.getLogger().debug("没有拼音:" + name);
				}
				c_list.add(noneC);
			}
			for (Character c : c_list) {
				String spell = c.getSpell();
				// 查询声片
				SoundDAO soundDao = new SoundDAO(helper);
				Sound sound = new Sound();
				// This probe carries the encoded spell for findByObject to match against.
				sound.setSpell(MD5Util.encode(spell));
				List<Sound> soundList = soundDao.findByObject(sound);
				if (soundList.size() > 0) {
					sound = soundList.get(0);
				} else {
					// No match leaves the Character's sound null, so callers must check for null.
					sound = null;
				}
				c.setSound(sound);
			}
			list.add(c_list);
		}
		return list;
	}

	public List<Character> findBySpell(String spell) throws Exception {
		List<Character> list = new ArrayList<Character>();
		QueryBuilder<Character, Integer> builder = dao.queryBuilder();
		Where<Character, Integer> where = builder.where();
		where.eq("spell", spell);
		builder.setWhere(where);
		list = builder.query();

		return list;
	}
}
