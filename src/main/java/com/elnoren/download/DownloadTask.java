/*
 * Runs a resumable download on a worker thread started by start(), which also registers the task
 * in DownloadManager; run deregisters it on every exit. Other threads steer the task only through
 * pause, cancel and control. These set the volatile state, queue a command, and abort the live
 * request. The worker checks state after each blocking step. Every listener callback is posted to
 * the main looper, so listeners hear events in order and never on the worker thread.
 */
package com.elnoren.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.download.exception.DownloadException;
import com.elnoren.download.exception.StorageException;
import com.elnoren.download.net.RequestLogger;
import com.elnoren.download.storage.DownloadIndex;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.pathserver.PathServer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Downloads one book file on its own thread. The bytes go to CACHE_DIR/id/dl.temp, with the URL
 * and the progress in dl.index beside it; a new start asks for the rest with a Range header. The
 * finished file is moved to savePath. Listeners are called on the main thread.
 */
public class DownloadTask implements Runnable {
	private static final int RUNNING = 0;
	private static final int PAUSED = 1;
	private static final int CANCELLED = 2;
	/**
	 * Minimum milliseconds between progress reports; it is also the window over which speed is
	 * measured.
	 */
	private static final long PROGRESS_INTERVAL = 500;

	private final Context context;
	private final String id;
	private final String url;
	private final String savePath;
	private final PathServer pathServer;
	/**
	 * Copy-on-write, because callers add listeners while the main thread iterates the list in
	 * post.
	 */
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds commands for a worker blocked in confirmed: 1 goes on and 2 stops. stop always queues
	 * a 2 so a waiting worker wakes.
	 */
	private final BlockingQueue<Integer> commands = new LinkedBlockingQueue<Integer>();
	private volatile int state = RUNNING;
	/**
	 * The request in flight. It is kept so stop can abort it from another thread and break a
	 * blocking execute or read.
	 */
	private volatile HttpGet request;

	public DownloadTask(Context context, String id, String url, String savePath, PathServer pathServer) {
		this.context = context;
		this.id = id;
		this.url = url;
		this.savePath = savePath;
		this.pathServer = pathServer;
	}

	public String getId() {
		return id;
	}

	public void addListener(DownloadListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		// The task is registered before the thread starts, so a second startTask for the same id
		// finds it and only adds listeners.
		DownloadManager.add(this);
		new Thread(this, "download-" + id).start();
	}

	/** Stops and keeps the partial file for a later start. */
	public void pause() {
		stop(PAUSED);
	}

	/** Stops and deletes the partial file. */
	public void cancel() {
		stop(CANCELLED);
	}

	private void stop(int newState) {
		// State is written first, so when the abort or the queued 2 wakes the worker, it already
		// sees the stop and does not report an error.
		state = newState;
		commands.offer(2);
		HttpGet running = request;
		if (running != null) {
			running.abort();
		}
	}

	/** The user's answer to confirmDownload: 1 goes on, 2 stops. */
	public void control(int command) {
		commands.offer(command);
	}

	@Override
	public void run() {
		File saveFile = new File(savePath);
		File temp = new File(new File(AccountConfig.CACHE_DIR, id), "dl.temp");
		// A saved file with no dl.temp beside it counts as done. A leftover dl.temp means an
		// earlier run was interrupted, and the download resumes.
		if (saveFile.exists() && !temp.exists()) {
			DownloadManager.remove(this);
			post(new Event() {
				public void to(DownloadListener l) {
					l.onBookExist(id);
					l.onComplete(id);
				}
			});
			return;
		}
		post(new Event() {
			public void to(DownloadListener l) {
				l.onStart(id);
			}
		});
		DownloadIndex index = null;
		try {
			index = DownloadIndex.open(AccountConfig.CACHE_DIR, Integer.parseInt(id), true);
			if (index == null) {
				index = DownloadIndex.create(AccountConfig.CACHE_DIR, Integer.parseInt(id), url, savePath);
			}
			transfer(temp, index);
			// A pause, cancel or refused confirmation makes transfer return normally, so the file
			// is moved only while the task is still running.
			if (state == RUNNING) {
				saveFile.getParentFile().mkdirs();
				if (!temp.renameTo(saveFile)) {
					throw new StorageException("Cannot move " + temp + " to " + saveFile);
				}
				index.close(true);
				DownloadManager.remove(this);
				post(new Event() {
					public void to(DownloadListener l) {
						l.onComplete(id);
					}
				});
				return;
			}
		} catch (final Exception e) {
			// An aborted request surfaces here as an exception. When state is no longer RUNNING,
			// it is treated as the stop and falls through instead of calling onError.
			if (state == RUNNING) {
				closeIndex(index, false);
				DownloadManager.remove(this);
				post(new Event() {
					public void to(DownloadListener l) {
						l.onError(id, e);
					}
				});
				return;
			}
		}
		// Reached after a stop. Cancel deletes the index and dl.temp, so the next start begins at
		// zero. Pause keeps both and reports markDownloading.
		closeIndex(index, state == CANCELLED);
		DownloadManager.remove(this);
		if (state == CANCELLED) {
			temp.delete();
		} else {
			post(new Event() {
				public void to(DownloadListener l) {
					l.markDownloading(id);
				}
			});
		}
	}

