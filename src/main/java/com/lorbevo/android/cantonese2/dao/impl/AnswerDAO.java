/*
 * Wraps the ORMLite DAO for Answer rows. The public constructor stores the helper and fetches an
 * auto-committing DAO, which every query method then uses. The generic methods forward straight to
 * ORMLite, while findByQuestion and findByQuestionCount return one page of a question's answers
 * and the total those pages cover.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Answer;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class AnswerDAO extends BaseDAO<Answer> {

	/**
	 * Private, so no instance can exist without a helper and a DAO.
	 */
	private AnswerDAO() {
	}

	public AnswerDAO(DataHelper helper) throws Exception {
		initDAO(helper);
	}

	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		this.dao = this.getDAO();
	}

	@Override
	public Dao<Answer, Integer> getDAO() throws Exception {
		this.dao = helper.getDao(Answer.class);
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<Answer> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(Answer object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(Answer object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public Answer findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	/**
	 * queryForMatching filters on the fields of object that differ from their default values,
	 * combined with AND.
	 */
	@Override
	public List<Answer> findByObject(Answer object) throws Exception {
		return dao.queryForMatching(object);
	}

	@Override
	public int update(Answer object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<Answer> findByPage(int start, int size) throws Exception {
		// Example: start 20 and size 10 return the 21st to 30th rows in the database's default
		// order.
		List<Answer> list = new ArrayList<Answer>();
		QueryBuilder<Answer, Integer> builder = dao.queryBuilder();
		builder.offset(start);
		builder.limit(size);
		builder.prepare();
		list = builder.query();
		return list;
	}

	public List<Answer> findByQuestion(int id, int start, int size) throws Exception {
		List<Answer> list = new ArrayList<Answer>();
		QueryBuilder<Answer, Integer> builder = dao.queryBuilder();
		Where<Answer, Integer> where = builder.where();
		where.eq("question_id", id);
		builder.setWhere(where);
		builder.offset(start);
		builder.limit(size);
		// Sorts by id descending, so offsets count from the highest id and the first page holds
		// the largest ids.
		builder.orderBy("id", false);
		builder.prepare();
		list = builder.query();
		return list;
	}

	public long findByQuestionCount(int id) throws Exception {
		QueryBuilder<Answer, Integer> builder = dao.queryBuilder();
		Where<Answer, Integer> where = builder.where();
		where.eq("question_id", id);
		builder.setWhere(where);
		// setCountOf makes the prepared query a count, so the result is the number of answers for
		// that question, not rows.
		builder.setCountOf(true);
		return dao.countOf(builder.prepare());
	}

}
