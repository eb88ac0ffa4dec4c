/*
 * Background thread started by checkResources. It unpacks the bundled resources archive into the
 * app directory and records the required version in the resources folder, but only if the raw
 * stream is non-null. It then unpacks the skin archive. The version is written after unzipping, so
 * if the process dies mid-extraction, the next launch extracts again.
 */
package com.obneren;

import com.elnoren.other.config.AccountConfig;
import com.obneren.ebook.R;

import java.io.File;
import java.io.InputStream;

class ResourceExtractThread extends Thread {
    final GeDeEbookRoboApplication application;
    private final File targetDir;
    private final int version;

    ResourceExtractThread(GeDeEbookRoboApplication application, File resDir, int version) {
        super();
        this.application = application;
        this.targetDir = resDir;
        this.version = version;
    }

    @Override
    public void run() {
        InputStream inputStream = application.getResources().openRawResource(R.raw.resources);       
        if (inputStream != null) {
            application.unzip(inputStream, AccountConfig.appDir.getAbsolutePath());
            application.writeVersion(targetDir.getAbsolutePath(), version);
        }
        application.extractSkinRes();
    }
}
