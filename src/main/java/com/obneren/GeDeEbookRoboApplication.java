/*
 * Application class. Its static block fills AccountConfig, StoragePaths, AppConfig and
 * DownloadConstants with this app's paths, content URIs, class names and version strings when the
 * class loads. onCreate keeps a reference to itself, sets up cookie syncing and derives a device
 * identifier. It also makes sure the app directory holds a .nomedia file, starts background
 * extraction of bundled resources when they are missing or out of date, and installs a bookshelf
 * callback that does nothing. The file, version and unzip helpers are package-visible so
 * ResourceExtractThread can drive the extraction.
 */
package com.obneren;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.CookieSyncManager;

import com.elnoren.CloudSyncApplication;
import com.elnoren.bookshelf.BookshelfManager;
import com.elnoren.download.config.DownloadConstants;
import com.elnoren.other.config.AccountConfig;
import com.gartetor.cache.path.StoragePaths;
import com.gartetor.util.AppConfig;
import com.gartetor.util.LogUtil;
import com.obneren.ebook.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

public class GeDeEbookRoboApplication extends CloudSyncApplication{

    private static final String TAG = GeDeEbookRoboApplication.class
            .getSimpleName();
    private static Context instance ;
    /**
     * Random non-zero number kept in shared preferences, so it stays the same across launches.
     */
    public static int hddInfo;
    /**
     * Decimal String.hashCode of the Wi-Fi MAC, or of the telephony device id when the MAC is
     * missing. GeDeEbookModule binds it as the named uniqueId constant.
     */
    public static String uniqueId ;

    // Unpacks the bundled skin resources into the app directory
    final void extractSkinRes() {
        InputStream inputStream = getResources().openRawResource(R.raw.skin_res);
        if(inputStream != null){
            // Entries are written relative to the app directory itself, not a subfolder.
            unzip(inputStream, AccountConfig.appDir.getAbsolutePath());
        }
    }

