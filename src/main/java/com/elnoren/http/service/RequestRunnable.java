/*
 * Runs one HTTP request on its own thread and passes the outcome to a callback. When the body is a
 * Book, it first sets credentials from AccountConfig and longer timeouts on the service's shared
 * client, then executes. Any other body executes with the client as it is. In both paths the
 * response or the caught IOException goes to the callback together with the body. Afterwards the
 * request is aborted and the response entity is consumed, unless the request was already aborted.
 */
package com.elnoren.http.service;

import android.util.Log;

import com.elnoren.core.ResponseCallback;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HttpContext;

/**
 * 异步请求任务
 */
class RequestRunnable implements Runnable {
    /**
     * 所属的异步请求Service
     */
    final HttpService owner;

    /**
     * HTTP请求类
     */

    HttpUriRequest request;

    /**
     * 请求的执行上下文
     */
    HttpContext context;

    /**
     * HTTP请求的数据
     */
    Object body;

    /**
     * 回调处理类接口
     */
    ResponseCallback callback;

    /**
     * 构造函数
     * 
     * @param owner HTTP异步请求Service
     * @param request HTTP请求
     * @param context HTTP请求的执行上下文
     * @param body 传给回调的数据
     * @param callback 异步回调处理器
     */
    RequestRunnable(HttpService owner, final HttpUriRequest request, HttpContext context,
            final Object body, final ResponseCallback callback) {
        this.owner = owner;
        Log.v(HttpService.TAG, "Class HttpRequestDD ");
        this.request = request;
        this.body = body;
        this.context = context;
        this.callback = callback;
    }

    /**
     * 执行异步请求，执行完成后调用回调。
     */
    @Override
    public void run() {
        IOException ex = null;
        HttpResponse response = null;
        Log.v(HttpService.TAG, "Class HttpRequestDD run");
        Book b = null;
        // Only a Book body selects the branch that configures the client; any other body, or null,
        // is just passed through to the callback.
        if(body != null){
            if ((body instanceof Book)) {
                b = (Book) body;
            }
        }
        // 有opds用户名密码设置
        if (null != b) {
            // Requires the injected client to be a DefaultHttpClient, or this cast throws
            // ClassCastException. Settings made below are stored on this shared client and also
            // apply to its later requests.
            DefaultHttpClient client = (DefaultHttpClient) owner.httpClient;
            // Credentials are set only when both the username and the password are non-null;
            // otherwise whatever the provider already holds is left unchanged.
            if ((AccountConfig.username != null) && (AccountConfig.password != null)) {
                Credentials credentials = new UsernamePasswordCredentials(
                        AccountConfig.username, AccountConfig.password);
                // Scoped to the book server this request goes to (any port when its URI names none).
                client.getCredentialsProvider().setCredentials(
                        new AuthScope(request.getURI().getHost(), request.getURI().getPort()), credentials);
            }
            // Timeouts are in milliseconds: 60000 ms (60 s) to connect and 90000 ms (90 s) of read
            // inactivity.
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 90000);
            // An IOException is caught and kept in ex so the callback still runs, with response
            // left null.
            try {
                if (context == null) {
                    Log.v(HttpService.TAG, "Class HttpRequestDD run context==null opds");
                    response = owner.httpClient.execute(request);
                } else {
                    Log.v(HttpService.TAG, "Class HttpRequestDD run context!=null opds");
                    response = owner.httpClient
                            .execute(request, context);
                }
            } catch (IOException e) {
                ex = e;
                e.printStackTrace();
            }
            // Exceptions from the callback are caught and printed so the cleanup in finally still
            // runs.
            try {
                if (callback != null) {
                    Log.v(HttpService.TAG,
                            "Class HttpRequestDD run callback!=null,  callback.callback()");
                    callback.callback(request, response, body, ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Skipped when the request is already aborted, for example by the callback.
                // Otherwise the request is aborted and any response entity is consumed; when
                // execute failed, response is null and releaseResponse does nothing.
                if (!request.isAborted()) {
                    request.abort();

                    releaseResponse(response);
                }
            }
        } else {
            // Same steps as the Book branch, but the client's current settings are left as they
            // are.
            try {
                if (context == null) {
                    Log.v(HttpService.TAG, "Class HttpRequestDD run context==null");
                    response = owner.httpClient.execute(request);
                } else {
                    Log.v(HttpService.TAG, "Class HttpRequestDD run context!=null");
                    response = owner.httpClient
                            .execute(request, context);
                }
            } catch (IOException e) {
                ex = e;
                e.printStackTrace();
            }
            try {
                if (callback != null) {
                    Log.v(HttpService.TAG,
                            "Class HttpRequestDD run callback!=null,  callback.callback()");
                    callback.callback(request, response, body, ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!request.isAborted()) {
                    request.abort();
                    releaseResponse(response);
                }
            }
        }

    }

    /**
     * 释放Response对象。
     * 
     * @param response 要释放的响应，可为null
     */
    private void releaseResponse(final HttpResponse response) {
        // Null when execute threw, so there is nothing to release.
        if (response == null) {
            return;
        }

        /* 消费实体内容以释放连接 */
        final HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                // consumeContent reads out the remaining entity content; its IOException is only
                // printed, so this cleanup never throws back into run.
                entity.consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
