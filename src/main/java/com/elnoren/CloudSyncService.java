/*
 * Runs cloud synchronisation jobs for one book's notes, bookmarks and share settings, handling one
 * started intent at a time on the IntentService worker thread. onHandleIntent copies the book id,
 * user name, root directory and book type from the intent into fields and fetches the shared user
 * database. It then dispatches on the "operation" extra to private helpers, which build query,
 * upload, download and update URLs on cloudUrl and call CloudHttpClient. Successful results are
 * logged per ssid and user name in note_cloud_log, book_mark_cloud_log and share_records, and
 * changes are announced with CLOUD_NOTIFY broadcasts. Every helper reads the fields set in
 * onHandleIntent, so that setup must come first.
 */
package com.elnoren;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.elnoren.bookmark.BookmarkDao;
import com.elnoren.cloud.CloudResult;
import com.elnoren.core.support.StringUtils;
import com.elnoren.util.CloudHttpClient;
import com.elnoren.util.UserDbHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudSyncService extends IntentService {
	/**
	 * Set in onCreate; its config.syncNote and config.syncBookmark flags decide whether note and
	 * bookmark sync run for ordinary intents.
	 */
	protected CloudSyncApplication app;
	/**
	 * Per-intent request state. Each onHandleIntent call overwrites these fields and every helper
	 * reads them, which works because IntentService delivers intents one after another on a single
	 * thread.
	 */
	protected String ssid;
	protected String userName;
	protected String userRootDir;
	protected String encodedUserName;
	protected int bookType;
	protected SQLiteDatabase database;
	/**
	 * Default server root. An inside-read intent replaces it, and the replacement stays in place
	 * for later intents handled by the same service instance.
	 */
	private String cloudUrl = "http://cloud.example/cloud_service";
	
	
	/**
	 * IntentService uses this name for its worker thread.
	 */
	public CloudSyncService() {
		super("CloudService");
	}

	public CloudSyncService(String name) {
		super(name);
	}

	@Override
	public void onCreate(){
		super.onCreate();
		// The cast requires the process's Application to be a CloudSyncApplication; otherwise the
		// service fails at creation.
		app = (CloudSyncApplication)getApplication();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	protected void onHandleIntent(Intent intent) {
		try {
			// An inside-read intent uses its own set of extras and bypasses the sync flags in
			// app.config for operations 1 to 3.
			boolean inside_read = intent.getBooleanExtra("extra_read", false);
			if(inside_read) {
				String cloudSvr = intent.getStringExtra("extra_cloud_svr");
				String userName = intent.getStringExtra("extra_user_name");
				// Both the server root and the user name must be non-empty. Otherwise the intent
				// is dropped before any field or database state changes.
				if(null==cloudSvr||0>=cloudSvr.length()||null==userName||0>=userName.length()){
					return;
				}
				this.cloudUrl = cloudSvr;
				this.userName = userName;
			} else {
			// Ordinary intents take the user name from "user_name" and keep the current cloudUrl.
			this.userName = intent.getStringExtra("user_name");
			}
			this.ssid = intent.getStringExtra("ssid");
			// Defaults to -1 when absent, which is not one of the two-file book types, so notes
			// then take the single-file path.
			this.bookType = intent.getIntExtra("book_type", -1);
			this.userRootDir = intent.getStringExtra("user_root_dir");
			// The default 0 matches no branch, so such an intent only fetches the database and
			// returns.
			int operation = intent.getIntExtra("operation", 0);
			int upNote = intent.getIntExtra("up_note", 0);
			int upBookmark = intent.getIntExtra("up_bookmark", 0);
			// Every helper null-checks this before touching the log tables, so network work still
			// runs without a database.
			database = UserDbHelper.getUserDBInstance();
			// Operation 1 pulls notes and then bookmarks from the server.
			if(operation==1){
				if(inside_read||app.config.syncNote==1) {
					// Book types 51, 2 and 100 keep notes as two files: the ssid.ann package and
					// ssid_txt.ann. Any other type uses only ssid.ann.
					if(bookType==51||bookType==2||bookType==100) {
						downloadNote(true);
					} else {
						downloadNote(false);
					}
				}
				
				if(inside_read||app.config.syncBookmark==1) {//书签同步开启才下载
				    downloadBookmarks();
				}
			} else if(operation==2){
			    if(inside_read||app.config.syncNote==1) {
					if(bookType==51||bookType==2||bookType==100) {
						// For two-file books, up_oldnote set to 1 also triggers the upload, even
						// when up_note is 0.
						int upOldNote = intent.getIntExtra("up_oldnote", 0);
						if(upNote==1||upOldNote==1){
							syncNoteWithCloud();
						}
					} else { 
						if(upNote==1){
							uploadNoteFile();
					    }
					}
			    }
			
				if(inside_read||app.config.syncBookmark==1) {//书签同步开启才上传
				    if(upBookmark==1){
				 	    uploadBookmarks();
			        }
				}
			} else if(operation==3){
			    if(inside_read||app.config.syncNote==1) {
					if(bookType==51||bookType==2||bookType==100) {
						int upOldNote = intent.getIntExtra("up_oldnote", 0);
						if(upNote==1||upOldNote==1){
							syncNoteWithCloud();
						}
					} else { 
						if(upNote==1){
							uploadNoteFile();
					    }
					}
			    }
			} else if(operation==4) {
				queryShareList(0);
			} else if(operation==5) {
				int share = intent.getIntExtra("share", 0);
				updateShare(share,0);
			} else if(operation==6) {
				String destDir = intent.getStringExtra("share_dir");
				String shareUserName = intent.getStringExtra("query_user_name");
				if(bookType==51||bookType==2|| bookType==100) {
					downloadSharedNote(destDir,shareUserName,true);
				} else {
					downloadSharedNote(destDir,shareUserName,false);
				}
			} else if(operation==7) {
				queryShareStatus(0);
			}
			
			// The database is released only after an inside-read operation 2. Every other case
			// leaves the instance open for later intents.
			if(inside_read&&operation==2) {
				UserDbHelper.release();
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Downloads another user's shared note into rootDir. Example: rootDir "/s", ssid "12",
	 * userName "bob" gives "/s/12_bob.ann", and for two-file books the text copy goes to
	 * "/s/12_bob_txt.ann". Writes no log row and always returns 0.
	 */
	private int downloadSharedNote(String rootDir,String userName,boolean downloadEx){
		CloudHttpClient client = new CloudHttpClient();
		String encodeOwnerName = StringUtils.encode(userName);
		String url = cloudUrl + "/download.php?ssid=" + ssid + "&user_name=" + encodeOwnerName +"&dl_share=1";
		String saveFile = rootDir+"/"+ssid+"_"+userName+".ann";
		CloudResult result_ex = null;
		// The package, requested with note_type=1, is fetched first. saveFile is then moved to the
		// _txt name so the second download does not overwrite it.
		if(downloadEx) {
			String url_ex = url + "&note_type=1";
			String sd_path_ex = rootDir+"/"+ssid+"_"+userName+".ann";
			result_ex = client.downloadShareFile(url_ex, sd_path_ex);
			saveFile = rootDir+"/"+ssid+"_"+userName+"_txt.ann";
		}
		CloudResult result = client.downloadShareFile(url, saveFile);
		// A broadcast needs the main download to succeed with responseType 1 and updated 1. The
		// package result alone never triggers one.
		if(result.errorCode==0) {
			if(result.responseType==1){
				if(result.updated==1){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("note_file", saveFile);
					intent.putExtra("dshare", 1);
					// The package path is attached only when that download also succeeded and
					// reported an update, so receivers may get note_file without note_ex_file.
					if(downloadEx&&null!=result_ex)  {
						if(result_ex.updated==1&&result_ex.errorCode==0&&result_ex.responseType==1) {
						    String saveFile_ex = rootDir+"/"+ssid+"_"+userName+".ann";
						    intent.putExtra("note_ex_file", saveFile_ex);
						}
					}
					this.sendBroadcast(intent);
				}
			}
		}
		
		return 0;
	}
	
	//上传txt笔记及ann原始drm包
	private int syncNoteWithCloud(){
		// Uploads the local notes when the server's query says they differ, and records the
		// revision returned for the text file. Always returns 0.
		CloudHttpClient client = new CloudHttpClient();
		String savePath_ex = userRootDir+"/note/"+ssid+"_txt.ann";
		String encodeUserName = StringUtils.encode(userName);
		String savePath = userRootDir+"/note/"+ssid+".ann";
		File localFile_ex = new File(savePath_ex);
		File localFile = new File(savePath);
		if(localFile_ex.exists()){ //仅仅txt文件是判断是否已经存在笔记
			String localPath_ex = localFile_ex.getAbsolutePath();
			String queryUrl_ex = cloudUrl + "/query.php?ssid=" + ssid +"&user_name=" + encodeUserName;
			// queryUpload returning 1 means upload; any other value falls to the package check
			// below.
			int result_sync = client.queryUpload(queryUrl_ex, localPath_ex);
			if(result_sync==1) { //需要上传
				String md5_ex = client.fileMd5(localPath_ex);
				String uploadUrl_ex = cloudUrl + "/upload.php?ssid=" + ssid + "&user_name=" + encodeUserName + "&content_md5=" + md5_ex;
				// The result of the package upload is not checked. Only the text upload that
				// follows supplies the revision to record.
				if(localFile.exists()) { //先上传ann原始drm包
					String localPath = localFile.getAbsolutePath();
					String md5 = client.fileMd5(localPath);
					String urlann = cloudUrl + "/upload.php?ssid=" + ssid + "&user_name=" + encodeUserName + "&content_md5=" + md5 + "&note_type=1";
					client.uploadFile(urlann, localPath);
				}
				//上传txt文件
				CloudResult result = client.uploadFile(uploadUrl_ex, localPath_ex);
				if(result.errorCode==0) {
					if(result.responseType==1){  //记录同步状态
						if(result.revision>0){
							recordNoteSync(result);
						}
					}
				}
			} else {//txt无需上传时，检查ann包是否需要上传
				// When the text is current but the package is not, the package is uploaded and
				// then the text is uploaded again. The text upload's result, not the package's,
				// gives the revision recorded.
				if(localFile.exists()) {
					String annpath = localFile.getAbsolutePath();
					String queryUrl = cloudUrl + "/query.php?ssid=" + ssid +"&user_name=" + encodeUserName + "&note_type=1";
					int  nResult = client.queryUpload(queryUrl, annpath);
					if(nResult==1) {
						String md5 = client.fileMd5(annpath);
						String uploadUrl = cloudUrl + "/upload.php?ssid=" + ssid + "&user_name=" + encodeUserName + "&content_md5=" + md5 + "&note_type=1";
						client.uploadFile(uploadUrl, annpath);
						
						String md5_ex = client.fileMd5(localPath_ex);
						String uploadUrl_ex = cloudUrl + "/upload.php?ssid=" + ssid + "&user_name=" + encodeUserName + "&content_md5=" + md5_ex;
						
						CloudResult result = client.uploadFile(uploadUrl_ex, localPath_ex);
						if(result.errorCode==0) {
							if(result.responseType==1){  //记录同步状态
								if(result.revision>0){
									recordNoteSync(result);
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Upserts the note revision for the current ssid and user name: it inserts when no row matches
	 * and otherwise updates every matching row. It leaves last_update_md5 untouched, so the value
	 * written by downloadNote stays.
	 */
	private void recordNoteSync(CloudResult result) {
	    SQLiteDatabase db = this.database;
	    if(null!=db){
	        long timestamp = System.currentTimeMillis();
	        String sql = "ssid=? and user_name=?";
	        String[] args = new String[]{String.valueOf(ssid), String.valueOf(userName)};
		    Cursor cursor = db.query("note_cloud_log", null, sql, args,null,null,null);
		    if(cursor.getCount()<=0) {
			    ContentValues recordvalues = new ContentValues();
			    recordvalues.put("ssid", ssid);
			    recordvalues.put("user_name", userName);
			    recordvalues.put("revision", result.revision);
			    recordvalues.put("update_time", timestamp);
			    db.insert("note_cloud_log", null, recordvalues);
		    } else {
			    ContentValues recordvalues = new ContentValues();
			    recordvalues.put("revision", result.revision);
			    recordvalues.put("update_time", timestamp);
			    db.update("note_cloud_log", recordvalues, sql, args);
		    }
		    cursor.close();
	    }
	}
	
	/**
	 * Single-file variant of syncNoteWithCloud for books that keep only ssid.ann. Nothing happens
	 * when the file is missing or the query does not return 1.
	 */
	private int uploadNoteFile(){
		CloudHttpClient client = new CloudHttpClient();
		String localFile = userRootDir+"/note/"+ssid+".ann";
		String encodeUserName = StringUtils.encode(userName);
		File file = new File(localFile);
		if(file.exists()) {
			String localPath = file.getAbsolutePath();
			String queryUrl = cloudUrl + "/query.php?ssid=" + ssid +"&user_name=" + encodeUserName;
			int result_sync = client.queryUpload(queryUrl, localPath);
			if(result_sync==1) { //需要上传
				String md5 = client.fileMd5(localPath);
				String uploadUrl = cloudUrl + "/upload.php?ssid=" + ssid + "&user_name=" + encodeUserName + "&content_md5=" + md5;
				CloudResult result = client.uploadFile(uploadUrl,localPath);
				if(result.errorCode==0) {
					if(result.responseType==1){  //记录同步状态
						if(result.revision>0){
							recordNoteSync(result);
						}
					}
				}
			}
		}
		return 0;
	}
	
	private int uploadBookmarks(){
		CloudHttpClient client = new CloudHttpClient();
		String encodeUserName = StringUtils.encode(userName);
		// The local database's bookmark JSON for this ssid is both the content compared by the
		// query and the body uploaded. Its MD5 goes into the upload URL.
		String bookmarkJson = client.exportBookmarks(database,ssid);
		int result = client.queryDataUpload(cloudUrl+"/query.php?ssid="+ssid+"&user_name="+encodeUserName+"&up_type=1", bookmarkJson);
		if(result==1) { //需要上传
			String md5 = client.stringMd5(bookmarkJson);
			// Example: userName "bob" and ssid "12" give "bob_12.bm".
			String saveName = userName + "_" + ssid + ".bm";
			CloudResult uploadResult =  client.uploadData(cloudUrl+"/upload.php?ssid="+ssid+"&user_name="+encodeUserName+"&up_type=1&content_md5="+md5, bookmarkJson, saveName);
			if(uploadResult.errorCode==0) {
				if(uploadResult.responseType==1){  //记录同步状态
					// Same upsert as recordNoteSync, applied to book_mark_cloud_log and likewise
					// leaving last_update_md5 as it was.
					if(uploadResult.revision>0){
						SQLiteDatabase db = this.database;
						if(null!=db) {
					        long timestamp = System.currentTimeMillis();
					        String sql = "ssid=? and user_name=?";
					        String[] args = new String[]{String.valueOf(ssid), String.valueOf(userName)};
						    Cursor cursor = db.query("book_mark_cloud_log", null, sql, args,null,null,null);
						    if(cursor.getCount()<=0) {
							    ContentValues recordvalues = new ContentValues();
							    recordvalues.put("ssid", ssid);
							    recordvalues.put("user_name", userName);
							    recordvalues.put("revision", uploadResult.revision);
							    recordvalues.put("update_time", timestamp);
							    db.insert("book_mark_cloud_log", null, recordvalues);
						    } else {
							    ContentValues recordvalues = new ContentValues();
							    recordvalues.put("revision", uploadResult.revision);
							    recordvalues.put("update_time", timestamp);
							    db.update("book_mark_cloud_log", recordvalues, sql, args);
						    	}
						    cursor.close();
					    }
				   }
				}
			}
		}
		return 0;
	}
	
	/**
	 * The URL carries only the ssid, so the list returned does not depend on userName. The
	 * argument is not read.
	 */
	private int queryShareList(int dummy){
		CloudHttpClient client = new CloudHttpClient();
		String url = cloudUrl + "/query.php?ssid=" + ssid +"&query_type=1";
		CloudResult dataRes = client.queryList(url);
		if(dataRes.errorCode==0) {
			if(dataRes.responseType==1){
				if(dataRes.updated==1){  //有数据，通知能够获取共享列表			
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("cloud_notify_type",2);
					// The server's data string is forwarded unparsed. Receivers tell this
					// broadcast apart by cloud_notify_type 2.
					intent.putExtra("share_list", dataRes.data);
					this.sendBroadcast(intent);
				}
			}
		}
		return 0;
	}
	
	/**
	 * Fetches the share status for this ssid and user name, announces it when updated, and stores
	 * it in share_records.
	 */
	private int queryShareStatus(int dummy){
		CloudHttpClient client = new CloudHttpClient();
		String encodeUserName = StringUtils.encode(userName);
		String url = cloudUrl + "/query.php?ssid=" + ssid +"&user_name=" + encodeUserName + "&query_type=2";
		CloudResult dataRes = client.queryStatus(url);
		if(dataRes.errorCode==0) {
			if(dataRes.responseType==1){
				if(dataRes.updated==1){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("cloud_notify_type",5);
					intent.putExtra("share_status", dataRes.shareStatus);
					this.sendBroadcast(intent);
				}
				// The record is written whenever responseType is 1, even when updated is 0, so the
				// stored status is refreshed after every successful query.
				SQLiteDatabase db = this.database;
				if(null!=db) {
			        long timestamp = System.currentTimeMillis();
				    ContentValues recordvalues = new ContentValues();
				    recordvalues.put("ssid", ssid);
				    recordvalues.put("user_name", userName);
				    recordvalues.put("share", dataRes.shareStatus);
				    recordvalues.put("data_type", 0);
				    recordvalues.put("update_time", timestamp);
				    // Update first, and insert only when no row matched. This upserts without a
				    // prior query.
				    if(db.update("share_records", recordvalues, "ssid=? and user_name=?", new String[]{String.valueOf(ssid), String.valueOf(userName)})<=0)
				    	db.insert("share_records", null, recordvalues);
				} 
			}
		}
		return 0;
	}
	
	/**
	 * Sends the new share value to the server and mirrors it into share_records once the server
	 * accepts it. The second argument is not read.
	 */
	private int updateShare(int nShare,int dummy){
		CloudHttpClient client = new CloudHttpClient();
		String encodeUserName = StringUtils.encode(userName);
		String url = cloudUrl + "/update.php?ssid=" + ssid +"&user_name=" + encodeUserName + "&share=" + nShare;
		// The request goes out before local state is read. The local row changes only when
		// errorCode is 0 and responseType is 1.
		CloudResult dataRes = client.requestUpdate(url);
		SQLiteDatabase db = this.database;
		String sql = "ssid=? and user_name=?";
		String[] args = new String[]{String.valueOf(ssid), String.valueOf(userName)};
		
		// Decides below whether to insert a new row or update the existing one.
		boolean hasShareRecords = true;
		if(null!=db) {
			Cursor cursor = db.query("share_records", null, sql, args,null,null,null);
			if(cursor.getCount()<=0) {
				hasShareRecords = false;
			} else {
				cursor.moveToFirst();
			}
			cursor.close();
		}
		if(dataRes.errorCode==0) {
			if(null!=db&&dataRes.responseType==1) {
				long timestamp = System.currentTimeMillis();
				if(!hasShareRecords){
					ContentValues recordvalues = new ContentValues();
					recordvalues.put("ssid", ssid);
					recordvalues.put("user_name", userName);
					recordvalues.put("share", nShare);
					recordvalues.put("data_type", 0);
					recordvalues.put("update_time", timestamp);
					db.insert("share_records", null, recordvalues);
				} else {
					ContentValues recordvalues = new ContentValues();
					recordvalues.put("share", nShare);
					recordvalues.put("update_time", timestamp);
					db.update("share_records", recordvalues, sql, args);
				}
				
		    }
			if(dataRes.updated==1){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CLOUD_NOTIFY");
				// With updated 1, responseType 1 sends type 3 with the share value. responseType 0
				// sends type 4 with no extra and follows no database write.
				if(dataRes.responseType==1){
					intent.putExtra("cloud_notify_type",3);
					intent.putExtra("share", nShare);
					this.sendBroadcast(intent);
				} else if(dataRes.responseType==0) {
					intent.putExtra("cloud_notify_type",4);
					this.sendBroadcast(intent);
				}
			}
		}
		return 0;
	}
	
	/**
	 * Pulls the user's own notes, sending the logged revision and the local file's MD5 so the
	 * download request describes the local copy. Always returns 0.
	 */
	private int downloadNote(boolean downloadEx) {
		CloudHttpClient client = new CloudHttpClient();
		// With no log row the revision stays 0. With no local file the MD5 below stays empty, so
		// both still form a valid URL.
		int localRevision = 0;
		boolean hasNoteRecords = true;
		SQLiteDatabase db = this.database;
		String sql = "ssid=? and user_name=?";
		String[] args = new String[]{String.valueOf(ssid), String.valueOf(userName)};
		if(null!=db) {
			Cursor cursor = db.query("note_cloud_log", null, sql, args,null,null,null);
			if(cursor.getCount()<=0) {
				hasNoteRecords = false;
			} else {
				cursor.moveToFirst();
				localRevision = cursor.getInt(cursor.getColumnIndex("revision"));
			}
			cursor.close();
		}
		
		String encodeUserName = StringUtils.encode(userName);
		String sd_path = userRootDir+"/note/"+ssid+".ann";
		File temp_file = new File(sd_path);
		CloudResult result_pdf = null;
		// The package (note_type=1) is downloaded into ssid.ann using that file's own MD5. sd_path
		// is then moved to ssid_txt.ann for the main download.
		if(downloadEx) {
			String local_md5 = "";
		 	if(temp_file.exists()) {
			    local_md5 = client.fileMd5(temp_file.getAbsolutePath());
		    }
		    String url_pdf = cloudUrl + "/download.php?ssid=" + ssid +"&user_name=" + encodeUserName +"&file_md5=" + local_md5   +"&local_revison=" + localRevision+"&note_type=1";
	
		    result_pdf = client.downloadFile(url_pdf, temp_file.getAbsolutePath());
		    sd_path = userRootDir+"/note/"+ssid+"_txt.ann";
		}
		
		temp_file = new File(sd_path);
		String local_md5 = "";
	 	if(temp_file.exists()) {
		    local_md5 = client.fileMd5(temp_file.getAbsolutePath());
	    }
	    String url = cloudUrl + "/download.php?ssid=" + ssid +"&user_name=" + encodeUserName +"&file_md5=" + local_md5   +"&local_revison=" + localRevision ;
		CloudResult result = client.downloadFile(url, temp_file.getAbsolutePath());
		// The log is updated whenever responseType is 1, storing the returned revision and the MD5
		// of the file now on disk. updated only decides the broadcast.
		if(result.errorCode==0) {
			if(result.responseType==1){
				String saveFile = temp_file.getAbsolutePath();
				if(null!=db) {
			        long timestamp = System.currentTimeMillis();
			        String md5 = client.fileMd5(saveFile);
				    if(!hasNoteRecords) {
					    ContentValues recordvalues = new ContentValues();
					    recordvalues.put("ssid", ssid);
					    recordvalues.put("user_name", userName);
					    recordvalues.put("revision", result.revision);
					    recordvalues.put("last_update_md5", md5);
					    recordvalues.put("update_time", timestamp);
					    db.insert("note_cloud_log", null, recordvalues);
				     } else {
					    ContentValues recordvalues = new ContentValues();
					    recordvalues.put("revision", result.revision);
					    recordvalues.put("last_update_md5", md5);
					    recordvalues.put("update_time", timestamp);
					    db.update("note_cloud_log", recordvalues, sql, args);
					}
				}
				if(result.updated==1){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.CLOUD_NOTIFY");
					intent.putExtra("note_file", saveFile);
					if(downloadEx&&null!=result_pdf)  {
						if(result_pdf.updated==1&&result_pdf.errorCode==0&&result_pdf.responseType==1) {
						   // Rebuilds the package path with the same pattern used for the first
						   // download.
						   String saveFile_pdf = new File(userRootDir+"/note/"+ssid+".ann").getAbsolutePath();
						   intent.putExtra("note_ex_file", saveFile_pdf);
						}
					}
					this.sendBroadcast(intent);
				}
			}
		}
		
		return 0;
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Replaces every bookmark of the book with the downloaded entries. ssid must parse as an int,
	 * or NumberFormatException is thrown before anything is deleted.
	 */
	protected void importBookmarks(String ssid,SQLiteDatabase db, String json) throws JSONException
	{
		// One transaction: an entry that does not parse keeps the local bookmarks as they were.
		db.beginTransaction();
		try
		{
			JSONArray jsonarray = null;
			jsonarray = new JSONArray(json);
			BookmarkDao bmdao = new BookmarkDao(null);
			int bookId = Integer.parseInt(ssid);
			// Everything is cleared first so the result matches the downloaded list exactly, with
			// no merging.
			bmdao.deleteAllBookmarks(bookId);
			for (int i = 0; i < jsonarray.length(); i++)
			{
				int bmtype = jsonarray.getJSONObject(i).getInt("bmtype");
				String title = jsonarray.getJSONObject(i).getString("title");
				int page_type = jsonarray.getJSONObject(i).getInt("page_type");
				int page_no = jsonarray.getJSONObject(i).getInt("page_no");
				String remark = jsonarray.getJSONObject(i).getString("remark");
				// The "font_type" value is passed as bgcolor, and "font_no" as fontsize.
				String bgcolor = jsonarray.getJSONObject(i).getString("font_type");
				int fontsize = jsonarray.getJSONObject(i).getInt("font_no");
				// bmtype 0 restores the reading position and 1 adds a bookmark. Any other type is
				// skipped.
				if (0 == bmtype)
				{
					bmdao.saveReadingState(bookId, page_type, page_no, fontsize, bgcolor, "");
				} else if (1 == bmtype)
				{
					bmdao.insertBookmarkWithFont(bookId,title, page_type, page_no, remark, fontsize, bgcolor, "");
				}
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}
		
	/**
	 * Pulls the bookmark list when the server sends one, replaces the local bookmarks with it, and
	 * logs the revision. Returns 0, or throws JSONException from the import.
	 */
	private int downloadBookmarks() throws JSONException{
		CloudHttpClient client = new CloudHttpClient();
		int localRevision = 0;
		boolean hasBookmarkRecords = true;
		SQLiteDatabase db = this.database;
		String sql = "ssid=? and user_name=?";
		String[] args = new String[]{String.valueOf(ssid), String.valueOf(userName)};
		if(null!=db) {
			Cursor cursor = db.query("book_mark_cloud_log", null, sql, args,null,null,null);
			if(cursor.getCount()<=0) {
				hasBookmarkRecords = false;
			} else {
				cursor.moveToFirst();
				localRevision = cursor.getInt(cursor.getColumnIndex("revision"));
			}
			cursor.close();
		}
		
		
		String encodeUserName = StringUtils.encode(userName);
		// The MD5 of the current local export is sent as file_md5, along with the logged revision,
		// so the request describes the bookmarks the device holds now.
		String bookmarkJson = client.exportBookmarks(database,ssid);
		String md5 = client.stringMd5(bookmarkJson);
		String url = cloudUrl + "/download.php?ssid=" + ssid +"&user_name=" + encodeUserName + "&up_type=1" + "&file_md5=" + md5 + "&local_revison=" + localRevision;
		CloudResult result = client.downloadData(url);
		if(result.errorCode==0) {
			if(null!=db) {
				if(result.responseType==1){
					// The import runs before logging. If it throws, the exception leaves this
					// method, so the log keeps the old revision.
					importBookmarks(ssid, db,result.data);
					// The MD5 is taken from the downloaded text, not from a fresh export of the
					// database.
					String lastUpdateMd5 = client.stringMd5(result.data);
				    long timestamp = System.currentTimeMillis();
					if(!hasBookmarkRecords)
					{
						ContentValues recordvalues = new ContentValues();
						recordvalues.put("ssid", ssid);
						recordvalues.put("user_name", userName);
						recordvalues.put("revision", result.revision);
						recordvalues.put("last_update_md5", lastUpdateMd5);
						recordvalues.put("update_time", timestamp);
						db.insert("book_mark_cloud_log", null, recordvalues);
					} else
					{
						ContentValues recordvalues = new ContentValues();
						recordvalues.put("revision", result.revision);
						recordvalues.put("last_update_md5", lastUpdateMd5);
						recordvalues.put("update_time", timestamp);
						db.update("book_mark_cloud_log", recordvalues, sql, args);
					}
				}
			}
			// The type 1 broadcast depends only on errorCode and updated. It is sent even when the
			// database is null and nothing was imported.
			if(result.updated==1){  //提示有更新
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CLOUD_NOTIFY");
				intent.putExtra("cloud_notify_type",1);
				this.sendBroadcast(intent);
			}
		}

		return 0;
	}
	
}