	/** Fetches what dl.temp lacks; returns early when stopped. */
	private void transfer(File temp, DownloadIndex index) throws Exception {
		// The partial file's length is the resume point: 1000 bytes already written asks for
		// bytes=1000-.
		long finished = temp.length();
		HttpGet get = new HttpGet(url);
		if (pathServer != null) {
			get.setHeader("BookAuth", pathServer.getBookAuth());
			get.setHeader("ServerAuth", pathServer.getServerAuth());
		}
		if (finished > 0) {
			get.setHeader("Range", "bytes=" + finished + "-");
		}
		// Published before the state check, so a concurrent stop is caught either by this check or
		// by its abort.
		request = get;
		if (state != RUNNING) {
			return;
		}
		HttpResponse response = RequestLogger.createClient().execute(get);
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (status == 416) {
			// the partial file already holds every byte
			return;
		}
		if (status != 200 && status != 206) {
			throw new DownloadException("HTTP " + status + " for " + url);
		}
		// A 200 means the server ignored Range and sends the whole file. Counting restarts at 0,
		// and the stream below opens without append, overwriting dl.temp.
		if (status == 200) {
			finished = 0;
		}
		// With 1000 bytes kept and a 206 carrying 4000, length is 5000.
		final long length = finished + entity.getContentLength();
		if (!confirmed(finished, length)) {
			// A refused confirmation ends like a pause: dl.temp is kept and run reports
			// markDownloading.
			state = PAUSED;
			return;
		}
		InputStream in = entity.getContent();
		OutputStream out;
		try {
			out = new FileOutputStream(temp, finished > 0);
		} catch (IOException e) {
			throw new StorageException(e.getMessage());
		}
		try {
			byte[] buffer = new byte[8192];
			long reported = finished;
			long reportTime = System.currentTimeMillis();
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				finished += n;
				long now = System.currentTimeMillis();
				if (now - reportTime >= PROGRESS_INTERVAL) {
					// Bytes per second since the last report: 262144 bytes over 512 ms gives
					// 512000.
					progress(index, finished, length, (finished - reported) * 1000 / (now - reportTime));
					reported = finished;
					reportTime = now;
				}
			}
			// A final report with speed 0, so the index and the listeners see the last count even
			// after a short interval.
			progress(index, finished, length, 0);
		} finally {
			out.close();
			in.close();
		}
	}

	private void progress(DownloadIndex index, final long finished, final long length, final long speed)
			throws IOException {
		index.saveProgress((int) finished);
		post(new Event() {
			public void to(DownloadListener l) {
				l.onProgress(id, finished, length, speed);
			}
		});
	}

	/** Asks the listeners on the main thread; when one asks the user, waits for the answer. */
	private boolean confirmed(final long finished, final long length) throws Exception {
		// The listeners run on the main thread through a FutureTask while the worker blocks on
		// get. If any listener returns true, the worker waits for a command.
		FutureTask<Boolean> ask = new FutureTask<Boolean>(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				boolean asked = false;
				for (DownloadListener l : listeners) {
					asked |= l.confirmDownload(id, context, finished, length);
				}
				return asked;
			}
		});
		handler.post(ask);
		if (!ask.get()) {
			return true;
		}
		// Goes on only on a 1 while still running. The 2 queued by pause or cancel wakes this take
		// and stops the transfer.
		return commands.take() == 1 && state == RUNNING;
	}

	/**
	 * A close failure is ignored. A null index, left by a failed open or create, is skipped.
	 */
	private static void closeIndex(DownloadIndex index, boolean delete) {
		if (index != null) {
			try {
				index.close(delete);
			} catch (IOException e) {
				// the index is only a hint for the next start
			}
		}
	}

	private interface Event {
		void to(DownloadListener listener);
	}

	/**
	 * Each event reaches every listener within one main-thread message, before the next event
	 * starts.
	 */
	private void post(final Event event) {
		handler.post(new Runnable() {
			public void run() {
				for (DownloadListener l : listeners) {
					event.to(l);
				}
			}
		});
	}
}