    /**
     * Writes the text with the platform default charset and replaces any existing file. Returns 0
     * on success and -1 if anything throws.
     */
    public int writeFile(String filePath, String content) {
        int retVal = 0;
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            retVal = -1;
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Returns the file decoded as UTF-8, or an empty string if opening or reading throws.
     */
    public String readFile(String filePath) {
        String content = "";
        try (FileInputStream in = new FileInputStream(filePath)) {
            // 用byte对象接收in的信息
            byte[] buffer = new byte[in.available()];
            // 将in数据读到buffer中
            in.read(buffer);
            // 转换为string 处理中文
            content = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * Stores the version as decimal text in dir/version, creating the file first if needed.
     * Returns writeFile's 0 or -1, or 0 when the file still does not exist.
     */
    int writeVersion(String dir, int version) {
        int retVal = 0;
        String versionPath = dir + "/version";
        File file = new File(dir, "version");
        if (!file.exists() || !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file.exists() && file.isFile()) {
            String versionStr = String.valueOf(version);
            retVal = writeFile(versionPath, versionStr);
        }
        return retVal;
    }

    /**
     * Returns the number stored in dir/version, or 0 when the file is empty or cannot be read. A
     * missing file is created empty first, so a first check leaves an empty version file that also
     * reads as 0.
     */
    private int readVersion(String dir) {
        int version = 0;
        String versionPath = dir + "/version";
        File file = new File(dir, "version");
        if (!file.exists() || !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file.exists() && file.isFile()) {
            String versionStr = readFile(versionPath);
            if (!versionStr.equals("")) {
                version = Integer.valueOf(versionStr);
            }
        }
        return version;
    }

    /**
     * Copies every file entry of the zip stream under destDir and makes a folder for each
     * directory entry. An IO error is printed and ends extraction, and files already written stay
     * in place.
     */
    void unzip(InputStream is, String destDir) {
        try (ZipInputStream zis = new ZipInputStream(is)) {
            File file = new File(destDir);
            if (!file.exists()) {
                // mkdir makes only the last path level, so destDir's parent must already exist.
                // onCreate's createNoMediaFile ensures this for appDir.
                file.mkdir();
            }
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                // No parent folders are made for file entries, so each file's directory entry must
                // come earlier in the archive.
                if (!ze.isDirectory()) {
                    String fileName = ze.getName();
                    File saveFile = new File(destDir + File.separator + fileName);
                    saveFile.createNewFile();
                    try (FileOutputStream fout = new FileOutputStream(saveFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // archive, so this loop copies exactly one entry.
                        while ((length = zis.read(buffer)) != -1) {
                            fout.write(buffer,0,length);
                        }
                    }
                } else{
                    String dir = ze.getName();
                    // Directory entry names end with a slash, e.g. "skin/" becomes "skin" before
                    // mkdir.
                    dir = dir.substring(0, dir.length()-1);
                    File f = new File(destDir + File.separator + dir);
                    f.mkdir();
                }
                ze = zis.getNextEntry();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCreate() {
        // Order matters. uniqueId is computed before anything later can read it, and
        // createNoMediaFile makes appDir with all its parents before checkResources may start
        // extraction into it.
        super.onCreate();
        instance = this;
        // The CookieSyncManager instance must exist before any code calls
        // CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(getApplicationContext());
        initDeviceInfo();
        createNoMediaFile();
        checkResources();
        initBookshelf();
    }

    private void initBookshelf() {
        BookshelfManager.getInstance().setCallback(new NoOpBookshelfListener());
    }

    private void createNoMediaFile() {
        if (!AccountConfig.appDir.exists()) {
            AccountConfig.appDir.mkdirs();
        }
        
        // A .nomedia file tells the Android media scanner to skip this folder's images and audio.
        File noMediaFile = new File(AccountConfig.appDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initDeviceInfo() {
        hddInfo = loadOrCreateHddInfo();
        uniqueId = computeUniqueId();
        LogUtil.log(TAG, "HDDINFO:" + hddInfo + ", "
                + "Integer.toString(uniqueId.hashCode()):"
                + uniqueId);
    }

    /**
     * Tries the Wi-Fi MAC, then the telephony device id, and then an empty string, treating null
     * and empty the same way. It returns the decimal hash of whichever value it chose.
     */
    private String computeUniqueId() {
        String wmac = getWifiMacAddress();
        if (wmac == null || wmac.length() <= 0) {
            wmac = getTelephonyDeviceId();
            if (wmac == null || wmac.length() <= 0) {
                wmac = "";
            }
        }
        return Integer.toString(wmac.hashCode());
    }

    /**
     * HDDINFO lives in the private "ssreader" preferences, and 0 there means "not yet made". A new
     * value is drawn until it is non-zero. It is then committed synchronously, so later launches
     * read it back.
     */
    private int loadOrCreateHddInfo() {
        SharedPreferences sp = getSharedPreferences("ssreader",
                MODE_PRIVATE);
        int info = sp.getInt("HDDINFO", 0);
        if (info == 0) {
            Random r = new Random(System.nanoTime());
            do {
                info = r.nextInt();
            } while (info == 0);
            sp.edit().putInt("HDDINFO", info).commit();
        }
        return info;
    }

    /**
     * Returns an empty string when the Wi-Fi service or connection info is missing. Otherwise it
     * returns whatever getMacAddress gives, which may be null.
     */
    private String getWifiMacAddress() {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wm == null)
            return "";
        WifiInfo winfo = wm.getConnectionInfo();
        if (winfo == null)
            return "";
        return winfo.getMacAddress();
    }

    private String getTelephonyDeviceId() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Acts only when external storage is mounted. Extraction starts if resources or skin_res is
     * not a directory under appDir, or if the stored resources version is below the
     * resources_version string resource. For example, stored 2 with required 3 triggers a fresh
     * extraction.
     */
    private void checkResources() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File resDir = new File(AccountConfig.appDir, "resources");
            File skinDir = new File(AccountConfig.appDir, "skin_res");
            String versionStr = getResources().getString(R.string.resources_version);
            int needVersion = Integer.valueOf(versionStr);
            // Stays 0 when resDir is missing, so any positive required version forces extraction.
            int currentVersion = 0;
            if (resDir.exists() && resDir.isDirectory())
            {
                // If the version file is absent, readVersion creates it empty, and it reads as 0.
                currentVersion = readVersion(resDir.getAbsolutePath());
            }
            if (!resDir.exists() || !resDir.isDirectory() || !skinDir.exists() || !skinDir.isDirectory() || currentVersion < needVersion) {
                ResourceExtractThread thread = new ResourceExtractThread(this,resDir, needVersion);
                thread.start();
            }
        }
    }

    /**
     * Declared above the static block, so it is initialized before that block copies it into
     * AccountConfig. It is built from the device model, SDK level and release.
     */
    public static final String userAgent = "SSREADER/3.9.4.2010_ANDROID_2.2("
        + Build.MODEL + "," + Build.VERSION.SDK + ","
        + Build.VERSION.RELEASE + ")";

    static {
        // Runs once when the class loads, before onCreate, so these settings are in place as soon
        // as the application class is loaded.
        AccountConfig.debugMode = false;
        AccountConfig.appDir = new File(Environment
                .getExternalStorageDirectory(), "elnoren/GeDeEbook");
        // rootDir must follow appDir because usersDir and ROOT_PATH below are derived from it.
        StoragePaths.rootDir = AccountConfig.appDir.getAbsolutePath();

        AccountConfig.clientVersion = "SSREADER/3.9.4.2010_ANDROID_2.6";
        AccountConfig.platformVersion = "android2.2_SSREADER/4.0.0.0001";
        AccountConfig.daoPackage = "com.gedeebook.dao";

        AccountConfig.readerActivity = "com.obneren.reader.ReaderEx";

        AccountConfig.packageName = "com.obneren.ebook";
        AccountConfig.pathRequestActivity = "com.elnoren.pathserver.PathRequestActivity";


        AccountConfig.bookShelfActivity = "com.obneren.ebook.BookShelf";
        // The home activity and the notification action both resolve to the bookshelf activity.
        AccountConfig.homeActivity = AccountConfig.bookShelfActivity;
        AccountConfig.NOTIFICATION_ACTION = AccountConfig.homeActivity;

        AccountConfig.httpServiceClass = "com.obneren.HttpAsyncService";
        AccountConfig.DOWNLOAD_HOST = "http://readsvr.example";
        AccountConfig.DOWNLOAD_PATH = "/path";
        AccountConfig.downloadManagerClass = "com.obneren.SsreaderBookDownloadManager";
        AccountConfig.startMode = 0;
        AccountConfig.bookTableUri = Uri.parse("content://com.gedeebook.dao/books");
        AccountConfig.bookUri = Uri.parse("content://com.gedeebook.dao/book/");
        AccountConfig.shelfTableUri = Uri.parse("content://com.gedeebook.dao/shelf/simple/books");
        AccountConfig.shelfUri = Uri.parse("content://com.gedeebook.dao/shelf/simple/book/");
        AccountConfig.shelfInfoUri = Uri.parse("content://com.gedeebook.dao/shelf/books");
        AccountConfig.shelfItemUri = Uri.parse("content://com.gedeebook.dao/shelf/book/");
        AccountConfig.classifyUri = Uri.parse("content://com.gedeebook.dao/classify");
        // The chained assignment gives usersDir and ROOT_PATH the same "Users" path under rootDir.
        AccountConfig.usersDir = AccountConfig.ROOT_PATH = StoragePaths.rootDir + "/Users";
        AccountConfig.userAgent = userAgent;
        // cacheDir, bookDir and CACHE_DIR all refer to the same appDir File object.
        AccountConfig.cacheDir = AccountConfig.bookDir = AccountConfig.CACHE_DIR = AccountConfig.appDir;

        // TongStats puts this value into the productId slot of its stats URL.
        AppConfig.version = 4;
        
        DownloadConstants.COVER_FINISHED_ACTION = "com.obneren.download.COVER_FINISHED";
        DownloadConstants.SERVICE_CLASS = "com.elnoren.download.service.DownloadService";
        
    }

}
