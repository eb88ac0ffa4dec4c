/*
 * Detects when the app leaves the foreground and announces each change by broadcasting one of the
 * ActivityActions strings. Callers obtain the shared instance, call initManagers once, then report
 * each activity start and end. An end broadcasts the background action when isAppActive finds the
 * app neither visible nor under the lock screen, and the next start broadcasts the foreground
 * action and clears the flag. State lives in the two public static flags, so every instance shares
 * it.
 */
package com.elnoren.core.support;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class AppForegroundMonitor {

    
    /**
     * Set by notifyActivityEnd and cleared by notifyActivityStart; a start only broadcasts while
     * this is true, so several starts in a row send one foreground broadcast.
     */
    public static  boolean appInBackground=false;
    
    /**
     * Once isAppActive has seen no foreground process at all, this becomes true and no shown code
     * clears it, so every later check uses the top-task test alone.
     */
    public static boolean backgroundChecked=false;
    
    private boolean initialized=false;
    private  static  AppForegroundMonitor instance=null;
    private  Context context=null;
    ActivityManager activityManager;
    KeyguardManager keyguardManager;
    
    public AppForegroundMonitor(Context context) {
        this.context=context;
    }



    /**
     * The first caller's context is kept and later contexts are ignored. Creating the instance
     * here is also what lets the notify methods act, since both check the static instance.
     */
    public static AppForegroundMonitor getInstance(Context context) {
        synchronized (AppForegroundMonitor.class) {
            if (instance==null) {
                instance = new AppForegroundMonitor(context);
            }
        }
        return  instance;
    }

    

    /**
     * Must run before notifyActivityEnd, because isAppActive and isOtherAppOnTop read these
     * managers; the flag turns repeat calls into no-ops.
     */
    public void initManagers(){
        if (!initialized) {
            activityManager =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            keyguardManager =(KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            initialized=true;
        }
    }
    
    public void notifyActivityStart() {
        if (appInBackground) {
            if (AppForegroundMonitor.instance!=null) {
                appInBackground = false;
                Intent intent=new Intent(ActivityActions.activityStartAction);
                context.sendBroadcast(intent);
            }
        }
    }
    

    /**
     * Broadcasts on every end that finds the app inactive, even when it was already marked as in
     * the background.
     */
    public void notifyActivityEnd() {
         if (AppForegroundMonitor.instance != null) {
             if (!this.isAppActive()) {
                 appInBackground = true;
                 Intent intent=new Intent(ActivityActions.activityEndAction);
                 context.sendBroadcast(intent);
             }
         }
     }
    
    /**
     * Returns true when a process named after this package is foreground or visible, or when the
     * lock screen restricts input. If no process of any package is foreground, the answer comes
     * from whether another app's task is on top. Every other case, including a null process list,
     * gives false.
     */
    private boolean isAppActive() {
        if (!backgroundChecked) {
            String packageName=context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                boolean noForegroundProcess=true;
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(packageName)) {
                        if (appProcess.importance
                                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || appProcess.importance
                                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            return true;
                        }
                        if (keyguardManager.inKeyguardRestrictedInputMode()){
                            return true;
                        }
                    }
                    // Tracks whether any process of any package runs at foreground importance, not
                    // only this app's.
                    if (noForegroundProcess 
                            && appProcess.importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        noForegroundProcess = false;
                    }
                }
                if (noForegroundProcess) {
                    backgroundChecked = true;
                    if (!isOtherAppOnTop()) {
                        return true;
                    }
                }
            }
        }
        else if (!isOtherAppOnTop()) {
            return true;
        }
        return false;
    }

    public boolean isOtherAppOnTop() {
        // Asks for the topmost task only; an empty list counts as no other app on top.
        List<ActivityManager.RunningTaskInfo> ti = activityManager.getRunningTasks(1);
        return !ti.isEmpty() 
                && !ti.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }
}
