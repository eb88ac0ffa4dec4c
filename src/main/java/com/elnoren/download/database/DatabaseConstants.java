/*
 * Empty public class that declares no fields and no methods.
 */
package com.elnoren.download.database;

public class DatabaseConstants{
}
