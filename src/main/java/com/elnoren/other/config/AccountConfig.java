package com.elnoren.other.config;

import android.net.Uri;

import com.google.inject.AbstractModule;

import java.io.File;

/**
 * Configuration which is relative to the account.
 */
public abstract class AccountConfig extends AbstractModule {
	/** user account display name */
	public static String userName;
	/** user account nick name */
	public static String nickname;
	/** user's avatar url */
	public static String avatarUrl;
	/** oauth token */
	public static String token;
	/** cookie value **/
	public static String sessionId;
	/** 用户账号类型 */
	public static int accountType = -1;
	/** 用户id */
	public static String userId = null;
	/** 服务的用户id */
	public static int ocsUserId;
	/** 服务地址 */
	public static String baseUrl = null;
	/**
	 * device id
	 */
	public static String deviceId = null;
	/**
	 * 客户端渠道号
	 */
	public static String channel = null;
	/**
	 * application version code.
	 */
	public static String appVersion = null;
	/**
	 * 是否自动同步
	 */
	public static boolean autoSync = true;
	/**
	 * package name of our client
	 */
	public static String packageName = null;
	/**
	 * debug mode
	 */
	public static boolean debugMode = false;
	/**
	 * enable cache.
	 */
	public static boolean enableCache = true;
	/**
	 * root dir of the book cache
	 */
	public static File cacheDir = null;
	/**
	 * force update cache
	 */
	public static boolean forceUpdate = false;
	/** books table uri */
	public static Uri bookUri = null;
	/** book describe table uri */
	public static Uri bookTableUri = null;
	/** user shelf table uri */
	public static Uri shelfTableUri = null;
	/** shelf infos relative to one book */
	public static Uri shelfUri = null;
	/** get all shelf info */
	public static Uri shelfInfoUri = null;
	/** get a book info */
	public static Uri shelfItemUri = null;
	/** user classify table uri */
	public static Uri classifyUri = null;
	
	/**
	 * book cover image url.
	 */
	public static String coverUrl = null;
	/**
	 * The last sync time that user left.
	 */
	public static String lastSyncTime = null;

	/** app folder on external storage */
	public static File appDir;
	/** folder of books, covers and partial downloads */
	public static File bookDir;
	public static File CACHE_DIR;
	public static String usersDir;
	/** root of the reader's user folders */
	public static String ROOT_PATH;
	/** User-Agent of the reader's page requests */
	public static String userAgent;
	public static String clientVersion;
	public static String platformVersion;
	/** authority of the shelf provider */
	public static String daoPackage;
	public static String readerActivity;
	public static String pathRequestActivity;
	public static String bookShelfActivity;
	/** action that opens the shelf */
	public static String homeActivity;
	/** action of the intents that download notifications send */
	public static String NOTIFICATION_ACTION;
	public static String httpServiceClass;
	public static String downloadManagerClass;
	public static int startMode;
	/** the path server: host, path and extra parameters */
	public static String DOWNLOAD_HOST;
	public static String DOWNLOAD_PATH;
	public static String DOWNLOAD_PARAMS;
	/** credentials for the book server of a plain (non book://) protocol */
	public static String username;
	public static String password;
}
