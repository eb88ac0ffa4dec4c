/*
 * Sends the shelf's resume and pause to its listeners in the order they were added.
 */
package com.elnoren.bookshelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the shelf's resume and pause on to its window listeners.
 */
class WindowEventManager {
	private final List<WindowListener> listeners = new ArrayList<WindowListener>();

	WindowEventManager(BookShelf shelf) {
	}

	void addWindowListener(WindowListener listener) {
		listeners.add(listener);
	}

	void removeWindowListener(WindowListener listener) {
		listeners.remove(listener);
	}

	void resume() {
		// Loops over a copy, so a listener may add or remove listeners from inside its callback; a
		// listener added twice is called twice.
		for (WindowListener listener : new ArrayList<WindowListener>(listeners)) {
			listener.onWindowResume();
		}
	}

	void pause() {
		for (WindowListener listener : new ArrayList<WindowListener>(listeners)) {
			listener.onWindowPause();
		}
	}
}
