/*
 * Sends statistics events through the sendStat method inherited from TongStats.
 */
package com.obneren.update;

import com.gartetor.util.TextHelper;
import com.gartetor.util.TongStats;

public class ScanEventLogger extends TongStats {
	
	public static void logScanBook(String bookNum, String machineId) {
		// Blank values are sent as the text null, e.g. an empty bookNum with machineId 200 gives
		// bookNum=null&machineId=200.
		logEvent("gede4mobile", "scanningBook", "扫描图书", 
				String.format("bookNum=%s&machineId=%s", (TextHelper.isBlank(bookNum) ? "null" : bookNum),
						(TextHelper.isBlank(machineId) ? "null" : machineId)));
	}
	
	public static void logEvent(String category, String action, String label, String values) {
		sendStat(category, action, label, values);
	}
}
