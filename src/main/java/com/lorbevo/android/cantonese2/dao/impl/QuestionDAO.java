/*
 * Reads and writes Question rows through an ORMLite Dao fetched from the DataHelper when the
 * helper constructor runs, which must happen before any other call. Most methods forward to that
 * Dao. findByPage pages through the table with the newest ids first. findByKeyword and
 * findByKeywordCount run the same LIKE filter on description, so a caller can fetch one page of
 * matches and also the total number of matches for paging.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Question;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class QuestionDAO extends BaseDAO<Question> {

	private QuestionDAO() {		
		
	}
	
	public QuestionDAO(DataHelper helper) throws Exception {		
		initDAO(helper);
	}
	

	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		dao = getDAO();
	}

	@Override
	public Dao<Question, Integer> getDAO() throws Exception {
		dao = helper.getDao(Question.class);
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<Question> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(Question object) throws Exception {
		return dao.create(object);
	}
	
	public Question saveIfNotExists(Question object) throws Exception {
		// createIfNotExists inserts only when no row with this id exists; an existing row is
		// returned unchanged.
		return dao.createIfNotExists(object);
	}
	
	
	@Override
	public int delete(Question object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public Question findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	@Override
	public List<Question> findByObject(Question object) throws Exception {
		return dao.queryForMatching(object);
	}

	@Override
	public int update(Question object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<Question> findByPage(int start, int size) throws Exception {
		List<Question> list = new ArrayList<Question>();
		QueryBuilder<Question, Integer> qb = dao.queryBuilder();		
		// Offset skips start rows and limit keeps size rows, so start 20 and size 10 return the
		// 21st to 30th rows in descending id order.
		qb.offset(start);
		qb.limit(size);
		qb.prepare();
		qb.orderBy("id", false);
		list = qb.query();		
		return list;
	}
	
	public List<Question> findByKeyword(String keyword, int start, int size) throws Exception {
		List<Question> list = new ArrayList<Question>();
		QueryBuilder<Question, Integer> qb = dao.queryBuilder();	
		Where<Question, Integer> ww = qb.where();
		// The keyword goes to LIKE as given, so it matches by pattern only if the caller includes
		// % or _ wildcards; without them it must match the whole description.
		ww.like("description", keyword);
		qb.setWhere(ww);
		qb.offset(start);
		qb.limit(size);
		qb.prepare();
		list = qb.query();		
		return list;
	}
	
	public long findByKeywordCount(String keyword) throws Exception {		
		QueryBuilder<Question, Integer> qb = dao.queryBuilder();	
		Where<Question, Integer> ww = qb.where();
		ww.like("description", keyword);
		qb.setWhere(ww);		
		// setCountOf turns the select into a row count, which countOf returns; with 45 matches and
		// pages of 10, a caller needs five pages.
		qb.setCountOf(true);
		return dao.countOf(qb.prepare());		
	}
}
