package com.obneren;

import com.elnoren.other.dao.BookDao;
import com.elnoren.other.dao.BookStore;
import com.elnoren.other.dao.ClassifyDao;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.dao.SqliteBookDao;
import com.elnoren.other.dao.SqliteClassifyDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

public class GeDeEbookModule extends AbstractModule {

    @Override
    protected void configure() {
        // Reads the static uniqueId when configured, so initDeviceInfo must have run first.
        bindConstant().annotatedWith(Names.named("uniqueId")).to(GeDeEbookRoboApplication.uniqueId);
        bind(BookDao.class).to(SqliteBookDao.class);
        bind(ShelfDao.class).to(SqliteShelfDao.class);
        bind(BookStore.class).to(SqliteShelfDao.class);
        bind(ClassifyDao.class).to(SqliteClassifyDao.class);
    }

}
