/*
 * One 8-byte segment entry: an int position held in an AtomicInteger and an int length, read and
 * written in that order.
 */
package com.elnoren.download.storage;

import java.util.concurrent.atomic.AtomicInteger;

class SegmentRecord {
	AtomicInteger position;
	int length;
}
