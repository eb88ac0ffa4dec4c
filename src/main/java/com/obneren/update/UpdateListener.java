/*
 * Notified by VersionCheckCallback after every version check, whatever its outcome.
 */
package com.obneren.update;

public interface UpdateListener {
	
	void onFinished();
}
