/*
 * Only pathId matters: null gives no path server, otherwise the registry's entry for it. host and
 * pathServer are ignored.
 */
package com.elnoren.download.client;

import com.elnoren.pathserver.PathServer;

/**
 * The path server of a download: the request kept in PathServerRegistry under the task id, or none.
 */
final class PathServerFactory {
	private PathServerFactory() {
	}

	static PathServer create(String pathId, String host, String pathServer) {
		return pathId == null ? null : PathServerRegistry.get(pathId);
	}
}
