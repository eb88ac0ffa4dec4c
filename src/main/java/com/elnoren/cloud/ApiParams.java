/*
 * Holds the endpoint file names and query parameter names that ApiUrlBuilder puts into URLs, in
 * one of two sets chosen by configure. The constructor selects the non-phone set.
 */
package com.elnoren.cloud;

public class ApiParams {
    public String queryEndpoint;

    public String downloadEndpoint;

    public String uploadEndpoint;

    public String updateEndpoint;

    public String userNameParam;

    public String ssidParam;

    public String md5Param; // file_md5

    public String noteTypeParam; // note_type

    public String upTypeParam; // up_type

    public String versionParam; // local_revison/version

    public String queryTypeParam; // query_type

    public String downloadShareParam; // dl_share/share

    public String shareParam;

    public ApiParams() {
        configure(false);
    }

    /**
     * The two sets differ in the four endpoints and in userNameParam, ssidParam,
     * downloadShareParam and versionParam; the other names match. Both branches assign all
     * thirteen fields, so a later call switches the set completely.
     */
    public void configure(boolean isPhone) {
        if (isPhone) {
            queryEndpoint = "queryApk.jspx";
            downloadEndpoint = "downloadApk.jspx";
            uploadEndpoint = "upLoadFileApk.jspx";
            updateEndpoint = "updateApk.jspx";
            userNameParam = "userid";
            ssidParam = "dxid";
            md5Param = "file_md5";
            noteTypeParam = "note_type";
            upTypeParam = "up_type";
            shareParam = "share";
            downloadShareParam = "share";
            versionParam = "version";
            queryTypeParam = "query_type";
        } else {
            queryEndpoint = "query.php";
            downloadEndpoint = "download.php";
            uploadEndpoint = "upload.php";
            updateEndpoint = "update.php";
            userNameParam = "user_name";
            ssidParam = "ssid";
            md5Param = "file_md5";
            noteTypeParam = "note_type";
            upTypeParam = "up_type";
            shareParam = "share";
            downloadShareParam = "dl_share";
            versionParam = "local_revison";
            queryTypeParam = "query_type";
        }
    }
}
