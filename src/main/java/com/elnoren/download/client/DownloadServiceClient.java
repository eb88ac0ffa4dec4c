/*
 * Client for the download service: binding also starts the service, and once connected the binder
 * is kept for every task call. startDownload wraps the book in a BookDownloadListener, saves to
 * the book's file path, and gives both listeners to the service together with a path server built
 * from the optional ids. Cover images bypass the service and go through a separate
 * UrlDownloadTask.
 */
package com.elnoren.download.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elnoren.download.DownloadListener;
import com.elnoren.download.UrlDownloadTask;
import com.elnoren.download.service.DownloadBinder;
import com.elnoren.download.config.DownloadConstants;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookUtils;

public class DownloadServiceClient extends ServiceClient {
    private DownloadBinder service;
    
    /** Also starts the service, so that its downloads outlive the screen that bound it. */
    @Override
    public void bind(Context context) {
        context.startService(new Intent().setClassName(context, getServiceClass()));
        super.bind(context);
    }

    @Override
    protected String getServiceClass() {
        return DownloadConstants.SERVICE_CLASS;
    }

	@Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
		super.onServiceConnected(name, binder);
        // The task methods below call this binder, so they need the connection to be up; until
        // then it is null.
        this.service = (DownloadBinder)binder;
    }
    
    public void startDownload(Book book,ShelfDao shelfDao,DownloadListener listener, String pathId, String host, String pathServer){
        BookDownloadListener bookListener = new BookDownloadListener(context, book, shelfDao);
        // The book's ssid as text is the task id, the same id that pauseTask, cancelTask and
        // attachListener take.
        service.startTask(
            String.valueOf(book.ssid),
            book.pdzUrl,
            BookUtils.getBookFile(book).getAbsolutePath(),
            PathServerFactory.create(pathId, host, pathServer),
            bookListener,
            listener);
    }
    public void startDownload(Book book, ShelfDao shelfDao, DownloadListener listener) {
		// Passes null for all three path-server arguments.
		startDownload(book, shelfDao, listener, null, null, null);
    }
    
    public void pauseTask(String taskId) {
        service.pause(taskId);
    }
    
    public void cancelTask(String taskId) {
        service.cancel(taskId);
    }

    public void attachListener(String taskId, DownloadListener listener) {
        service.attachListener(taskId, listener);
    }
    
    public void startUrlDownload(Context context,String bookId,String url,String savePath) {
		UrlDownloadTask task = new UrlDownloadTask(context,url,savePath);
		// The cover listener gets this client, the book id and the context; the task starts with
		// an empty argument array.
		task.setListener(new CoverDownloadListener(this,bookId,context));
		task.execute(new Void[0]);
    }
}
