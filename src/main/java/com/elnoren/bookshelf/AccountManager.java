/*
 * Reads the account kept in the "account" preferences and passes it on through AccountConfig's
 * static fields. prepareProtocol sets the username and password that a book server uses.
 * refreshPath fetches a new token on a worker thread, then hands control back to the main thread
 * through the given callback.
 */
package com.elnoren.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;
import com.gartetor.util.HttpUtil;
import com.obneren.ebook.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Stand-in for the sign-in service: no sign-in screen exists. The login name, user id and
 * password are kept in the app's preferences ("account"); an empty name is a guest. The session
 * token of the path server is renewed with GET DOWNLOAD_HOST/login?user=.., which answers
 * {"token":".."}.
 */
public final class AccountManager {
	/**
	 * Eagerly created singleton with no state of its own, so every value is read fresh from
	 * preferences on each call.
	 */
	private static final AccountManager INSTANCE = new AccountManager();

	public static AccountManager getInstance() {
		return INSTANCE;
	}

	private static SharedPreferences account(Context context) {
		return context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public String getLoginName(Context context) {
		return account(context).getString("loginName", "");
	}

	public String getUserId(Context context) {
		return account(context).getString("userId", "");
	}

	/** Adding books from a store needs the sign-in service, which is not here. */
	public void openAddBook(Activity activity) {
		Toast.makeText(activity, R.string.sign_in_missing, Toast.LENGTH_SHORT).show();
	}

	/** The signed-in user's credentials for the book server of a plain protocol. */
	public void prepareProtocol(Context context, String bookProtocol) {
		String name = getLoginName(context);
		// An empty login name becomes a null username, so a guest sends no user name; the password
		// is null when none is stored.
		AccountConfig.username = name.length() == 0 ? null : name;
		AccountConfig.password = account(context).getString("password", null);
	}

	/** Renews the path server session, then calls back on the main thread. */
	public void refreshPath(final Context context, Book book, final PathExpiredCallback callback) {
		// A guest is sent as "unRegister"; otherwise the user id and name are joined with an
		// underscore, so id 42 and name ann give 42_ann.
		final String user = getLoginName(context).length() == 0 ? "unRegister" : getUserId(context) + "_"
				+ getLoginName(context);
		new Thread() {
			@Override
			public void run() {
				try {
					String answer = HttpUtil.httpGet(AccountConfig.DOWNLOAD_HOST + "/login?user="
							+ URLEncoder.encode(user, "UTF-8"));
					// A null answer, or one without a token, leaves the token null.
					AccountConfig.token = answer == null ? null : new JSONObject(answer).optString("token", null);
				} catch (JSONException | java.io.UnsupportedEncodingException e) {
					AccountConfig.token = null;
				}
				// The callback is posted even when renewal failed, so the caller always gets its
				// retry, then with a null token.
				new Handler(Looper.getMainLooper()).post(callback);
			}
		}.start();
	}
}
