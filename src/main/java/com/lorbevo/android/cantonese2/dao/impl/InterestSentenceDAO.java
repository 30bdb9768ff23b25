/*
 * Wraps the ORMLite DAO for InterestSentence rows. It offers CRUD, paging over the whole table,
 * and filtered queries by content pattern, by type id and by exact content. The paged finders use
 * start as an offset and size as a limit. Each count method applies the same filter as its finder,
 * so a caller can derive a page total from it.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.InterestSentence;
import com.lorbevo.android.cantonese2.model.InterestType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class InterestSentenceDAO extends BaseDAO<InterestSentence> {

	private InterestSentenceDAO() {
	}

	public InterestSentenceDAO(DataHelper helper) throws Exception {
		initDAO(helper);
	}

	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		this.dao = this.getDAO();
	}

	@Override
	public Dao<InterestSentence, Integer> getDAO() throws Exception {
		this.dao = helper.getDao(InterestSentence.class);
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<InterestSentence> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(InterestSentence object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(InterestSentence object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public InterestSentence findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	@Override
	public List<InterestSentence> findByObject(InterestSentence object) throws Exception {
		return dao.queryForMatching(object);
	}

	@Override
	public int update(InterestSentence object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	@Override
	public List<InterestSentence> findByPage(int start, int size) throws Exception {
		List<InterestSentence> list = new ArrayList<InterestSentence>();
		QueryBuilder<InterestSentence, Integer> builder = dao.queryBuilder();
		builder.offset(start);
		builder.limit(size);
		builder.prepare();
		list = builder.query();
		return list;
	}

	/**
	 * The keyword goes to SQL LIKE unchanged, so the caller supplies any % wildcards. "abc" alone
	 * matches only content equal to it, while "%abc%" matches content containing it. At most size
	 * rows come back, always from the first match.
	 */
	public List<InterestSentence> findByKeyWord(String keyWord, int size) throws Exception {
		List<InterestSentence> list = new ArrayList<InterestSentence>();
		QueryBuilder<InterestSentence, Integer> builder = dao.queryBuilder();
		Where<InterestSentence, Integer> where = builder.where();
		where.like("content", keyWord);
		builder.setWhere(where);
		builder.limit(size);
		builder.prepare();
		list = builder.query();
		return list;
	}

	public List<InterestSentence> findByType(InterestType iSentenceType, int start, int size)
			throws Exception {
		List<InterestSentence> list = new ArrayList<InterestSentence>();
		QueryBuilder<InterestSentence, Integer> builder = dao.queryBuilder();
		// Filters on the interest_type_id column, so only the id of iSentenceType matters; a null
		// type throws before any query runs.
		Where<InterestSentence, Integer> where = builder.where();
		where.eq("interest_type_id", iSentenceType.getId());
		builder.setWhere(where);
		builder.limit(size);
		// Example: start 10 and size 5 return the 11th to 15th matching rows. No orderBy is set,
		// so they come in the database's default order.
		builder.offset(start);
		builder.prepare();
		list = builder.query();

		return list;
	}

	public List<InterestSentence> findByContent(String content, int start, int size)
			throws Exception {
		List<InterestSentence> list = new ArrayList<InterestSentence>();
		QueryBuilder<InterestSentence, Integer> builder = dao.queryBuilder();
		// Unlike findByKeyWord, this is an exact equality match on the whole content.
		Where<InterestSentence, Integer> where = builder.where();
		where.eq("content", content);
		builder.setWhere(where);
		builder.limit(size);
		builder.offset(start);
		builder.prepare();
		list = builder.query();

		return list;
	}

	public long findByTypeCount(InterestType iSentenceType) throws Exception {
		QueryBuilder<InterestSentence, Integer> builder = dao.queryBuilder();
		Where<InterestSentence, Integer> where = builder.where();
		where.eq("interest_type_id", iSentenceType.getId());
		builder.setWhere(where);
		// setCountOf turns the prepared statement into a count, so countOf returns the number of
		// sentences of that type.
		builder.setCountOf(true);
		return dao.countOf(builder.prepare());
	}

	public long findByContentCount(String content) throws Exception {
		QueryBuilder<InterestSentence, Integer> builder = dao.queryBuilder();
		Where<InterestSentence, Integer> where = builder.where();
		where.eq("content", content);
		builder.setWhere(where);
		builder.setCountOf(true);
		return dao.countOf(builder.prepare());
	}

}
