/*
 * Looks up a resource id by name and type inside the app's own package; getIdentifier gives 0 when
 * no such resource exists.
 */
package com.vellalia.base.utils;

import android.content.Context;

/**
 * 按名称查找资源id，库不依赖 R 类
 */
public class ResourceUtil {

	public static int getStyleId(Context context, String name){
		return getId(context, name, "style");
	}

	public static int getLayoutId(Context context, String name){
		return getId(context, name, "layout");
	}

	private static int getId(Context context, String name, String type){
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
