/*
 * Holds the two broadcast action strings that AppForegroundMonitor sends when the app leaves and
 * regains the foreground.
 */
package com.elnoren.core.support;

public class ActivityActions {

    public static String activityStartAction="ssreader_activity_start";

    public static String activityEndAction="ssreader_activity_end";
}
