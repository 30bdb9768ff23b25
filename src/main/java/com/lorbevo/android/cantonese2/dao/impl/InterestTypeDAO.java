/*
 * Wraps the ORMLite DAO for InterestType rows with only the shared operations. These are create,
 * update, delete, lookup by id or by matching fields, a full listing, a row count and offset-limit
 * paging. The public constructor stores the helper and obtains an auto-committing DAO that every
 * method then relies on.
 */
package com.lorbevo.android.cantonese2.dao.impl;

import com.lorbevo.android.cantonese2.dao.manage.BaseDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.InterestType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 有意思的句子的类型的DAO
 */
public class InterestTypeDAO extends BaseDAO<InterestType> {

	/**
	 * Private, so an instance always gets its helper and DAO through the other constructor.
	 */
	private InterestTypeDAO() {
	}

	public InterestTypeDAO(DataHelper helper) throws Exception {
		initDAO(helper);
	}

	@Override
	public void initDAO(DataHelper helper) throws Exception {
		this.helper = helper;
		this.dao = this.getDAO();
	}

	@Override
	public Dao<InterestType, Integer> getDAO() throws Exception {
		this.dao = helper.getDao(InterestType.class);
		dao.setAutoCommit(true);
		return dao;
	}

	@Override
	public List<InterestType> findAll() throws Exception {
		return dao.queryForAll();
	}

	@Override
	public int save(InterestType object) throws Exception {
		return dao.create(object);
	}

	@Override
	public int delete(InterestType object) throws Exception {
		return dao.delete(object);
	}

	@Override
	public InterestType findById(int id) throws Exception {
		return dao.queryForId(id);
	}

	/**
	 * Matches on the fields of object that are not at their default values, combined with AND.
	 */
	@Override
	public List<InterestType> findByObject(InterestType object) throws Exception {
		return dao.queryForMatching(object);
	}

	@Override
	public int update(InterestType object) throws Exception {
		return dao.update(object);
	}

	@Override
	public long count() throws Exception {
		return dao.countOf();
	}

	/**
	 * Example: start 0 and size 20 return the first 20 rows; a start past the last row yields an
	 * empty list.
	 */
	@Override
	public List<InterestType> findByPage(int start, int size) throws Exception {
		List<InterestType> list = new ArrayList<InterestType>();
		QueryBuilder<InterestType, Integer> builder = dao.queryBuilder();
		builder.offset(start);
		builder.limit(size);
		builder.prepare();
		list = builder.query();
		return list;
	}
}
