/*
 * Asks a server whether a newer build exists for a given title, and hands the caller's callback
 * either a download link or null. checkUpdate posts the map from buildParams through
 * LRHttpRequestAsyTask and reads the first object of the JSON array it gets back. Its url is
 * passed on only when the version in ext1 is above the installed version code, the url contains
 * ".apk", and ext4 is blank or lists this device's IMEI. Every other outcome, including parse
 * errors and a cancelled request, reports null.
 */
package com.jalmezo.master.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.jalmezo.master.callback.LRMasterHttpCallBack;
import com.jalmezo.master.http.LRHttpCallBack;
import com.jalmezo.master.http.LRHttpRequestAsyTask;
import com.jalmezo.master.http.LRMasterHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏更新检测
 */
public class UpdateUtil {

	public static void checkUpdate(Activity ct, String title, final LRMasterHttpCallBack callBack) {
		// A one-element array lets the anonymous callback assign the result, since captured locals
		// must be effectively final.
		final String[] p = new String[1];
		LRHttpRequestAsyTask mRequestAsyTask = LRHttpRequestAsyTask.newInstance();
		mRequestAsyTask.doPost(ct, LRMasterHttp.URL_UPDATE_GAME, buildParams(title), new LRHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject item = new JSONArray(response).getJSONObject(0);
					// An empty ext1 falls back to version 1, while a missing ext1, ext4 or url key
					// makes getString throw JSONException, which reports null.
					String sver = "1";
					if (!TextUtils.isEmpty(item.getString("ext1"))) {
						sver = item.getString("ext1");
					}
					String ext4 = item.getString("ext4");
					boolean isUpdate;
					if (ext4.trim().equals("")) {
						isUpdate = true;
					} else {
						// Only the full-width comma "，" separates entries, so "A，B" with IMEI "B"
						// allows the update, but "A,B" is one entry and matches neither.
						String[] imeis = ext4.split("，");
						String imei = DevicesUtil.getIMEI(ct);
						isUpdate = false;
						for (int i = 0; i < imeis.length; i++) {
							if (imei.equals(imeis[i])) {
								isUpdate = true;
							}
						}
					}
					int versionCode = DevicesUtil.getVersionCode(ct);
					// A non-numeric ext1 throws NumberFormatException, which is caught below
					// and reports null.
					int ver = Integer.valueOf(sver);
					// For example, ext1 "5" against versionCode 4 goes on to the url checks, while
					// ext1 "4" reports null.
					if (ver > versionCode) {
						String url = item.getString("url");
						if (url.contains(".apk")) {
							if (isUpdate) {
								p[0] = item.getString("url");
							} else {
								p[0] = null;
							}
						} else {
							p[0] = null;
						}
					} else {
						p[0] = null;
					}
				} catch (JSONException e) {
					p[0] = null;
				} catch (NumberFormatException e) {
					p[0] = null;
				}
				callBack.onResponse(p[0]);
			}

			@Override
			public void onCancel() {
				p[0] = null;
				callBack.onResponse(null);
			}
		});
	}

	public static Map<String, Object> buildParams(String title) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("do", "filter_data");
		// Spelled form-encoded; LRHttpRequestAsyTask encodes each value, so it is decoded here first.
		params.put("name", Uri.decode("%E5%AE%89%E5%8D%93SDK%E5%88%86%E6%B8%B8%E6%88%8F%E6%9B%B4%E6%96%B0"));
		params.put("postfix", "android_sdk_update");
		params.put("map[title]", title);

		return params;
	}
}
