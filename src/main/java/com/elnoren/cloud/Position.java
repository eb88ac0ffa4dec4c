/*
 * A mutable pair of public int fields, row and column, both starting at zero.
 */
package com.elnoren.cloud;

public class Position {
    public int row;
    public int column;
}
