/*
 * Gives the rest of the app access to Sound rows through an ORMLite Dao that the helper
 * constructor fetches from the DataHelper and sets to auto-commit. Every method after that
 * forwards to the Dao: create, update, delete, lookups by id or by matching fields, a full count,
 * and page-sized reads.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Sound;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SoundDAO extends BaseDAO<Sound> {

	private SoundDAO() {		
		
	}
	
	public SoundDAO(DataHelper helper) throws Exception {		
		initDAO(helper);		
	}

	
	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		dao = getDAO();
	}

	
	@Override
	public Dao<Sound, Integer> getDAO() throws Exception {
		dao = helper.getDao(Sound.class);	
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<Sound> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(Sound object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(Sound object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public Sound findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	@Override
	public List<Sound> findByObject(Sound object) throws Exception {
		// queryForMatching returns the rows that match the field values set on the example object,
		// so the result may hold several rows or be an empty list.
		return dao.queryForMatching(object);
	}

	@Override
	public int update(Sound object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<Sound> findByPage(int start, int size) throws Exception {
		List<Sound> list = new ArrayList<Sound>();
		QueryBuilder<Sound, Integer> qb = dao.queryBuilder();
		// Skips start rows and returns at most size rows, in no set order because no ordering is
		// given.
		qb.offset(start);
		qb.limit(size);
		qb.prepare();
		list = qb.query();
		return list;
	}

}
