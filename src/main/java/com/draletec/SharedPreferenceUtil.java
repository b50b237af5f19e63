/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed put or
 * get from the runtime class of the value or of the default. Only Integer, Long, Float, Boolean
 * and String are accepted; any other type throws IllegalArgumentException.
 */
package com.draletec;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	
	public static void savePreference(Context ctx, String key, Object value) {
		// A null value is ignored, so null cannot be used to clear a key.
		if (value == null) {
			return;
		}
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof String) {
			editor.putString(key, String.valueOf(value));
		} else {
			throw new IllegalArgumentException("不能存储这种类型");
		}
		
		// commit writes synchronously on the calling thread, so the value is saved by the time
		// this returns.
		editor.commit();
	}
	
	public static Object getPreference(Context ctx, String key, Object defaultValue) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
		// The default's class picks the getter, so a null default throws IllegalArgumentException.
		// Reading a key that was stored as a different type makes the platform getter throw
		// ClassCastException.
		if (defaultValue instanceof Integer) {
			return sharedPreferences.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sharedPreferences.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sharedPreferences.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof String) {
			return sharedPreferences.getString(key, String.valueOf(defaultValue));
		} else {
			throw new IllegalArgumentException("不能得到这种类型");
		}
	}
	
	public static boolean contains(Context ctx, String key) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
		return sharedPreferences.contains(key);
	}
	
}
