package com.elnoren.util;

/**
 * The shelf's name for BookUtils.
 */
public class BookUtil extends BookUtils {
}
