/*
 * Holds fixed integer resource ids for drawables used by the download notifications and other
 * screens; three are assigned in a static block and the rest inline.
 */
package com.elnoren.download.client;

public final class DrawableIds {
    static  {
    	book_dl_complete =2130837527;
    	book_dl_notify =2130837529;
    	book_dl_error =2130837528;
    }
    
    public static final int book_dl_complete;
    
    public static final int book_dl_error;
    
    public static final int book_dl_notify;
    
    public static final int ic_launcher = 2130837649;
    
    
    public static final int ic_path=2130837651;
    
    
    public static final int xlistview_arrow=2130837945;
    
}
