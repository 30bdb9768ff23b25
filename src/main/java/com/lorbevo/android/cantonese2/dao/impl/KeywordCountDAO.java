/*
 * Stores search keywords with a hit count in the KeywordCount table through an ORMLite Dao fetched
 * from the DataHelper. The helper constructor must run first, because it stores the helper and
 * fetches the auto-committing Dao that every other method uses. Basic create, read, update, delete
 * and paging calls pass straight to that Dao. findByHot ranks keywords by count, and addKeyword
 * pairs a match lookup with either save or update so each keyword keeps a running tally.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.KeywordCount;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class KeywordCountDAO extends BaseDAO<KeywordCount> {
	
	/**
	 * Leaves helper and dao unset, so outside code can only get a working DAO through the helper
	 * constructor.
	 */
	private KeywordCountDAO() {		
		
	}
	
	public KeywordCountDAO(DataHelper helper) throws Exception {		
		initDAO(helper);		
	}
	
	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		dao = getDAO();
	}

	@Override
	public Dao<KeywordCount, Integer> getDAO() throws Exception {
		// With auto-commit on, each create, update or delete is committed as soon as it runs, with
		// no transaction to close.
		dao = helper.getDao(KeywordCount.class);	
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<KeywordCount> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(KeywordCount object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(KeywordCount object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public KeywordCount findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	@Override
	public List<KeywordCount> findByObject(KeywordCount object)
			throws Exception {
		return dao.queryForMatching(object);
	}

	@Override
	public int update(KeywordCount object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<KeywordCount> findByPage(int start, int size) throws Exception {
		List<KeywordCount> list = new ArrayList<KeywordCount>();
		QueryBuilder<KeywordCount, Integer> qb = dao.queryBuilder();
		qb.offset(start);
		qb.limit(size);
		qb.prepare();
		list = qb.query();
		return list;
	}
	
	public List<KeywordCount> findByHot(int top) throws Exception {
		List<KeywordCount> list = new ArrayList<KeywordCount>();
		QueryBuilder<KeywordCount, Integer> qb = dao.queryBuilder();
		// Sorting on count in descending order before the limit applies puts the most-searched
		// rows first; with top 3 and counts 9, 5, 5 and 2, the result holds the rows with 9, 5 and
		// 5.
		qb.limit(top);
		qb.orderBy("count", false);
		qb.prepare();
		list = qb.query();
		return list;
	}
	
	// Creates the keyword with count 1, or increments the count of the existing entry
	public void addKeyword(String keyword) throws Exception {
		KeywordCount keyWord = new KeywordCount();
		keyWord.setKeyword(keyword);
		List<KeywordCount> kList = findByObject(keyWord);
		if(kList.size()==0) {
			keyWord.setCount(1);
			save(keyWord);
		}else {
			KeywordCount k = kList.get(0);
			k.setCount(k.getCount()+1);
			update(k);
		}
	}

}
