/*
 * Declares an empty final class with no fields or methods.
 */
package com.elnoren.resources;

public final class ResourceGroup {
}
