/*
 * Reads and writes WordType rows through an ORMLite Dao that the helper constructor fetches from
 * the DataHelper and sets to auto-commit; this must happen before any other call. All methods
 * forward to that Dao, covering create, update, delete, lookups, paging and counts.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.WordType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class WordTypeDAO extends BaseDAO<WordType> {
	
	private WordTypeDAO() {		
		
	}
	
	public WordTypeDAO(DataHelper helper) throws Exception {		
		initDAO(helper);	
		
	}	

	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		dao = getDAO();
	}

	@Override
	public Dao<WordType, Integer> getDAO() throws Exception {
		dao = helper.getDao(WordType.class);	
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<WordType> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(WordType object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(WordType object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public WordType findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	@Override
	public List<WordType> findByObject(WordType object) throws Exception {
		return dao.queryForMatching(object);
	}

	@Override
	public int update(WordType object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<WordType> findByPage(int start, int size) throws Exception {
		List<WordType> list = new ArrayList<WordType>();
		QueryBuilder<WordType, Integer> qb = dao.queryBuilder();
		// Offset start and limit size give one page, so start 0 and size 15 return up to the first
		// 15 rows, with no ordering.
		qb.offset(start);
		qb.limit(size);
		qb.prepare();
		list = qb.query();
		return list;
	}
	
	/**
	 * Counts every row with no filter, giving the same number as count().
	 */
	public long findByWordTypeCount() throws Exception {
		return dao.countOf();
	}
}
