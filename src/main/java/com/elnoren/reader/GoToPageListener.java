/*
 * A one-method callback; the implementer decides how the prompt is shown.
 */
package com.elnoren.reader;

/**
 * Opens the go-to-page prompt.
 */
public interface GoToPageListener {
	void showGoToPage();
}
