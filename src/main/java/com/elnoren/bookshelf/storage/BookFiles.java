/*
 * Works out where a book lives on disk. An explicit bookPath wins; otherwise the path is built as
 * dir/ssid/ssid plus an extension chosen from the book type. Also turns a title into a LIKE
 * pattern for searching.
 */
package com.elnoren.bookshelf.storage;

import com.elnoren.core.support.StringUtils;
import com.elnoren.core.support.ViewFinder;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;

import java.io.File;

public final class BookFiles extends ViewFinder{

	public static File getBookFile(File dir,Book book){
		if(StringUtils.isEmpty(book.bookPath)){
			return getBookFileByType(dir,book.ssid,book.bookType);
		}
		return new File(book.bookPath);
	}
	
	public static File getBookFileByType(File dir,int ssid,int bookType){
		String ext = null;
		// book type -> file extension
		switch ( bookType ) {
		case 0:
			ext = ".pdz";
			break;
		case 1:
			ext = ".epub";
			break;
		case 2:
			ext = ".pdf";
			break;
		case 3:
			ext = ".pdg";
			break;
		default:
			ext = "";
			break;
		}
		// For ssid 123 and type 1 this gives dir/123/123.epub; an unknown type gives dir/123/123
		// with no extension.
		return new File(getBookDir(dir,ssid), ssid + ext);
	}

	public static File getBookFileInCache(Book book){
		return getBookFile(AccountConfig.bookDir,book);
	}
	
	public static File getBookDir(File dir,int ssid){
		// Ids below 1 throw, so a book without a bookPath needs an ssid of at least 1.
		if(ssid < 1){
			throw new IllegalArgumentException("ssid must >0");
		}
		return new File(dir,String.valueOf(ssid));
	}
	
	/**
	 * 将标点替换为空格，空白处连接为 %，生成 LIKE 查询模式；无内容时返回 null
	 * @param title
	 * @return
	 */
	public static String toSearchKeyword(String title){
		// "Java, the Good Parts!" becomes "Java%the%Good%Parts"; % and _ are in the class too, so
		// wildcards typed by the user never pass through.
		title = title.replaceAll("[!@#$%^&*()_+\\-}{/.,?><~、】【‘；’、。，￥……）（|:\"\\[\\]\\\\]", " ").trim().replaceAll("\\s+", "%");
		return StringUtils.isEmpty(title)?null:"%" + title + "%";
	}
}
