/*
 * Implements the executor handed out by the service, in two styles. submit wraps the request in a
 * RequestTask and queues it on the service's injected thread pool, returning a Future of the raw
 * response. executeAsync instead starts a new thread for each request, running a RequestRunnable
 * that reports back through a callback. Both styles read the service's executor and httpClient at
 * call time, so injection must be done before they are used. isReady only checks that the client
 * is non-null.
 */
package com.elnoren.http.service;

import android.util.Log;

import com.elnoren.core.HttpExecutor;
import com.elnoren.core.ResponseCallback;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP请求执行器实现类
 */
class RequestProcessor implements HttpExecutor {

	/**
	 * 所属的异步请求Service
	 */
	final HttpService owner;

	/**
	 * 构造函数
	 * 
	 * @param owner 异步请求Service
	 */
	RequestProcessor(HttpService owner) {
		this.owner = owner;
	}

	/**
	 * 普通HTTP请求的接口，该方法通过executor.submit(new RequestTask(this, context, request))
	 * 在线程池中执行请求
	 */
	@Override
	public Future<HttpResponse> submit(HttpUriRequest request) {
		Log.v(HttpService.TAG, "Processor execute");
		// Delegates with a null context, which RequestTask treats as executing without one.
		return submit(request, null);
	}

	/**
	 * 提交请求到线程池执行
	 * 
	 * @return Future对象
	 */
	public Future<HttpResponse> submit(HttpUriRequest request,
			HttpContext context) {
		Log.v(HttpService.TAG, "Processor--execute.submit(new Callable<HttpResponse>)");
		return owner.executor
				.submit(new RequestTask(this, context, request));
	}

	/**
	 * 检查客户端的状态
	 * 
	 * @return true:可用 false:不可用
	 */
	@Override
	public boolean isReady() {
		Log.v(HttpService.TAG, "Processor--isReady");
		return owner.httpClient != null;
	}

	/**
	 * 在新线程中异步执行请求，完成后调用回调
	 */
	public void executeAsync(final HttpUriRequest request, final HttpContext context,
			final Object body, final ResponseCallback callback) {
		Log.v(HttpService.TAG, "Processor----execute.execute(new HttpRequestDD)");
		new Thread(new RequestRunnable(owner, request, context, body, callback)).start();
	}

	@Override
	public void executeAsync(HttpUriRequest request, ResponseCallback callback) {
		executeAsync(request, null, null, callback);
	}

	@Override
	public void executeAsync(HttpUriRequest request, Object body, ResponseCallback callback) {
		executeAsync(request, null, body, callback);
	}
}
