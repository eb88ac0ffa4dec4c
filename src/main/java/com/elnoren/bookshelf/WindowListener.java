/*
 * Added and removed through BookActionListener's addWindowListener and removeWindowListener.
 */
package com.elnoren.bookshelf;

/**
 * Hears the shelf window resume and pause.
 */
public interface WindowListener {
	void onWindowResume();

	void onWindowPause();
}
