/*
 * Records each user action twice: as an EventAgent event, and as an HTTP GET built from
 * urlTemplate and fetched on a new thread. Each action method passes a fixed event key and label.
 * sendStat URL-encodes the label and fills the productId and unitid slots from AppConfig.version
 * and AppConfig.selectedIndex. It then appends any extra query text.
 */
package com.gartetor.util;

import android.content.Context;

import com.analytics.event.EventAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TongStats {
    public static String urlTemplate = "http://stats.example/tong.jsp?productId=%d&unitid=%d&appid=%s&funName=%s&info=%s";
    
    public static void openBookshelf(Context context) {
        EventAgent.onEvent(context, "openbookshelf", "打开书架", 1);
        sendStat("tushu", "openbookshelf", "打开书架", null);
    }
    
    public static void checkAppUpdate(Context context) {
        EventAgent.onEvent(context, "appupdate", "应用更新", 1);
        sendStat("", "appupdate", "应用更新", null);
    }
    
    public static void moveBooksToCategory(Context context) {
        EventAgent.onEvent(context, "bsmovebook", "书架将图书转移分类", 1);
        sendStat("tushu", "bsmovebook", "书架将图书转移分类", null);
    }
    
    public static void readLocalBook(Context context) {
        EventAgent.onEvent(context, "bsreadbook", "本地阅读图书", 1);
        sendStat("tushu", "bsreadbook", "本地阅读图书", null);
    }
    
    public static void sendStat(String appId, String funName, String info, String extraInfo) {
        try {
            // If encoding throws, the label is put into the URL unencoded.
            info = URLEncoder.encode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        String url = String.format(urlTemplate, 
                AppConfig.version, AppConfig.selectedIndex, 
                appId, funName, info);
        
        if (extraInfo != null) {
            // extraInfo is appended as it is, so it must already be in key=value form and
            // URL-encoded.
            url += "&" + extraInfo;
        }
        
        // A new thread per call keeps the network fetch off the caller's thread.
        new Thread(new UrlFetchRunnable(url)).start();
    }
}
