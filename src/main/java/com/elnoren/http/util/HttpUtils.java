/*
 * Static helpers for one-off HTTP calls, plus a check of the active network type. Each call builds
 * its own DefaultHttpClient and shuts its connection manager down when done. fetchString does a
 * GET that carries the session cookies from SessionStore and returns the trimmed body or an empty
 * string. postForm sends a UTF-8 form and returns the body or null. postFile and postContent both
 * go through postForm with a single form field named content. Failures are logged and turned into
 * these fallback values rather than thrown.
 */
package com.elnoren.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elnoren.cloud.SessionStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP访问组件封装
 */
public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * 判断当前活动网络是否为移动网络(TYPE_MOBILE)
     * 
     * @param context
     * @return
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which yields false here, as
        // does any type other than mobile, such as Wi-Fi.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 访问URL请求并将返回值转换成字符串
     * 
     * @param url 请求地址
     * @return 响应请求的内容字串
     */
    public static String fetchString(String url) {
        HttpGet target = new HttpGet(url);

        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // The connect timeout is 5 * 60 * 1000 = 300000 ms (5 min); the read timeout below is
        // 500000 ms, about 8.3 min.
        HttpConnectionParams.setConnectionTimeout(params, 5 * 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 500000);
        // Copies each cookie from the shared session store into this new client so the GET carries
        // the session; a null list sends no cookies.
        List<Cookie> cookies = SessionStore.getInstance().getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie ck = cookies.get(i);
                client.getCookieStore().addCookie(ck);
            }
        }
        try {
            HttpResponse response = client.execute(target);
            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode == HttpStatus.SC_OK) {
                // Surrounding whitespace is trimmed from the body; a failure while reading the
                // entity throws IOException and ends in the empty-string return.
                return EntityUtils.toString(response.getEntity()).trim();
            }
            // A non-200 status falls through to return ""; the client is shut down either way.
            Log.e(TAG, "getString error: ResponseCode=" + statuscode);
        } catch (ClientProtocolException ex) {
            // Each caught failure logs the URL and aborts the GET; exceptions of other types are
            // not caught here and reach the caller after the shutdown in finally.
            Log.e(TAG, "getString:" + ex.toString() + ",url=" + url);
            target.abort();
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "getString:" + e.toString() + ",url=" + url);
            target.abort();
        } catch (IOException ex) {
            Log.e(TAG, "getString:" + ex.toString() + ",url=" + url);
            target.abort();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Also the result of every caught failure, so an empty string covers an empty 200 body, a
        // bad status and an error alike.
        return "";
    }

    /**
     * <p>
     * 上传内容
     * </p>
     * 
     * @param url 请求地址
     * @param nameValuePairs 表单参数
     * @return Response返回的内容
     */
    public static String postForm(String url, List<NameValuePair> nameValuePairs) {
        // Stays null unless the status is 200, so null covers every failure, including a non-200
        // status.
        String requestResult = null;
        HttpPost request = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        try {
            // Form fields are URL-encoded as UTF-8; encoding errors and all other exceptions land
            // in the generic catch below.
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            // Both timeouts are 50000 ms (50 s).
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);

            HttpResponse response = client.execute(request);

            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode == HttpStatus.SC_OK) {
                requestResult = EntityUtils.toString(response.getEntity());
            } else {
                Log.e(TAG, " postString error: ResponseCode=" + statuscode);
            }
        } catch (Exception e) {
            Log.e(TAG, " postString error occurs: " + e.toString());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return requestResult;
    }

    /**
     * <p>
     * 上传文件
     * </p>
     * 
     * @param file 文件对象
     * @param url 请求地址
     * @return Response返回的内容
     */
    public static String postFile(File file, String url) {
        String uploadContent = "";
        // A null or missing file skips the upload and returns an empty string, unlike a read
        // failure, which returns null.
        if (file != null && file.exists()) {
            String fileContent = "";
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                // Only the first line is sent. An empty file gives null, and a read failure posts
                // nothing and returns null, as a failed upload does.
                try {
                    fileContent = br.readLine();
                } finally {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("content", fileContent));
            // Returns postForm's result, so a non-200 status or a failed post gives null here.
            uploadContent = postForm(url, nameValuePairs);
        }
        return uploadContent;
    }

    /**
     * <p>
     * 上传文本内容
     * </p>
     * 
     * @param content 文件文本内容
     * @param url 请求地址
     * @return Response返回的内容
     */
    public static String postContent(String content, String url) {
        String uploadContent = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Uses the same single content field as postFile, but the text is given directly instead
        // of read from a file; postForm's null on failure is returned as is.
        nameValuePairs.add(new BasicNameValuePair("content", content));
        uploadContent = postForm(url, nameValuePairs);
        return uploadContent;
    }
}
