/*
 * Handles cloud sync requests delivered as intents. onHandleIntent copies the user name, ssid,
 * book type and root directory from the extras into inherited fields, then dispatches on an
 * operation code to note, bookmark and share routines. Each routine builds its URLs from
 * app.config and transfers through a fresh CloudFileHelper. Only a result with errorCode 0 and
 * responseType 1 is acted on: the routine then records a revision in a log table keyed by ssid and
 * user_name, or sends a CLOUD_NOTIFY broadcast, or both. Every routine reads the fields set at the
 * top of onHandleIntent, so they must be assigned before dispatch.
 */
package com.elnoren;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.elnoren.cloud.CloudResult;
import com.elnoren.core.support.StringUtils;
import com.elnoren.util.CloudFileHelper;
import com.elnoren.util.UserDbHelper;

import java.io.File;

import org.json.JSONException;

public class CloudSyncService2 extends CloudSyncService {

	/**
	 * The same string is the log tag and the name passed to the superclass constructor.
	 */
	static final String TAG = CloudSyncService2.class.getSimpleName();

	public CloudSyncService2() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// When the config is not ready, the superclass handles the whole request and none of the
		// routines below run.
		if (!app.config.isReady()) {
			super.onHandleIntent(intent);
			return;
		}
		try {
			// extra_read chooses the extra that carries the user name. It also bypasses the
			// syncNote and syncBookmark settings in every branch below.
			boolean isFromExternalApp = intent.getBooleanExtra("extra_read", false);
			 if (isFromExternalApp) {
			 this.userName = intent.getStringExtra("extra_user_name");
			 } else {
			 this.userName = intent.getStringExtra("user_name");
			 }
			// The encoded name goes into every URL builder, while the raw userName is the key for
			// database rows and file names.
			this.encodedUserName = StringUtils.encode(this.userName);
			this.ssid = intent.getStringExtra("ssid");
			// A missing book type becomes -1. That matches none of the 51, 2 or 100 cases, so the
			// single-file note path is taken.
			this.bookType = intent.getIntExtra("book_type", -1);
			this.userRootDir = intent.getStringExtra("user_root_dir");
			// A missing operation becomes 0, which matches no branch, so such a request does no
			// work.
			int op = intent.getIntExtra("operation", 0);
			int upNote = intent.getIntExtra("up_note", 0);
			int upBookMark = intent.getIntExtra("up_bookmark", 0);
			// The database is fetched before dispatch because most routines read it. Each routine
			// checks it for null before writing.
			this.database = UserDbHelper.getUserDBInstance();
			// Operation 1 downloads notes first and then bookmarks. Each step is gated on external
			// origin or its own config flag.
			if (op == 1) {
				if ((isFromExternalApp) || app.config.syncNote == 1) {
					// book types 51, 2 and 100 also sync the extra note file
					if (this.bookType == 51 || this.bookType == 2
							|| this.bookType == 100) {
						downloadNote(true);
					} else {
						downloadNote(false);
					}
				}
				if ((isFromExternalApp) || app.config.syncBookmark == 1) {
					downloadBookmarks();
				}
			} else if (op == 2) {
				// For the three note book types, both note files are uploaded when either up_note
				// or up_oldnote is 1. Other types upload only the .ann file, and only when up_note
				// is 1.
				if ((isFromExternalApp) || app.config.syncNote == 1) {
					if (this.bookType == 51 || this.bookType == 2
							|| this.bookType == 100) {
						int upoldnote = intent.getIntExtra("up_oldnote", 0);
						if (upNote == 1 || upoldnote == 1) {
							syncNoteWithCloud();
						}
					} else {
						if (upNote == 1) {
							uploadNoteFile();
						}
					}
				}
				if ((isFromExternalApp) || app.config.syncBookmark == 1) {
					// Bookmarks are uploaded only when the caller sets up_bookmark to 1, even when
					// syncing is enabled.
					if (upBookMark == 1) {
						uploadBookmarks();
					}
				}
			} else if (op == 3) {
				// Operation 3 repeats the note upload of operation 2 but never touches bookmarks.
				if ((isFromExternalApp) || app.config.syncNote == 1) {
					if (this.bookType == 51 || this.bookType == 2
							|| this.bookType == 100) {
						int upoldnote = intent.getIntExtra("up_oldnote", 0);
						if (upNote == 1 || upoldnote == 1) {
							syncNoteWithCloud();
						}
					} else {
						if (upNote == 1) {
							uploadNoteFile();
						}
					}
				}
			} else if (op == 4) {// query share list;
				queryShareList(0);
			} else if (op == 5) {// generate share;
				int status = intent.getIntExtra("share", 0);
				updateShare(status, 0);
			} else if (op == 6) {// download friend's share note;
				String dir = intent.getStringExtra("share_dir");
				String username = intent.getStringExtra("query_user_name");
				if (this.bookType == 51 || this.bookType == 2
						|| this.bookType == 100) {
					downloadSharedNote(dir, username, true);
				} else {
					downloadSharedNote(dir, username, false);
				}
			} else if (op == 7) {// query share status;
				queryShareStatus(0);
			}

			// The database helper is released only after an external upload request. Every other
			// operation leaves it open.
			if (isFromExternalApp && op == 2) {
				UserDbHelper.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads another user's shared note for this ssid into dir. With dir "/d", ssid "s1" and
	 * user "bob", the extra file goes to "/d/s1_bob.ann" and the text file to "/d/s1_bob_txt.ann".
	 * Without downloadex only one download runs, and it writes to "/d/s1_bob.ann".
	 */
	private int downloadSharedNote(String dir, String user_name, boolean downloadex) {
		CloudFileHelper cloudHelper = new CloudFileHelper();
		String encodedOwnerName = StringUtils.encode(user_name);
		String filename_ex = dir + "/" + this.ssid + "_" + user_name + ".ann";
		String filename_txt = filename_ex;
		CloudResult result_ex = null;
		if (downloadex) {
			result_ex = cloudHelper.downloadSharedFile(app.config.buildShareUrlWithFlag(encodedOwnerName, this.ssid), filename_ex,
					app.config.isReady());
			filename_txt = dir + "/" + this.ssid + "_" + user_name + "_txt.ann";
		}
		CloudResult result = cloudHelper.downloadSharedFile(app.config.buildShareUrl(encodedOwnerName, this.ssid), filename_txt,
				app.config.isReady());
		// A broadcast is sent only when the main download succeeded and reported an update. dshare
		// marks it as a shared-note download. The extra file name is added only if that download
		// also succeeded and was updated. Nothing is written to the database here.
		if (result.errorCode == 0) {
			if (result.responseType == 1) {
				if (result.updated == 1) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("note_file", filename_txt);
					intent.putExtra("dshare", 1);
					if (result_ex != null && result_ex.updated == 1 && result_ex.errorCode == 0 && result_ex.responseType == 1) {
						intent.putExtra("note_ex_file", filename_ex);
					}
					sendBroadcast(intent);
				}
			}
		}
		return 0;
	}

	/**
	 * Uploads the text note and then the extra .ann note, each only when checkUpload on its MD5
	 * returns 1. If the _txt.ann file is missing, nothing is uploaded, even when the .ann file
	 * exists.
	 */
	private int syncNoteWithCloud() {
		CloudFileHelper cloudHelper = new CloudFileHelper();
		String fileName_txt = this.userRootDir + "/note/" + this.ssid + "_txt.ann";
		String fileName = this.userRootDir + "/note/" + this.ssid + ".ann";
		File file_txt = new File(fileName_txt);
		File file = new File(fileName);
		CloudResult result = null;
		if (file_txt.exists()) {
			String path_txt = file_txt.getAbsolutePath();
			// The local file's MD5 goes into the query URL, and the answer from checkUpload
			// decides whether this file is sent at all.
			String md5_txt = cloudHelper.fileMd5(path_txt);
			String getUrl_txt = app.config.buildQueryUrl(this.encodedUserName, this.ssid, md5_txt);
			int mode = cloudHelper.checkUpload(getUrl_txt, app.config.isReady());
			if (mode == 1) {
				String uploadUrl = app.config.buildUploadUrl(this.encodedUserName, this.ssid, md5_txt);
				result = cloudHelper.uploadFile(uploadUrl, path_txt, app.config.isReady());
			}

			if (file.exists()) {
				String path = file.getAbsolutePath();
				String md5 = cloudHelper.fileMd5(path);
				String getUrl = app.config.buildQueryUrlWithNoteType(this.encodedUserName, this.ssid, md5);
				mode = cloudHelper.checkUpload(getUrl, app.config.isReady());
				if (mode == 1) {
					String uploadUrl_ex = app.config.buildUploadUrlWithNoteType(this.encodedUserName, this.ssid, md5);
					CloudResult result_ex = cloudHelper.uploadFile(uploadUrl_ex, path, app.config.isReady());
					// a failed second upload keeps the first upload's result
					if (result == null || (result_ex.errorCode == 0 && result_ex.responseType == 1))
						result = result_ex;
				}
			}
			// The revision is logged only for a successful response carrying a positive revision.
			// Two successful uploads lead to one log write, using the second result.
			if (result != null) {
				if (result.errorCode == 0) {
					if (result.responseType == 1) {
						if (result.revision > 0) {
							recordNoteSync(result);
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Upserts the note_cloud_log row for this ssid and user. A query first decides between insert
	 * and update. Only revision and update_time are written, so last_update_md5 keeps the value
	 * stored by the last download.
	 */
	private void recordNoteSync(CloudResult result) {
		if (this.database != null) {
			long time = System.currentTimeMillis();
			String where = "ssid=? and user_name=?";
			String[] whereArgs = new String[] { String.valueOf(this.ssid), String.valueOf(this.userName) };
			Cursor cursor = this.database.query("note_cloud_log", null, where, whereArgs, null, null, null);
			if (cursor.getCount() <= 0) {
				ContentValues cv = new ContentValues();
				cv.put("ssid", this.ssid);
				cv.put("user_name", this.userName);
				cv.put("revision", result.revision);
				cv.put("update_time", time);
				this.database.insert("note_cloud_log", null, cv);

			} else {
				ContentValues cv = new ContentValues();
				cv.put("revision", result.revision);
				cv.put("update_time", time);
				this.database.update("note_cloud_log", cv, where, whereArgs);
			}
			cursor.close();
		}
	}

	/**
	 * Uploads only the .ann note file; this does nothing when the file is missing. It uses the
	 * same query-then-upload sequence and logs through recordNoteSync.
	 */
	private int uploadNoteFile() {
		CloudFileHelper cloudHelper = new CloudFileHelper();

		String fileName = this.userRootDir + "/note/" + this.ssid + ".ann";
		File file = new File(fileName);

		if (file.exists()) {
			String path = file.getAbsolutePath();
			String md5 = cloudHelper.fileMd5(path);
			String getUrl = app.config.buildQueryUrl(this.encodedUserName, this.ssid, md5);
			int mode = cloudHelper.checkUpload(getUrl, app.config.isReady());
			if (mode == 1) {
				String uploadUrl = app.config.buildUploadUrl(this.encodedUserName, this.ssid, md5);
				CloudResult result = cloudHelper.uploadFile(uploadUrl, path, app.config.isReady());
				if (result.errorCode == 0) {
					if (result.responseType == 1) {
						if (result.revision > 0) {
							recordNoteSync(result);
						}
					}
				}
			}

		}
		return 0;
	}

	private int uploadBookmarks() {
		CloudFileHelper cloudHelper = new CloudFileHelper();
		// The upload payload is this ssid's bookmarks exported as a string. Its MD5 decides,
		// through checkUpload, whether anything is sent.
		String bookmarkJson = cloudHelper.exportBookmarks(this.database, this.ssid);
		String md5 = cloudHelper.stringMd5(bookmarkJson);
		CloudResult result = null;
		int mode = cloudHelper.checkUpload(app.config.buildQueryUrlWithUpType(this.encodedUserName, this.ssid, md5), true);
		if (mode == 1) {
			String uploadUrl = app.config.buildUploadUrlWithUpType(this.encodedUserName, this.ssid, md5);
			// The uploaded data is named from the raw user name and ssid. For example, "alice" and
			// "s1" give "alice_s1.bm".
			result = cloudHelper.uploadBookmarkData(uploadUrl, bookmarkJson, this.userName + "_" + this.ssid + ".bm",
					app.config.isReady());
			if (result.errorCode == 0) {
				if (result.responseType == 1) {
					if (result.revision > 0) {
						// After a successful upload with a positive revision, book_mark_cloud_log
						// gets the same query-then-insert-or-update treatment that recordNoteSync
						// applies to notes. last_update_md5 is not touched.
						if (this.database != null) {
							long time = System.currentTimeMillis();
							String where = "ssid=? and user_name=?";
							String[] whereArgs = new String[] { String.valueOf(this.ssid),
									String.valueOf(this.userName) };
							Cursor cursor = this.database.query("book_mark_cloud_log", null, where, whereArgs, null,
									null, null);
							if (cursor.getCount() <= 0) {
								ContentValues cv = new ContentValues();
								cv.put("ssid", this.ssid);
								cv.put("user_name", this.userName);
								cv.put("revision", result.revision);
								cv.put("update_time", time);
								this.database.insert("book_mark_cloud_log", null, cv);

							} else {
								ContentValues cv = new ContentValues();
								cv.put("revision", result.revision);
								cv.put("update_time", time);
								this.database.update("book_mark_cloud_log", cv, where, whereArgs);
							}
							cursor.close();
						}
					}
				}
			}
		}
		return 0;
	}

	// 获取用户分享列表
	private int queryShareList(int share_type) {
		// The list comes from a URL built from the ssid alone, not the user name. It is only
		// broadcast (notify type 2, raw result data) when the response reports an update, and
		// nothing is stored.
		CloudFileHelper cloudHelper = new CloudFileHelper();
		CloudResult result = cloudHelper.getShareList(app.config.buildSsidUrl(this.ssid),
				app.config.isReady());
		if (result.errorCode == 0) {
			if (result.responseType == 1) {
				if (result.updated == 1) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("cloud_notify_type", 2);
					intent.putExtra("share_list", result.data);
					sendBroadcast(intent);
				}
			}
		}

		return 0;
	}

	// 查询分享状态
	private int queryShareStatus(int share_type) {
		CloudFileHelper cloudHelper = new CloudFileHelper();
		// A broadcast with notify type 5 goes out only when the response reports an update. The
		// share_records row is still refreshed on every successful response.
		CloudResult result = cloudHelper.getShareStatus(app.config.buildNamedUrl(this.encodedUserName, this.ssid),
				app.config.isReady());
		if (result.errorCode == 0) {
			if (result.responseType == 1) {
				if (result.updated == 1) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("cloud_notify_type", 5);
					intent.putExtra("share_status", result.shareStatus);
					sendBroadcast(intent);
				}
				if (this.database != null) {
					long time = System.currentTimeMillis();
					ContentValues cv = new ContentValues();
					cv.put("ssid", this.ssid);
					cv.put("user_name", this.userName);
					cv.put("share", result.shareStatus);
					cv.put("data_type", 0);
					cv.put("update_time", time);
					// This upsert tries an update first and inserts only when no row was affected,
					// so one query is saved compared with the other routines.
					if (this.database.update("share_records", cv, "ssid=? and user_name=?",
							new String[] { String.valueOf(this.ssid), String.valueOf(this.userName) }) <= 0)
						this.database.insert("share_records", null, cv);
				}
			}
		}

		return 0;
	}

	/**
	 * Sets this note's share status on the server. The existing share_records row is checked
	 * before the result is inspected, and the local record changes only when the call succeeds.
	 */
	private int updateShare(int share, int share_type) {
		CloudFileHelper cloudHelper = new CloudFileHelper();
		CloudResult result = cloudHelper.setShare(app.config.buildUpdateUrl(this.encodedUserName, this.ssid, share),
				app.config.isReady());
		String where = "ssid=? and user_name=?";
		String[] whereArgs = new String[] { String.valueOf(this.ssid), String.valueOf(this.userName) };
		boolean insert = true;
		if (this.database != null) {
			Cursor cursor = this.database.query("share_records", null, where, whereArgs, null, null, null);
			// moveToFirst has no effect on the outcome here; only the row count decides whether a
			// later write inserts or updates.
			if (cursor.getCount() > 0) {
				insert = false;
				cursor.moveToFirst();
			}
			cursor.close();
		}
		// When the response reports an update, responseType 1 is broadcast as notify type 3 with
		// the requested status, and responseType 0 as notify type 4 with no status. The database
		// is written only for responseType 1.
		if (result.errorCode == 0) {
			if (this.database != null && result.responseType == 1) {
				long time = System.currentTimeMillis();
				if (insert) {
					ContentValues cv = new ContentValues();
					cv.put("ssid", this.ssid);
					cv.put("user_name", this.userName);
					cv.put("share", share);
					cv.put("data_type", 0);
					cv.put("update_time", time);
					this.database.insert("share_records", null, cv);

				} else {
					ContentValues cv = new ContentValues();
					cv.put("share", share);
					cv.put("update_time", time);
					this.database.update("share_records", cv, where, whereArgs);
				}
			}
			if (result.updated == 1) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CLOUD_NOTIFY");
				if (result.responseType == 1) {
					intent.putExtra("cloud_notify_type", 3);
					intent.putExtra("share", share);
					sendBroadcast(intent);
				} else if (result.responseType == 0) {
					intent.putExtra("cloud_notify_type", 4);
					sendBroadcast(intent);
				}
			}
		}

		return 0;
	}

	/**
	 * Downloads this user's notes for the ssid. The stored revision (0 when no log row exists) and
	 * the MD5 of the current local copy go into the download URL. With ex, the .ann file is
	 * fetched first and the name then switches to _txt.ann for the second download. Without ex, a
	 * single download targets the .ann file.
	 */
	private int downloadNote(boolean ex) {
		CloudFileHelper cloudHelper = new CloudFileHelper();
		String where = "ssid=? and user_name=?";
		String[] whereArgs = new String[] { String.valueOf(this.ssid), String.valueOf(this.userName) };
		int revision = 0;
		boolean insert = true;
		if (this.database != null) {
			Cursor cursor = this.database.query("note_cloud_log", null, where, whereArgs, null, null, null);
			if (cursor.getCount() > 0) {
				insert = false;
				cursor.moveToFirst();
				revision = cursor.getInt(cursor.getColumnIndex("revision"));
			}
			cursor.close();
		}
		String fileName = this.userRootDir + "/note/" + this.ssid + ".ann";
		File file = new File(fileName);

		CloudResult result = null;
		if (ex) {
			String md5_ex = "";
			// When the local file is missing, an empty MD5 is sent.
			if (file.exists())
				md5_ex = cloudHelper.fileMd5(file.getAbsolutePath());
			String downloadUrl = app.config.buildDownloadUrlWithNoteType(this.encodedUserName, this.ssid, md5_ex, revision);
			result = cloudHelper.downloadFile(downloadUrl, file.getAbsolutePath(), app.config.isReady());
			fileName = this.userRootDir + "/note/" + this.ssid + "_txt.ann";
		}
		File file_txt = new File(fileName);
		String md5 = "";
		if (file_txt.exists())
			md5 = cloudHelper.fileMd5(file_txt.getAbsolutePath());
		String downloadUrl = app.config.buildDownloadUrl(this.encodedUserName, this.ssid, md5, revision);

		CloudResult result_txt = cloudHelper.downloadFile(downloadUrl, file_txt.getAbsolutePath(),
				app.config.isReady());
		// Only the text download's result updates note_cloud_log. The extra file's result only
		// decides whether its path is added to the broadcast.
		if (result_txt.errorCode == 0) {
			if (result_txt.responseType == 1) {
				String filename_txt = file_txt.getAbsolutePath();
				if (this.database != null) {
					long time = System.currentTimeMillis();
					// The MD5 is taken after the download, so it describes the file now on disk
					// rather than the one the request described.
					String lastUpdateMd5 = cloudHelper.fileMd5(filename_txt);
					if (insert) {
						ContentValues cv = new ContentValues();
						cv.put("ssid", this.ssid);
						cv.put("user_name", this.userName);
						cv.put("revision", result_txt.revision);
						cv.put("last_update_md5", lastUpdateMd5);
						cv.put("update_time", time);
						this.database.insert("note_cloud_log", null, cv);

					} else {
						ContentValues cv = new ContentValues();
						cv.put("revision", result_txt.revision);
						cv.put("last_update_md5", lastUpdateMd5);
						cv.put("update_time", time);
						this.database.update("note_cloud_log", cv, where, whereArgs);
					}
				}
				if (result_txt.updated == 1) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("note_file", filename_txt);
					if (result != null && result.updated == 1 && result.errorCode == 0 && result.responseType == 1) {
						intent.putExtra("note_ex_file", file.getAbsolutePath());
					}
					sendBroadcast(intent);
				}
			}
		}
		return 0;
	}

	/**
	 * Pulls bookmarks for this ssid from the cloud. The request carries the MD5 of the current
	 * local export and the revision stored in book_mark_cloud_log (0 when there is no row). A
	 * successful response with data is imported, and the log then records its revision and the MD5
	 * of the received data.
	 */
	private int downloadBookmarks() throws JSONException {
		CloudFileHelper cloudHelper = new CloudFileHelper();
		String md5 = cloudHelper.stringMd5(cloudHelper.exportBookmarks(this.database, this.ssid));

		String where = "ssid=? and user_name=?";
		String[] whereArgs = new String[] { String.valueOf(this.ssid), String.valueOf(this.userName) };
		int revision = 0;
		boolean insert = true;
		if (this.database != null) {
			Cursor cursor = this.database.query("book_mark_cloud_log", null, where, whereArgs, null, null, null);
			if (cursor.getCount() > 0) {
				insert = false;
				cursor.moveToFirst();
				revision = cursor.getInt(cursor.getColumnIndex("revision"));
			}
			cursor.close();
		}
		CloudResult result = cloudHelper.downloadBookmarkData(
				app.config.buildDownloadUrlWithUpType(this.encodedUserName, this.ssid, md5, revision),
				app.config.isReady());
		if (result.errorCode == 0) {
			// The notify-type-1 broadcast depends only on errorCode and updated. It can therefore
			// go out even when responseType is not 1 and nothing is imported.
			if (result.updated == 1) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CLOUD_NOTIFY");
				intent.putExtra("cloud_notify_type", 1);
				sendBroadcast(intent);
			}
			if (this.database != null) {
				if (result.responseType == 1) {
					// The import runs before the log row is written. An exception thrown by it
					// propagates to onHandleIntent and leaves the log unchanged.
					importBookmarks(this.ssid, this.database, result.data);
					String lastUpdateMd5 = cloudHelper.stringMd5(result.data);
					long time = System.currentTimeMillis();
					if (insert) {
						ContentValues cv = new ContentValues();
						cv.put("ssid", this.ssid);
						cv.put("user_name", this.userName);
						cv.put("revision", result.revision);
						cv.put("last_update_md5", lastUpdateMd5);
						cv.put("update_time", time);
						this.database.insert("book_mark_cloud_log", null, cv);

					} else {
						ContentValues cv = new ContentValues();
						cv.put("revision", result.revision);
						cv.put("last_update_md5", lastUpdateMd5);
						cv.put("update_time", time);
						this.database.update("book_mark_cloud_log", cv, where, whereArgs);

					}
				}
			}
		}
		return 0;
	}

	/**
	 * Returning null means clients cannot bind; the service works only through started intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
