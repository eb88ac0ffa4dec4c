/*
 * Background job that fetches the server version into Global and compares it with the installed
 * versionName. It yields -1 when no server version arrived, 1 when the server's version is newer
 * and 0 otherwise. The result reaches the listener as a string after the job ends.
 */
package com.obneren.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elnoren.core.support.StringUtils;
import com.elnoren.other.document.Global;
import com.gartetor.task.AsyncWorker;
import com.gartetor.task.ResultListener;
import com.gartetor.util.LogUtil;

public class VersionCheckTask extends AsyncWorker<String, Void, Integer> {
	
	private ResultListener listener;
	private Context context;

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public VersionCheckTask(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		ApiResponseParser.fetchVersionInfo("http://m.reader.example/api/app/showVersion.jspx?type=gede-android-mobile");
		return compareVersion();
	}

	private int compareVersion() {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Only the first space-separated word counts, e.g. 2.1.0 beta becomes 2.1.0.
			versionName = versionName.split(" ")[0];
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.debug("wsg", "AppInfo.verName:" + Global.verName + ", local version:" + versionName);
		if (StringUtils.isEmpty(Global.verName)) {
			return -1;
		} else if (Global.verName.equals(versionName)) {
			return 0;
		} else if (isNewerVersion(versionName)) {
			return 1;
		}
		// An older server version also gives 0, so no dialog appears.
		return 0;
	}
	
	/**
	 * Compares the dot-separated parts as integers up to the shorter length, so 2.10 is newer than
	 * 2.9. When all shared parts match, the version with more parts wins, e.g. server 2.1.1 beats
	 * local 2.1.
	 */
	private boolean isNewerVersion(String version) {
		boolean greater = false;
		int flag = -1;
		String[] localVersions = version.split("\\.");
		String[] serverVersions = Global.verName.split("\\.");
		int loop = serverVersions.length > localVersions.length ? localVersions.length : serverVersions.length;
		for (int i = 0; i < loop; i++) {
			if(Integer.parseInt(serverVersions[i]) > Integer.parseInt(localVersions[i])) {
				flag = i;
				greater = true;
				break;
			} else if (Integer.parseInt(serverVersions[i]) < Integer.parseInt(localVersions[i])) {
				flag = i;
				break;
			}
		}
		// all shared parts equal: the longer version string is the newer one
		if (flag == -1) {
			greater = serverVersions.length > localVersions.length;
		} 
		return greater;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.deliver(result.toString());
		}
	}

	
}
