/*
 * Declares the operations each entity DAO offers: create, read, update and delete by Integer id,
 * matching by example, counting and paging. Subclasses fill in the shared helper and dao fields,
 * and every method may throw.
 */
package com.lorbevo.android.cantonese2.dao.manage;

import com.j256.ormlite.dao.Dao;

import java.util.List;

/**
 * 各DAO的基类：helper给出数据库，dao是ORMLite按实体类取得的Dao。
 */
public abstract class BaseDAO<T> {

	protected DataHelper helper;

	/**
	 * The Integer key type matches the int and Integer ids on the model classes.
	 */
	protected Dao<T, Integer> dao;

	public abstract void initDAO(DataHelper helper) throws Exception;

	public abstract Dao<T, Integer> getDAO() throws Exception;

	public abstract List<T> findAll() throws Exception;

	public abstract int save(T object) throws Exception;

	public abstract int delete(T object) throws Exception;

	public abstract T findById(int id) throws Exception;

	public abstract List<T> findByObject(T object) throws Exception;

	public abstract int update(T object) throws Exception;

	public abstract long count() throws Exception;

	/**
	 * start为跳过的行数，size为最多返回的行数
	 */
	public abstract List<T> findByPage(int start, int size) throws Exception;
}
