/*
 * Guice module that wires the shared services. It binds the device uniqueId as a named constant,
 * SQLite-backed classes for the book, shelf and category interfaces, one four-thread pool and one
 * HTTP client. SqliteShelfDao answers both ShelfDao and BookStore injections.
 */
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

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeDeEbookModule extends AbstractModule {

    @Override
    protected void configure() {
        // The value is read when configure runs. GeDeEbookRoboApplication.uniqueId must already
        // hold the identifier computed in the application's onCreate before this module is
        // configured.
        bindConstant().annotatedWith(Names.named("uniqueId")).to(GeDeEbookRoboApplication.uniqueId);
        bind(BookDao.class).to(SqliteBookDao.class);
        bind(ShelfDao.class).to(SqliteShelfDao.class);
        bind(BookStore.class).to(SqliteShelfDao.class);
        bind(ClassifyDao.class).to(SqliteClassifyDao.class);
        // toInstance makes the pool built here a single shared object for every injection point.
        bind(ExecutorService.class).toInstance(Executors.newFixedThreadPool(4));
        // One client serves the executor and the request threads at once, so its connections are
        // pooled thread-safely.
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemes = new SchemeRegistry();
        // Only the http scheme, on port 80, is registered with the connection manager.
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        bind(HttpClient.class).toInstance(new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params));
    }

}
