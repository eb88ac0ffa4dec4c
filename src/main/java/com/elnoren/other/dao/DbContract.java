package com.elnoren.other.dao;

/**
 * Database contract.
 * <p>
 * 数据库表结构类
 * 
 */
public final class DbContract {
}
