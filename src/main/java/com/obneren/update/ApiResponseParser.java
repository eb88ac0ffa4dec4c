/*
 * Fetches JSON over HTTP and parses two kinds of response. A book search fills a SearchResultInfo.
 * Version info goes into static fields of Global, which the update dialog and its download button
 * read later.
 */
package com.obneren.update;

import com.elnoren.other.document.Global;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser {
	
	public static int parseSearchResult(String url, SearchResultInfo result) {
		// Stays 0 when the request returns null or the JSON cannot be parsed, so callers see the
		// same code as a server-side failure.
		int resultCode = 0;
		String json = HttpUtil.httpGet(url);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				resultCode = jsonObject.optInt("result", 0);
				if (resultCode == 1) {
					JSONObject msg = jsonObject.getJSONObject("msg");
					result.setAuthor(msg.optString("author"));
					result.setTitle(msg.optString("title"));
					result.setCover(msg.optString("cover"));
					result.setPath(msg.optString("path"));
					result.setBookNum(msg.optString("bookNum"));
					result.setPageNum(msg.optInt("pageNum"));
				} else {
					result.setErrorMsg(jsonObject.optString("errorMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	public static void fetchVersionInfo(String url) {
		// Reset first, so a failed fetch leaves verName empty, which VersionCheckTask reports as
		// -1.
		Global.verName = "";
		Global.updateInfo = "";
		try {
			String json = HttpUtil.httpGet(url);
			if (json != null) {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					Global.downloadUrl = jsonObject.optString("downloadurl");
					Global.verName = jsonObject.optString("version");
				}
				JSONArray msgArray = jsonObject.optJSONArray("message");
				if (msgArray != null) {
					for (int i = 0, length = msgArray.length(); i < length; i++) {
						// Each message line gets a trailing newline, e.g. items a and b give a,
						// newline, b, newline.
						Global.updateInfo += msgArray.optString(i);
						Global.updateInfo += "\n";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
