package com.elnoren.other.config;

import com.elnoren.core.support.ViewFinder;

import java.io.File;

/**
 * 封面的存放路径.
 * 
 */
public final class CoverPaths extends ViewFinder {

    private static final String TAG = CoverPaths.class.getSimpleName();

    /**
     * Get the cover file with ssid.
     * 
     * @param ssid ssid.
     * @return cover file. The file may not exist.
     */
    public static File getCoverFile(int ssid) {
        // Resolves against AccountConfig.cacheDir, so the account config must be set first.
        return getCoverFile(AccountConfig.cacheDir, ssid);
    }

    /**
     * Get the cover file with ssid and save path.
     * 
     * @param cacheDir the cache dir to store book.
     * @param ssid ssid.
     * @return cover file. The file may not exist.
     */
    public static File getCoverFile(File cacheDir, int ssid) {
        // The layout is cacheDir/ssid/Cover.jpg, so ssid 123 gives cacheDir/123/Cover.jpg.
        return new File(getSsidDir(cacheDir, ssid), "Cover.jpg");
    }

    /**
     * Get ssid file path.
     * 
     * @param dir a cache dir.
     * @param ssid ssid must be a positive number
     * @return target file.
     */
    public static File getSsidDir(File dir, int ssid) {
        // Zero and negative ssids are rejected, so every book folder name is a positive number.
        if (ssid < 1)
            throw new IllegalArgumentException("ssid must " + '>' + '0');

        return new File(dir, String.valueOf(ssid));
    }
}
