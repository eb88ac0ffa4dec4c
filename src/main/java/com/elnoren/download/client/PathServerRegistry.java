/*
 * Process-wide map from id to PathServer. A put under an existing id replaces that entry, get
 * returns null for an unknown id, and remove returns the entry it took out.
 */
package com.elnoren.download.client;

import com.elnoren.pathserver.PathServer;

import java.util.HashMap;
import java.util.Map;

public class PathServerRegistry
{
	private static Map<String, PathServer> pathServers = new HashMap<String, PathServer>();

	public static void put(String id, PathServer ps)
	{
		pathServers.put(id, ps);
	}

	public static PathServer get(String id)
	{
		return pathServers.get(id);
	}

	public static boolean contains(String id)
	{
		return pathServers.containsKey(id);
	}

	public static PathServer remove(String id)
	{
		return pathServers.remove(id);
	}
}
