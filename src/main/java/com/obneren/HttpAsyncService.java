/*
 * The HttpService subclass named by AccountConfig.httpServiceClass. It adds verbose log lines on
 * create, bind and destroy and leaves all other behaviour to the superclass.
 */
package com.obneren;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elnoren.http.service.HttpService;

public class HttpAsyncService extends HttpService {
    
    private String className = HttpAsyncService.class.getName();
    
    @Override
    public void onCreate() {
        Log.v("HttpAsyncService", "onCreate " + className);
        super.onCreate();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        Log.v("HttpAsyncService", "onBind");
        return super.onBind(intent);
    }
    
    @Override
    public void onDestroy() {
        Log.v("HttpAsyncService", "onDestroy");
        super.onDestroy();
    }
}
