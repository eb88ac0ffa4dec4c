/*
 * A BookshelfCallback whose methods all do nothing, installed by the application in initBookshelf.
 * Queries return neutral values: getInfo returns null and getCount returns 0. Processing, SSID,
 * server-version and refresh calls are ignored.
 */
package com.obneren;

import android.content.Context;

import com.elnoren.bookshelf.BookshelfCallback;
import com.elnoren.other.document.Book;
import com.gartetor.task.DefaultResultListener;

public class NoOpBookshelfListener implements BookshelfCallback {

    @Override
    public void processBook(Context context, Book book, DefaultResultListener listener) {
        // noop
    }

    @Override
    public String getInfo(Context context) {
        // noop
        return null;
    }

    @Override
    public void processSsid(Context context, String ssid) {
        // noop
    }

    @Override
    public void onServerVersion(int serverVersionCode) {
    }

    @Override
    public int getCount(Context context) {
        // noop
        return 0;
    }

    @Override
    public void refresh(Context context) {
        // noop
    }

}
