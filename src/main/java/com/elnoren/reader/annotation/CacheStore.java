/*
 * Keeps a per-book cache file and user information under a root directory, and chooses a working
 * directory for the current user. Each book has the directory <root>/<bookId> holding a JSON file
 * named <bookId>_c. The book getters read that file, take fields from it with getJsonValue, and
 * some pass those fields to Security and KeyValueParser. The static useCustomDir and customDir,
 * set through their setters, decide what getCachePath and getUserName return, and those two
 * methods store their results in the static cachePath and userName fields. Directories are created
 * on demand whenever a path is built.
 */
package com.elnoren.reader.annotation;

import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.config.KeyValueParser;
import com.elnoren.util.Security;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheStore
{
    private static String cachePath;

    private static String userName;

    private static String customDir;

    private static boolean useCustomDir;

    private static final String logTag = CacheStore.class.getSimpleName();

    /**
     * Returns -1 if either argument is null, otherwise 0 whatever writeFile reports; the target
     * <root>/<bookId>/<bookId>_c is the same file every book getter below reads.
     */
    public static int saveCacheFile(String bookId, String cache)
    {
        if (bookId == null || cache == null)
            return -1;
        String dirPath = getBookDir(bookId);
        File cachePath = new File(dirPath + "/" + bookId + "_c");
        if (cachePath.exists())
        {
            cachePath.delete();
        }
        writeFile(cachePath, cache);
        return 0;
    }

    public static void setUseCustomDir(boolean useCustomDir)
    {
        CacheStore.useCustomDir = useCustomDir;
    }

    public static void setCustomDir(String customDir)
    {
        CacheStore.customDir = customDir;
    }

    /**
     * Returns null when <root>/user_c is absent or cannot be read, and otherwise its whole
     * content, which callers parse as JSON for "username".
     */
    public static String readUserInfo()
    {
        String userInfo = null;
        String rootPath = getRootDir();
        File cachePath = new File(rootPath + "/" + "user_c");
        if (cachePath.exists())
        {
            try
            {
                userInfo = readFile(cachePath.getAbsolutePath());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public static String getPublicDir()
    {
        String rootPath = getRootDir();
        File cachePath = new File(rootPath + "/" + "public");
        if (!cachePath.exists())
        {
            cachePath.mkdirs();
        }
        return cachePath.getAbsolutePath();
    }

    /**
     * With the custom directory on and a non-empty name, the result is <root>/<customDir>; if that
     * name is null or empty, the static field keeps its last value, which is null before any
     * assignment. With it off, the result is <root>/public unless user_c holds a non-empty
     * "username", e.g. {"username":"reader1"} gives <root>/reader1.
     */
    public static String getCachePath()
    {
        String rootPath = getRootDir();
        if (useCustomDir)
        {
            if (customDir != null && customDir.length() > 0)
            {
                File userPath = new File(rootPath + "/" + customDir);
                if (!userPath.exists())
                {
                    userPath.mkdirs();
                }
                cachePath = userPath.getAbsolutePath();
            }
        }
        else
        {
            String userInfo = readUserInfo();

            File publicPath = new File(rootPath + "/" + "public");
            if (!publicPath.exists())
            {
                // The public directory is created even when a user directory is chosen right
                // after.
                publicPath.mkdirs();
            }
            cachePath = publicPath.getAbsolutePath();
            if (userInfo != null && userInfo.length() > 0)
            {
                String username = getJsonValue(userInfo, "username");
                if (username != null && username.length() > 0)
                {
                    File userPath = new File(rootPath + "/" + username);
                    if (!userPath.exists())
                    {
                        userPath.mkdirs();
                    }
                    cachePath = userPath.getAbsolutePath();
                }
            }
        }
        return cachePath;
    }

    /**
     * Follows the same choice as getCachePath but yields a name: customDir, the literal
     * "unRegister" with no usable user_c, or the stored username.
     */
    public static String getUserName()
    {
        if (useCustomDir)
        {
            if (customDir != null && customDir.length() > 0)
            {
                userName = customDir;
            }
        }
        else
        {
            userName = "unRegister";
            String userInfo = readUserInfo();
            if (userInfo != null && userInfo.length() > 0)
            {
                String username = getJsonValue(userInfo, "username");
                if (username != null && username.length() > 0)
                {
                    userName = username;
                }
            }
        }
        return userName;

    }

    /**
     * Returns null when the cache file is missing or unreadable; ac must be a decimal integer
     * string, since parseInt throws NumberFormatException otherwise.
     */
    public static String getUid(String bookId, String ac)
    {
        String strUid = null;
        String cachePath = getBookDir(bookId);
        File localCachePath = new File(cachePath + "/" + bookId + "_c");
        if (localCachePath.exists())
        {
            String localCacheStr = null;
            try
            {
                localCacheStr = readFile(localCachePath.getAbsolutePath());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return strUid;
            }
            if (localCacheStr != null)
            {
                String regCode = getJsonValue(localCacheStr, "regcode");
                Security security = new Security();
                // These are the steps getBindingInfo takes; the result is then parsed as key-value
                // text to extract "uid".
                String strBind = security.BindingInfo(regCode, Integer.parseInt(ac));
                KeyValueParser accountJson = new KeyValueParser();
                accountJson.parse(strBind);
                strUid = accountJson.getValue("uid");
            }
        }
        return strUid;
    }

    /**
     * Read errors are logged and give null; a cache without "username" gives an empty string, and
     * a cache that is not a JSON object gives null.
     */
    public static String getUsername(String bookId, String ac)
    {
        String userName = null;
        String cachePath = getBookDir(bookId);
        File localCachePath = new File(cachePath + "/" + bookId + "_c");
        if (localCachePath.exists())
        {
            String localCacheStr = null;
            try
            {
                localCacheStr = readFile(localCachePath.getAbsolutePath());
                if (localCacheStr != null)
                {
                    userName = getJsonValue(localCacheStr, "username");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return userName;

    }

    /**
     * Both fields come from the same cache JSON and go to Security.UlibInfo along with the
     * caller's URL string; null when the cache is missing or unreadable.
     */
    public static String getUlibInfo(String bookId, String urlStr)
    {
        String strUlibInfo = null;
        String cachePath = getBookDir(bookId);
        File localCachePath = new File(cachePath + "/" + bookId + "_c");
        if (localCachePath.exists())
        {
            String localCacheStr = null;
            try
            {
                localCacheStr = readFile(localCachePath.getAbsolutePath());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return strUlibInfo;
            }
            if (localCacheStr != null)
            {
                String libInfo = getJsonValue(localCacheStr, "libinfo");
                String userName = getJsonValue(localCacheStr, "username");
                Security security = new Security();
                strUlibInfo = security.UlibInfo(libInfo, userName, urlStr);
            }
        }
        return strUlibInfo;

    }

    public static String getBindingInfo(String bookId, String ac)
    {
        String strBind = null;
        String cachePath = getBookDir(bookId);
        File localCachePath = new File(cachePath + "/" + bookId + "_c");
        if (localCachePath.exists())
        {
            String localCacheStr = null;
            try
            {
                localCacheStr = readFile(localCachePath.getAbsolutePath());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return strBind;
            }
            if (localCacheStr != null)
            {
                String regCode = getJsonValue(localCacheStr, "regcode");
                Security security = new Security();
                strBind = security.BindingInfo(regCode, Integer.parseInt(ac));
            }
        }
        return strBind;

    }

    /**
     * The root is created with mkdirs, but the book directory with a single-level mkdir, which
     * relies on the root existing at that point; returns the absolute path of <root>/<bookId>.
     */
    private static String getBookDir(String bookId)
    {
        String dirPath = getRootDir();
        File rootDir = new File(dirPath);
        if (!rootDir.exists())
            rootDir.mkdirs();
        File bookIdDir = new File(dirPath + "/" + bookId + "/");
        if (!bookIdDir.exists())
            bookIdDir.mkdir();
        return bookIdDir.getAbsolutePath();

    }

    /**
     * 返回根目录，不存在时创建
     * @return
     */
    public static String getRootDir()
    {
        File file = new File(AccountConfig.ROOT_PATH);
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();

    }

    /**
     * Returns -1 for a null file, -2 when opening or writing throws, and 0 on success; the text is
     * encoded with the platform default charset.
     */
    private static int writeFile(File file, String fileStr)
    {
        if (file == null)
            return -1;
        try (FileOutputStream fs = new FileOutputStream(file))
        {
            fs.write(fileStr.getBytes());
            return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -2;
        }

    }

    /**
     * Decodes the whole file with the platform default charset; IOException reaches the caller,
     * and every caller in this class catches it.
     */
    public static String readFile(String fileName) throws IOException
    {
        try (FileInputStream is = new FileInputStream(fileName))
        {
            byte[] arrStream = readStream(is);
            String resultStr = new String(arrStream);
            return resultStr;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it also closes the input stream, which the
     * try-with-resources in readFile closes again, a harmless second close.
     */
    private static byte[] readStream(FileInputStream inputStream) throws IOException
    {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();
        return outStream.toByteArray();
    }

    /**
     * Gives null when response is not a JSON object, and an empty string from optString when the
     * key is missing, so callers that check length treat both as absent.
     */
    private static String getJsonValue(String response, String opStr)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject(response);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return json.optString(opStr);
    }

}
