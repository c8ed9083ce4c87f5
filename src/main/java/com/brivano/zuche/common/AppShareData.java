/*
 * Wraps one private SharedPreferences file, app_share_data, with typed getters and setters keyed
 * by string; each setter opens its own editor and saves a single key with apply.
 */
package com.brivano.zuche.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences）
 */
public class AppShareData {

	private final SharedPreferences mShare;

	public AppShareData(Context context) {
		mShare = context.getSharedPreferences("app_share_data", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// Missing keys read as "", so callers can test length() without a null check.
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return mShare.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mShare.getInt(key, defValue);
	}

	public long getLong(String key) {
		return mShare.getLong(key, 0);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mShare.getBoolean(key, defValue);
	}

	public void setData(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after this call already sees the new value.
		mShare.edit().putString(key, value).apply();
	}

	public void setData(String key, int value) {
		mShare.edit().putInt(key, value).apply();
	}

	public void setData(String key, long value) {
		mShare.edit().putLong(key, value).apply();
	}

	public void setData(String key, boolean value) {
		mShare.edit().putBoolean(key, value).apply();
	}
}
