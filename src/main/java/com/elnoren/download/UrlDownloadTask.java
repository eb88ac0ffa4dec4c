/*
 * Fetches one URL through an AsyncWorker. doInBackground writes the body to savePath.temp, renames
 * it to savePath, and returns any failure as a value rather than throwing. onPostExecute turns
 * that value into exactly one listener callback, using the url as the task id.
 */
package com.elnoren.download;

import android.content.Context;

import com.elnoren.download.exception.DownloadException;
import com.elnoren.download.exception.HttpDownloadException;
import com.elnoren.download.net.RequestLogger;
import com.gartetor.task.AsyncWorker;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Fetches one small file, such as a cover, into savePath in one go. The listener hears
 * onComplete, or onError with an HttpDownloadException for an HTTP status other than 200.
 */
public class UrlDownloadTask extends AsyncWorker<Void, Void, Exception> {
	private final String url;
	private final String savePath;
	private DownloadListener listener;

	public UrlDownloadTask(Context context, String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		File target = new File(savePath);
		File temp = new File(savePath + ".temp");
		try {
			HttpResponse response = RequestLogger.createClient().execute(new HttpGet(url));
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				// The unread body is consumed so the connection is released before the error is
				// returned.
				response.getEntity().consumeContent();
				return new HttpDownloadException("HTTP " + status + " for " + url);
			}
			target.getParentFile().mkdirs();
			// Writing to a temp file and then renaming keeps a half-written body from ever
			// appearing under savePath.
			OutputStream out = new FileOutputStream(temp);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			if (!temp.renameTo(target)) {
				return new DownloadException("Cannot move " + temp + " to " + target);
			}
			return null;
		} catch (IOException e) {
			// On an I/O failure the partial temp file is deleted, and the error becomes a
			// DownloadException carrying only the message.
			temp.delete();
			return new DownloadException(e.getMessage());
		}
	}

	@Override
	protected void onPostExecute(Exception error) {
		if (listener == null) {
			return;
		}
		if (error == null) {
			listener.onComplete(url);
		} else {
			listener.onError(url, error);
		}
	}
}
