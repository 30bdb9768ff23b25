/*
 * Queries Word rows through an ORMLite Dao that the helper constructor fetches from the DataHelper
 * and sets to auto-commit. Besides pass-through create, read, update, delete and paging calls, it
 * offers filters in pairs. Each list method filters by chinese text, cantonese text or the
 * word_type2_id foreign key, and has a count method with the same where clause, so a screen can
 * show one page of results beside the total. Each pair must keep identical clauses, or the page
 * count will not match the rows returned.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Word;
import com.lorbevo.android.cantonese2.model.WordType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class WordDAO extends BaseDAO<Word> {
	
	/**
	 * Leaves helper and dao unset; only the helper constructor yields a usable DAO.
	 */
	private WordDAO() {			
		
	}	
	
	public WordDAO(DataHelper helper) throws Exception {		
		initDAO(helper);		
	}	

	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		dao = getDAO();
	}

	@Override
	public Dao<Word, Integer> getDAO() throws Exception {
		dao = helper.getDao(Word.class);	
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<Word> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(Word object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(Word object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public Word findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	@Override
	public List<Word> findByObject(Word object) throws Exception {
		return dao.queryForMatching(object);
	}
	
	@Override
	public int update(Word object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<Word> findByPage(int start, int size) throws Exception {
		List<Word> list = new ArrayList<Word>();
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		qb.offset(start);
		qb.limit(size);
		qb.prepare();		
		list = qb.query();
		return list;
	}
	
	/**
	 * Runs the same LIKE on chinese as findByChinese. The word goes to LIKE as given, so partial
	 * matches need the caller to add % wildcards.
	 */
	public List<Word> findByKeyWord(String word, int start, int size) throws Exception {
		List<Word> list = new ArrayList<Word>();
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		ww.like("chinese", word);
		qb.setWhere(ww);
		qb.offset(start);
		qb.limit(size);
		qb.prepare();		
		list = qb.query();
		return list;
	}
	
	public long findByKeyWordCount(String word) throws Exception {
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		ww.like("chinese", word);
		qb.setWhere(ww);
		// Counting with the same where clause as findByKeyWord gives the total for paging; 23
		// matches with size 10 means pages at start 0, 10 and 20.
		qb.setCountOf(true);
		return dao.countOf(qb.prepare());
	}
	
	public List<Word> findByWordType2(WordType wordType, int start, int size) throws Exception {
		List<Word> list = new ArrayList<Word>();
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		// Filters on the foreign key column by the type's id, so wordType must not be null and
		// only its id is read.
		ww.eq("word_type2_id", wordType.getId());
		qb.setWhere(ww);
		qb.offset(start);
		qb.limit(size);
		qb.prepare();		
		list = qb.query();
		return list;
	}
	
	public long findByWordType2Count(WordType wordType) throws Exception {
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		ww.eq("word_type2_id", wordType.getId());
		qb.setWhere(ww);
		// Returns how many words carry this type id, which is the number of rows findByWordType2
		// pages through.
		qb.setCountOf(true);
		return dao.countOf(qb.prepare());
	}
	
	public List<Word> findByCantonese(String keywords, int start, int size) throws Exception {
		List<Word> list = new ArrayList<Word>();
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		// Matches the cantonese column rather than chinese, and uses the pattern exactly as
		// passed.
		ww.like("cantonese", keywords);
		qb.setWhere(ww);
		qb.offset(start);
		qb.limit(size);
		qb.prepare();		
		list = qb.query();
		return list;
	}
	
	public long findByCantoneseCount(String keywords) throws Exception {
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		ww.like("cantonese", keywords);
		qb.setWhere(ww);
		qb.setCountOf(true);
		return dao.countOf(qb.prepare());
	}
	
	public List<Word> findByChinese(String keywords, int start, int size) throws Exception {
		List<Word> list = new ArrayList<Word>();
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		ww.like("chinese", keywords);
		qb.setWhere(ww);
		qb.offset(start);
		qb.limit(size);
		qb.prepare();		
		list = qb.query();
		return list;
	}
	
	public long findByChineseCount(String keywords) throws Exception {
		QueryBuilder<Word, Integer> qb = dao.queryBuilder();
		Where<Word, Integer> ww = qb.where();
		ww.like("chinese", keywords);
		qb.setWhere(ww);
		qb.setCountOf(true);
		return dao.countOf(qb.prepare());
	}	

}
