package com.elnoren.other.dao;

import com.elnoren.other.document.Book;

import java.util.List;

public interface ShelfDao {

	/**
	 * @param ssid 
	 * 判断图书是否在书架里存在
	 * @return 
	 */
	boolean isExist(int ssid);

	/**
	 * 获取所有book的info数据
	 * @return
	 */
	List<Book> getAllshelfbooks();

	/**
	 * @param book 
	 * 新增书籍到书架，更新book表及shelf表
	 * @return
	 */
	boolean insert(Book book);

	/**
	 * Like insert, but the shelf row keeps the book's own insertTime and updateTime.
	 */
	boolean insertShelfAddBook(Book book);

	/**
	 * @param ssid 
	 * 删除书架里的一本书，更新book表及shelf表
	 * @return 
	 */
	boolean delete(int ssid);

	/**更新书籍的更新状态
	 * @param ssid  标识该书
	 * @param completed  当前更新状态
	 */
	void updateCompletedFlag(int ssid, int completed);

	/**
	 * Sets the protocol string of a shelf entry. Returns whether a row changed.
	 */
	boolean updateBookProtocol(int ssid, String bookProtocol);

	/**
	 * 把当前时间保存为该书的更新时间
	 * @param ssid
	 */
	void updateLastestTime(int ssid);

	/**
	 * Renames a classify on every shelf entry that carries className.
	 */
	void changeClassify(String className, String newName);

	/**
	 * Marks the entry completed; the shown implementation writes flag 1.
	 */
	void updateCompletedFlag(int ssid);

}
