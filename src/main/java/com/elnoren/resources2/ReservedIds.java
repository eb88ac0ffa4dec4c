/*
 * Declares an empty final class: it holds no constants and cannot be subclassed.
 */
package com.elnoren.resources2;

public final class ReservedIds {
}
