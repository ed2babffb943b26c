package com.order.pad.db.category;

import com.order.pad.model.CategoryModel;

import java.util.List;

/**
 * Category storage. In CategoryDaoImp, the query and the clean act only on rows of the current
 * location id.
 */
public interface CategoryDao {

	
	/***
	 * 插入一条
	 * @param model
	 */
	public long insertCategory(CategoryModel model);
	
	/***
	 * 插入多条
	 * @param list
	 */
	public void insertCategory(List<CategoryModel> list);

	/***
	 * 查询 根据条件
	 * @param condition
	 * @return
	 */
	public CategoryModel queryCategory(String condition);
	
	
	/**
	 * 清理 分类
	 */
	public void cleanCategory();
}
