/*
 * A mutable pair: startPoint begins at the origin, and the default offset of 0.25 gives a curl
 * radius factor of 0.75.
 */
package com.elnoren.reader.curl;

import android.graphics.PointF;

/**
 * Where the curl is held, in page coordinates, and how hard: the curl radius shrinks by the
 * factor 1 - offset.
 */
public class CurlComponent {
	public PointF startPoint = new PointF();
	public float offset = 0.25f;
}
