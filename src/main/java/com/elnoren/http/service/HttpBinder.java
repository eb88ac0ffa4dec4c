/*
 * Binder that the HTTP service hands to bound clients so they can reach its request executor.
 */
package com.elnoren.http.service;

import android.os.Binder;
import android.util.Log;

import com.elnoren.core.HttpExecutor;

/**
 * 获得异步请求类
 */
public class HttpBinder extends Binder {
	/**
	 * 所属的异步请求Service
	 */
	final HttpService owner;

	/**
	 * 构造函数
	 * 
	 * @param owner 所属的异步请求Service
	 */
	public HttpBinder(final HttpService owner) {
		this.owner = owner;
	}

	/**
	 * 获得执行器对象
	 * 
	 * @return HTTP执行器对象实例
	 */
	public HttpExecutor getProcessor() {
		Log.v(HttpService.TAG, "HttpAsyncClientBinder return process");
		// Reads the field on each call instead of caching it, because the service assigns it in
		// onCreate, after this binder is built.
		return owner.processor;
	}
}
