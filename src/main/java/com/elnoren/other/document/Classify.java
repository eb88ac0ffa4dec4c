/*
 * A bare pair of public fields with no behaviour or checks.
 */
package com.elnoren.other.document;

/**
 * A shelf category. Shelf rows store its uuid in their classify column.
 */
public class Classify {
	public String uuid;
	public String name;
}
