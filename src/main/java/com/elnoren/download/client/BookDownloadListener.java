/*
 * Reacts to one book's download events by keeping its shelf record's completed flag in step and
 * driving two notifications: an ongoing one counting active tasks and a per-book result. onStart
 * adds the book to the shelf if missing, onComplete and onError set the flag and post the result,
 * and onRestart repeats onStart. confirmDownload may ask the user before using data, and the
 * dialog buttons send their answer to the task through controlTask.
 */
package com.elnoren.download.client;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.elnoren.core.support.StringUtils;
import com.elnoren.download.DownloadListenerAdapter;
import com.elnoren.download.DownloadManager;
import com.elnoren.download.DownloadTask;
import com.elnoren.download.config.DownloadFlags;
import com.elnoren.download.exception.HttpDownloadException;
import com.elnoren.http.util.HttpUtils;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookUtils;

public final class BookDownloadListener extends DownloadListenerAdapter {
    private Book book;
    private ShelfDao bookDao;
    private Context context;

    public BookDownloadListener(Context context,Book book,ShelfDao bookDao) {
    	this.context = context;
        this.book=book;
        this.bookDao=bookDao;
    }
    
    @Override
    public void onStart(String taskId) {
        // Inserts only when the ssid is not yet on the shelf, so restarts add no duplicate record.
        if (!bookDao.isExist(book.ssid)) {
            bookDao.insert(book);
        }
        updateNotification();
        // Clears a result notification left by an earlier run, since showResultNotification posts
        // under the book's ssid as its id.
        cancelNotification(book.ssid);
    }
    
    @Override
    public void markDownloading(String taskId) {
        // Flag 2 marks a download stopped before its end (paused or failed); onComplete sets 1.
        bookDao.updateCompletedFlag(book.ssid, 2);
        // Keeps the in-memory book in step with the stored flag.
        this.book.completed = 2;
        this.updateNotification();
    }
    
    /**
     * Progress is ignored; the ongoing notification shows only the task count.
     */
    @Override
    public void onProgress(String taskId, long finished, long length, long speed) {
    }
    @Override
    public void onComplete(String taskId) {
        this.book.completed=1;
        bookDao.updateCompletedFlag(book.ssid);
        // Posts the success notification, whose tap opens the book, then refreshes the ongoing
        // count.
        showResultNotification(book,false);
        updateNotification();
    }
    @Override
    public void onError(String taskId, Throwable error) {
        // An HttpDownloadException is handled as completion; any other error marks the book stopped
        // (flag 2) and posts an error notification.
        if (error instanceof HttpDownloadException) {
            onComplete(taskId);
        } else {
           this.markDownloading(taskId);
           showResultNotification(book,true);
        }
    }
    @Override
    public void onRestart(String taskId) {
        // A restart goes through the same shelf check and notification steps as a first start.
        onStart(taskId);
    }
    
    @Override
    public int hashCode() {
        // Only hashCode is overridden; equals stays identity, so two listeners for one book hash
        // alike but are not equal.
        return this.book.hashCode();
    }
    
