package com.lidroid.xutils.ext.db;

import java.util.List;

/**
 * 数据库增删改查操作接口
 */
public interface IDaoOperate<T> {

	/**
	 * 插入一条Bean数据,只针对非List类型的插入一条数据
	 */
	boolean insertData(T t) throws Exception;

	/**
	 * 插入全部数据，只针对List类型的数据
	 */
	boolean insertData(List<T> t) throws Exception;

	/**
	 * 删除指定数据
	 */
	boolean deleteData(Object condition) throws Exception;

	/**
	 * 删除所有数据
	 */
	boolean deleteAllData() throws Exception;

	/**
	 * 更新数据
	 */
	boolean updateData() throws Exception;

	/**
	 * 查询指定所有数据
	 */
	List<T> queryAll() throws Exception;

	/**
	 * 查询所有数据，并设置查询个数和起始位置
	 */
	List<T> queryAllData(int start, int limit) throws Exception;

}
