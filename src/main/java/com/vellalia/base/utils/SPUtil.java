/*
 * Typed reads and writes over one private preferences file; a key that was never written reads as
 * 0, 0L or false. Writes use apply, which updates the in-memory values at once and saves to disk
 * in the background, so a read right after a set already sees the new value.
 */
package com.vellalia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告库的本地存储，所有数据保存在同一个 SharedPreferences 文件中
 */
public class SPUtil {
	/**
	 * GameTestBase.stored opens this file by the same name, so the two must stay equal.
	 */
	private static final String SP_NAME = "vellalia_ad";

	private static SharedPreferences getSP(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntSP(Context context, String key){
		return getSP(context).getInt(key, 0);
	}

	public static void setIntSP(Context context, String key, int value){
		getSP(context).edit().putInt(key, value).apply();
	}

	public static long getLongSP(Context context, String key){
		return getSP(context).getLong(key, 0);
	}

	public static void setLongSP(Context context, String key, long value){
		getSP(context).edit().putLong(key, value).apply();
	}

	public static void setStringSP(Context context, String key, String value){
		getSP(context).edit().putString(key, value).apply();
	}

	public static boolean getBooleanSP(Context context, String key){
		return getSP(context).getBoolean(key, false);
	}

	public static void setBooleanSP(Context context, String key, boolean value){
		getSP(context).edit().putBoolean(key, value).apply();
	}

	public static void removeSP(Context context, String key){
		getSP(context).edit().remove(key).apply();
	}
}
