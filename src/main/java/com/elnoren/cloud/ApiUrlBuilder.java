/*
 * Builds the cloud service URLs for query, download, upload, update, share and search requests.
 * Each builder joins baseUrl, an endpoint and parameter names from params into a template with %s
 * and %d slots, then fills that template through format. Templates are rebuilt on every call, so
 * changing baseUrl or calling params.configure affects every URL built afterwards. Values are
 * inserted verbatim, without percent-encoding. The display fields come from DisplaySettings.
 */
package com.elnoren.cloud;

import java.util.Locale;

public class ApiUrlBuilder extends DisplaySettings {
    /**
     * Prefix of every URL; a slash and the endpoint name follow it.
     */
    public String baseUrl;

    public ApiParams params;
    /**
     * Reported by isReady; initDefaults sets it to false.
     */
    private boolean ready;
    /** Sync switches, 1 = on. */
    public int syncNote = 1, syncBookmark = 1;

    public ApiUrlBuilder() {
        initDefaults();
    }

    /**
     * Run by the constructor: baseUrl starts at the example host and params at the non-phone
     * names.
     */
    private void initDefaults() {
        ready = false;
        params = new ApiParams();
        baseUrl = "http://cloud.example/reader_cloud";
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * baseUrl and the parameter names are pasted into the format string, so a '%' in any of them
     * would be read as a conversion. Digits for %d are ASCII whatever the device's locale.
     */
    public String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * With default params this gives baseUrl/query.php?ssid=X&query_type=1, because the empty user
     * drops user_name.
     */
    public String buildSsidUrl(String ssid) {
        return this.buildSearchUrl("", ssid, 1);
    }

    /**
     * With default params this gives baseUrl/query.php?ssid=X&user_name=U&query_type=2.
     */
    public String buildNamedUrl(String user, String ssid) {
        return this.buildSearchUrl(user, ssid, 2);
    }

    public String buildQueryUrl(String user, String ssid, String file_md5) {
        return buildQueryUrlWithOptions(user, ssid, file_md5, 0, 0);
    }

    public String buildQueryUrlWithNoteType(String user, String ssid,
                                            String file_md5) {
        return buildQueryUrlWithOptions(user, ssid, file_md5, 1, 0);
    }

    public String buildQueryUrlWithUpType(String user, String ssid,
                                          String file_md5) {
        return buildQueryUrlWithOptions(user, ssid, file_md5, 0, 1);
    }

    /**
     * upType takes precedence when both flags are positive, and the public wrappers set at most
     * one of them to 1. For example, user u, ssid 9, md5 m and upType 1 give
     * baseUrl/query.php?user_name=u&ssid=9&file_md5=m&up_type=1.
     */
    private String buildQueryUrlWithOptions(String user, String ssid,
                                            String file_md5, int noteType, int upType) {
        String url = baseUrl + "/" + params.queryEndpoint + "?"
                + params.userNameParam + "=%s&" + params.ssidParam + "=%s&"
                + params.md5Param + "=%s";
        if (upType > 0) {
            url = url + "&" + params.upTypeParam + "=%d";
            return this.format(url, user, ssid, file_md5, upType);

        } else if (noteType > 0) {
            url = url + "&" + params.noteTypeParam + "=%d";
            return this.format(url, user, ssid, file_md5, noteType);

        } else {
            return this.format(url, user, ssid, file_md5);
        }

    }

    /**
     * download fills downloadShareParam, which is dl_share under the default names and share under
     * the phone set.
     */
    public String buildUpdateUrl(String user, String ssid, int download) {
        String url = baseUrl + "/" + params.updateEndpoint + "?"
                + params.userNameParam + "=%s&" + params.ssidParam + "=%s&"
                + params.downloadShareParam + "=%d";
        return format(url, user, ssid, download);
    }

    public String buildDownloadUrl(String user, String ssid,
                                   String file_md5, int revision) {
        return buildDownloadUrlWithOptions(user, ssid, file_md5, revision, 0,
                0);

    }

    public String buildDownloadUrlWithNoteType(String user, String ssid,
                                               String file_md5, int revision) {
        return buildDownloadUrlWithOptions(user, ssid, file_md5, revision, 1,
                0);
    }

    public String buildDownloadUrlWithUpType(String user, String ssid,
                                             String file_md5, int revision) {
        return buildDownloadUrlWithOptions(user, ssid, file_md5, revision, 0,
                1);
    }

    /**
     * revision fills versionParam before any up_type or note_type part. Revision 3 gives
     * local_revison=3 by default, or version=3 with the phone names.
     */
    private String buildDownloadUrlWithOptions(String user, String ssid,
                                               String file_md5, int revision, int noteType, int upType) {
        String url = baseUrl + "/" + params.downloadEndpoint + "?"
                + params.userNameParam + "=%s&" + params.ssidParam + "=%s&"
                + params.md5Param + "=%s&" + params.versionParam + "=%d";

        if (upType > 0) {
            url = url + "&" + params.upTypeParam + "=%d";
            return format(url, user, ssid, file_md5, revision, upType);
        } else if (noteType > 0) {
            url = url + "&" + params.noteTypeParam + "=%d";
            return format(url, user, ssid, file_md5, revision, noteType);
        } else {
            return format(url, user, ssid, file_md5, revision);
        }

    }

    public String buildUploadUrl(String user, String ssid, String file_md5) {
        return buildUploadUrlWithOptions(user, ssid, file_md5, 0, 0);
    }

    public String buildUploadUrlWithNoteType(String user, String ssid,
                                             String file_md5) {
        return buildUploadUrlWithOptions(user, ssid, file_md5, 1, 0);
    }

    public String buildUploadUrlWithUpType(String user, String ssid,
                                           String file_md5) {
        return buildUploadUrlWithOptions(user, ssid, file_md5, 0, 1);
    }

    /**
     * Same layout and flag precedence as the query URL, but on uploadEndpoint.
     */
    private String buildUploadUrlWithOptions(String user, String ssid,
                                             String file_md5, int noteType, int hasUpType) {
        String url = baseUrl + "/" + params.uploadEndpoint + "?"
                + params.userNameParam + "=%s&" + params.ssidParam + "=%s&"
                + params.md5Param + "=%s";
        if (hasUpType > 0) {
            url = url + "&" + params.upTypeParam + "=%d";
            return this.format(url, user, ssid, file_md5, hasUpType);

        } else if (noteType > 0) {
            url = url + "&" + params.noteTypeParam + "=%d";
            return this.format(url, user, ssid, file_md5, noteType);

        } else {
            return this.format(url, user, ssid, file_md5);
        }

    }

    public String buildShareUrl(String user, String ssid) {
        return buildShareUrlWithOptions(user, ssid, 1, 0);
    }

    public String buildShareUrlWithFlag(String user, String ssid) {
        return buildShareUrlWithOptions(user, ssid, 1, 1);
    }

    /**
     * Uses the download endpoint with shareParam. buildShareUrl sends share=1, and
     * buildShareUrlWithFlag also appends note_type=1.
     */
    private String buildShareUrlWithOptions(String user, String ssid,
                                            int dlShare, int dlFlag) {
        String url = baseUrl + "/" + params.downloadEndpoint + "?"
                + params.userNameParam + "=%s&" + params.ssidParam + "=%s&"
                + params.shareParam + "=%d";
        if (dlFlag > 0) {
            url = url + "&" + params.noteTypeParam + "=%d";
            return this.format(url, user, ssid, dlShare, dlFlag);
        } else {
            return this.format(url, user, ssid, dlShare);
        }

    }

    /**
     * user must be non-null because equals is called on it, and an empty user leaves out
     * user_name. ssid is the first slot here, so format receives ssid before user.
     */
    private String buildSearchUrl(String user, String ssid, int queryType) {
        String url = baseUrl + "/" + params.queryEndpoint + "?"
                + params.ssidParam + "=%s";
        if (queryType > 0 && !user.equals("")) {
            url = url + "&" + params.userNameParam + "=%s&"
                    + params.queryTypeParam + "=%d";
            return this.format(url, ssid, user, queryType);
        } else if (queryType > 0 && user.equals("")) {
            url = url + "&" + params.queryTypeParam + "=%d";
            return this.format(url, ssid, queryType);
        } else if (queryType <= 0 && !user.equals("")) {
            url = url + "&" + params.userNameParam + "=%s";
            return this.format(url, ssid, user);
        } else {
            return this.format(url, ssid);
        }
    }
}
