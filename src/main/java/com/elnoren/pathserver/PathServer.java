/*
 * Getters for a book's download URL, its id and the auth strings sent with requests for it.
 */
package com.elnoren.pathserver;

/**
 * Where a path-server book is fetched from, and the auth values sent with each request for it.
 */
public interface PathServer {
	String getBookUrl();

	String getBookId();

	String getBookAuth();

	String getServerAuth();

	String getSsAuthKey();

	String getSsRandom();

	String getSsct();
}
