/*
 * Serializable record of the current and total page, with a map from Integer page keys to Integer
 * offsets that starts empty.
 */
package com.elnoren.cloud;

import java.io.Serializable;
import java.util.HashMap;

public class ReadProgress implements Serializable {
    public int currentPage;
    public int totalPages;
    public HashMap<Integer, Integer> pageOffsets = new HashMap<Integer, Integer>();
}