    @Override
    public boolean confirmDownload(String taskId,Context context, long finished, long lenght) {
        boolean confirm=false;
        String msg="";
        // A dialog appears only when DEFAULT_FLAG is 3, or when mobile data is in use and the flag
        // is 1; the return value says whether one appeared.
        if (DownloadFlags.DEFAULT_FLAG==3) {
            confirm =true;
            msg="下载《%s》将耗费您%s流量，是否继续？";
        } else if (HttpUtils.isMobileConnected(context) && DownloadFlags.DEFAULT_FLAG==1) {
            confirm=true;
            msg="您使用的是手机移动网络，下载《%s》将耗费您%s流量，是否继续？";
        }
        if (confirm) {
        	// Only the bytes still to fetch are shown: length 5,000,000 with 1,000,000 finished
        	// gives 4,000,000, formatted as 3.8M.
        	String strSize = formatSize(lenght - finished);
            AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(String.format(msg, book.title, strSize))
                .setPositiveButton("是", new ConfirmDownloadListener(this,taskId))
                .setNegativeButton("否", new CancelDownloadListener(this,taskId)).create();
            // Sets a system-alert window type so the dialog can appear without an activity window;
            // yes sends command 1 to the task and no sends command 2.
            dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
        return confirm;
    }
    
    /**
     * Looks the task up by id and passes the command on; if no task has that id, nothing happens.
     */
    void controlTask(String taskId,int command) {
        DownloadTask task=DownloadManager.getTask(taskId);
        if (task!=null) {
            task.control(command);
        }
    }
    
    /**
     * Picks the largest unit the size reaches and keeps one truncated decimal: 1536 gives 1.5k,
     * 4,000,000 gives 3.8M and 500 gives 500b.
     */
    public String formatSize(long size) {
        if (size/1024L>0L) {
        	if (size/1048576L>0L) {
        		return size/1048576L + "." + size%1048576L*10L/1048576L + "M";
        	}
        	return size/1024L + "." + size%1024L*10L/1024L + "k";
        }
        return size + "b";
    }
    
    /**
     * Synchronized so that callbacks from several tasks post or cancel the single ongoing
     * notification, id -15, one at a time.
     */
    private synchronized void updateNotification() {
        int taskCount = DownloadManager.getTaskCount();
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With no tasks left, the ongoing notification is removed instead.
        if (taskCount > 0) {
            Notification notification = new Notification(
                DrawableIds.book_dl_notify, null, 0);
            // The ongoing flag keeps the user from clearing it while tasks run.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            String title = context
                    .getString(ResourceIds.dl_notify_title);
            CharSequence message = StringUtils.format(
                    context.getString(ResourceIds.dl_notify_msg),
                    new Object[]{Integer.valueOf(taskCount)});
            // A tap sends the app's notification action with screen id 1 and animations left on.
            Intent intent = createActivityIntent(
                context, 1, null, false);
            // The badge number appears only with two or more tasks; one task shows none.
            notification.number = taskCount >= 2 ? taskCount
                    : 0;
            PendingIntent pintent = PendingIntent
                    .getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, title, message,
                    pintent);
            nm.notify(-15, notification);
        } else {
            nm.cancel(-15);
        }
    }
    
    /**
     * Posts under the book's ssid, so each book has at most one result notification, replaced by
     * the next result and cleared by onStart.
     */
    private void showResultNotification(Book book,boolean error){
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        // Auto-cancel removes the notification once it is tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        String title = context.getString(ResourceIds.dl_notify_title);
        CharSequence message = "";
        Intent intent=new Intent();
        // An error links to the same screen as the ongoing notification, while success links to
        // opening the book.
        if (error) {
            n.icon=DrawableIds.book_dl_error;
            n.when = 0;
            message = StringUtils.format(context.getString(ResourceIds.dl_notify_error),new Object[]{book.title});
            intent = createActivityIntent(
                context, 1, null, false);
        }
        else {
            n.icon=DrawableIds.book_dl_complete;
            message=StringUtils.format(context.getString(ResourceIds.dl_notify_complete),new Object[]{book.title});
            // fromType is reset on the shared book object before the open intent is built from it.
            book.fromType = 0;
            intent = BookUtils.createOpenIntent(true,context,book); 
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes intents that filter as equal share one
        // PendingIntent, whose extras the newest call replaces.
        PendingIntent pintent =  PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(context, title,message, pintent);
        nm.notify(book.ssid, n);
    }
    
    /**
     * Builds an intent for the app's notification action carrying the screen id, an optional
     * nested intent under activity_data, and the disable_anim flag.
     */
    private static Intent createActivityIntent(Context context, int id,
        Intent extra, boolean disableAnim) {
        Intent intent = new Intent();
        
        intent.putExtra("activity", id);
        
        if (extra != null) {
            intent.putExtra("activity_data",
                extra);
        }
        
        intent.putExtra("disable_anim", disableAnim);
        
        intent.setAction(AccountConfig.NOTIFICATION_ACTION);
        return intent;
    }
    
    /**
     * Uses the same id scheme as showResultNotification, the book's ssid.
     */
    private void cancelNotification(int notifId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifId);
    }
}
