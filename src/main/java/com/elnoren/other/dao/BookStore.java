package com.elnoren.other.dao;

import com.elnoren.core.db.CursorMapper;
import com.elnoren.other.document.Book;

/**
 * Store contract keyed by ssid. setClassify moves one book to another classify.
 */
public interface BookStore {
    /**
     * 判断一本book是否被存储在应用内.
     * @param ssid
     * @return 结果true false.
     */
    boolean isExist(int ssid); 
    /** 
     * 把一个book存储到书架表里
     * @param book
     * @return
     */
    boolean insert(Book book);
    /**
     * 更改一本书的分类
     * @param classify 
     * @param ssid
     * @return 
     */
    boolean setClassify(String classify, int ssid);
    /**
     * 通过ssid获取book
     * @param ssid
     * @param mapper
     * @return
     */
    Book getBook(int ssid,CursorMapper<Book> mapper);
    boolean delete(int ssid);
    
}
