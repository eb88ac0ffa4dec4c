/*
 * Callable that runs one request on a pool thread through the service's shared HttpClient, reached
 * through the processor's owner. call delegates to execute, which picks the plain or the context
 * overload. An IOException propagates and surfaces from Future.get wrapped in an
 * ExecutionException.
 */
package com.elnoren.http.service;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * 执行请求任务。
 */
class RequestTask implements Callable<HttpResponse> {

    /**
     * HTTP请求执行器
     */
    final RequestProcessor owner;

    /**
     * HTTP请求类
     */
    private final HttpUriRequest request;

    /**
     * HTTP请求相关的执行上下文，这是一个可选字段，可通过传递null值进行关闭
     */
    private final HttpContext context;

    /**
     * 构造函数
     * 
     * @param owner 所属的HTTP请求执行器
     * @param context 该任务相关的执行上下文
     * @param request HTTP请求
     */
    RequestTask(RequestProcessor owner, final HttpContext context,
            final HttpUriRequest request) {
        this.owner = owner;
        this.context = context;
        this.request = request;
    }

    /**
     * 调用下载函数
     */
    @Override
    public HttpResponse call() throws IOException {
        return execute();
    }

    /**
     * 通过httpClient发送请求，上下文为null时不带上下文执行。
     */
    public HttpResponse execute() throws IOException {
        // The response is returned without its entity being consumed, so whoever holds the Future
        // must read or release it.
        return (context == null) ? owner.owner.httpClient
                .execute(request) : owner.owner.httpClient
                .execute(request, context);
    }
}
