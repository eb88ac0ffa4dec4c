package com.elnoren.other.dao;

import android.content.Context;

import com.elnoren.core.db.CursorMapper;
import com.elnoren.other.document.Book;

/**
 * Book table access keyed by ssid.
 */
public interface BookDao {

	/**
	 * 将book加入Sqlite中的book表
	 * @param book
	 * @return
	 */
	boolean insertIfNotExist(Book book);

	/**
	 * 获取单本book信息
	 * @param ssid
	 * @param mapper
	 * @return
	 */
	Book get(int ssid, CursorMapper<Book> mapper);

	/**
	 * 判断数据库中是否存在指定ssid的Book
	 * @param ssid
	 * @return
	 */
	boolean exist(int ssid);

	/**
	 * 删除数据库中所有已收藏的书
	 * @return
	 */
	boolean deleteAllBooks();

	/**
	 * 删除数据库中单本书
	 * @param ssid
	 * @return
	 */
	boolean delete(int ssid);
	/**
	 * 在之前不确定是否保存在数据库中，调用之接口
	 * @param book
	 * @return 
	 */
	boolean insertIfNotExist(Book book, Context context);
}
