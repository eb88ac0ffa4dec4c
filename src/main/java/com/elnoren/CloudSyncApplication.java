/*
 * Application start-up that builds the shared ApiUrlBuilder kept in config, then initializes
 * UserDbHelper with this context.
 */
package com.elnoren;

import com.elnoren.cloud.ApiUrlBuilder;
import com.elnoren.core.BaseApplication;
import com.elnoren.util.UserDbHelper;

public class CloudSyncApplication extends BaseApplication {

	public ApiUrlBuilder config;

	@Override
	public void onCreate() {
		super.onCreate();
		this.config = new ApiUrlBuilder();
		UserDbHelper.init(this);
	}

}
