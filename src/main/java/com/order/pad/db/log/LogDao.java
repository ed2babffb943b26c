package com.order.pad.db.log;

import com.order.pad.model.LogModel;

import java.util.List;

/**
 * Log storage scoped to the current location. Paged queries take a page size (zero or less means
 * 20) and a page index that starts at 1.
 */
public interface LogDao {

	/*** 查询所有log ***/
	public List<LogModel> queryLog(int pageCount, int pageIndex);
	/*** 根据orderID查询log ***/
	public List<LogModel> queryLog(int pageCount, int pageIndex,String orderId);
	public LogModel queryLog(String condition);
	/***
	 * 插入多条
	 * 
	 * @param list
	 */
	public void insertLog(List<LogModel> list);

	/***
	 * LOG总数
	 */
	public long queryLogCount();
	/***
	 * LOG总数 根据ORDERID
	 */
	public long queryLogCount(String orderId);
	/***
	 * 插入一条
	 * 
	 * @param model
	 */
	public long insertLog(LogModel model);
	/**
	 * 根据requesttime跟新serverTime和返回码等
	 * @param model
	 * @return
	 */
	public int upDateLogResultInfoByRequestTime(LogModel model);
	
	public int upDateOrderIdByRequestTime(LogModel model);
	/**
	 * 清理 日志
	 */
	public void cleanLog();

}
