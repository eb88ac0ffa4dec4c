/*
 * Sends each request with HttpURLConnection, as a GET or, when a body is given, as a POST of raw
 * bytes, and parses the JSON answer into a CloudResult; every public operation goes through
 * request. Upload queries append an MD5 of the file or string as file_md5 so the server can say
 * whether it needs the content. downloadFile also decodes the Base64 data into a file, and
 * exportBookmarks turns a book's bookmark rows into JSON without using the network.
 */
package com.elnoren.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.elnoren.cloud.CloudResult;
import com.elnoren.core.codec.Codec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud store's client. Every answer is a JSON object with the fields of CloudResult
 * (errorCode, responseType, updated, revision, data, shareStatus); uploads send the content as
 * the POST body; a downloaded file comes in data as Base64. A request that fails gives a result
 * whose errorCode is -1.
 */
public class CloudHttpClient {
	/**
	 * Both the MD5 input and the upload body are UTF-8 bytes.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public String fileMd5(String path) {
		try {
			// An unreadable file gives an empty hash, so the query still goes out with an empty
			// file_md5.
			return md5(read(new FileInputStream(path)));
		} catch (IOException e) {
			return "";
		}
	}

	public String stringMd5(String text) {
		// null gives the empty string, just as an unreadable file does.
		return text == null ? "" : md5(text.getBytes(UTF8));
	}

	/** Asks whether the server needs the file: 1 when its copy differs. */
	public int queryUpload(String url, String localPath) {
		// The url must already carry a query string, because the hash is joined to it with '&'.
		return request(url + "&file_md5=" + fileMd5(localPath), null).responseType;
	}

	public int queryDataUpload(String url, String data) {
		return request(url + "&file_md5=" + stringMd5(data), null).responseType;
	}

	public CloudResult uploadFile(String url, String localPath) {
		try {
			// The whole file is read into memory and sent as the body.
			return request(url, read(new FileInputStream(localPath)));
		} catch (IOException e) {
			// A file that cannot be read gives a fresh CloudResult, and no request is made.
			return new CloudResult();
		}
	}

	/** saveName is not sent: the server keeps the data by user and book. */
	public CloudResult uploadData(String url, String data, String saveName) {
		// data must not be null, since getBytes is called on it.
		return request(url, data.getBytes(UTF8));
	}

	/**
	 * queryList, queryStatus, requestUpdate and downloadData are all plain GETs; they differ only
	 * in what the server puts in the result.
	 */
	public CloudResult queryList(String url) {
		return request(url, null);
	}

	public CloudResult queryStatus(String url) {
		return request(url, null);
	}

	public CloudResult requestUpdate(String url) {
		return request(url, null);
	}

	public CloudResult downloadData(String url) {
		return request(url, null);
	}

	public CloudResult downloadShareFile(String url, String savePath) {
		return downloadFile(url, savePath);
	}

	/** Writes the file the server sends (when updated is 1) to savePath. */
	public CloudResult downloadFile(String url, String savePath) {
		CloudResult result = request(url, null);
		// Only a successful answer with updated 1 and some data writes the file; otherwise the
		// result comes back unchanged.
		if (result.errorCode == 0 && result.updated == 1 && result.data != null) {
			File file = new File(savePath);
			// getParentFile needs savePath to name a parent folder.
			file.getParentFile().mkdirs();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(Base64.decode(result.data, Base64.DEFAULT));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// A failed write turns the server's success into errorCode -1.
				result.errorCode = -1;
			}
		}
		return result;
	}

	/**
	 * The book's rows of bookMark as the JSON text that CloudSyncService.importBookmarks reads:
	 * bmtype 0 is the reading position (no title), 1 a named bookmark.
	 */
	public String exportBookmarks(SQLiteDatabase db, String ssid) {
		JSONArray list = new JSONArray();
		// Rows come in insertion order, with _id breaking ties, so the export keeps the order of
		// the bookmarks.
		Cursor c = db.query("bookMark", new String[] { "title", "pageType", "pageNo", "remark", "fontType", "fontNo" },
				"ssid=?", new String[] { ssid }, null, null, "insertTime, _id");
		try {
			while (c.moveToNext()) {
				// A null title marks the reading position, written as bmtype 0 with title "".
				// Example: a row titled "Ch 2" on page type 6, page 14 gives bmtype 1, title "Ch
				// 2", page_type 6, page_no 14.
				list.put(new JSONObject().put("bmtype", c.isNull(0) ? 0 : 1).put("title", text(c, 0))
						.put("page_type", c.getInt(1)).put("page_no", c.getInt(2)).put("remark", text(c, 3))
						.put("font_type", text(c, 4)).put("font_no", c.getInt(5)));
			}
		} catch (JSONException e) {
			// The keys are fixed literals, so the checked exception is rethrown unchecked rather
			// than handled.
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list.toString();
	}

	private static String text(Cursor c, int column) {
		// A null column becomes "", so no JSON value is null.
		return c.isNull(column) ? "" : c.getString(column);
	}

	protected CloudResult request(String url, byte[] body) {
		CloudResult result = new CloudResult();
		try {
			// Opening and reading throw IOException, which getInputStream also throws for an HTTP
			// error status; the catch below turns both into errorCode -1.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (body != null) {
					// Enabling output makes the request a POST.
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					// The body must be written and closed before getInputStream sends the request
					// and reads the answer.
					out.close();
				}
				JSONObject json = new JSONObject(new String(read(connection.getInputStream()), UTF8));
				// errorCode is required: a missing one throws and ends as -1. The other fields
				// default to 0, and data defaults to null.
				result.errorCode = json.getInt("errorCode");
				result.responseType = json.optInt("responseType");
				result.updated = json.optInt("updated");
				result.revision = json.optInt("revision");
				result.data = json.optString("data", null);
				result.shareStatus = json.optInt("shareStatus");
			} finally {
				// The connection is released on every path.
				connection.disconnect();
			}
		} catch (IOException | JSONException e) {
			result.errorCode = -1;
		}
		return result;
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the stream in 8 KB chunks until its end.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is always closed, including the FileInputStreams that callers open and
			// pass in.
			in.close();
		}
	}

	private static String md5(byte[] bytes) {
		// The hash bytes from Codec become a String in the platform's default charset.
		return new String(Codec.getCodec("MD5").encode(bytes));
	}
}
