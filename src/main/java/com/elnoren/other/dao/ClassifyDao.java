/*
 * Declares lookup of a Classify by its name.
 */
package com.elnoren.other.dao;

import com.elnoren.other.document.Classify;

public interface ClassifyDao {

	Classify get(String name);

}
