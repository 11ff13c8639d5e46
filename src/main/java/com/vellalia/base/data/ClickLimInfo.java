/*
 * Asks the server for the click-limit state by POSTing qd, appid, ver and the package name to
 * gmUrl + "/getClickLimit", then stores its three fields in the library's preferences. The request
 * runs asynchronously: nothing is stored when the call returns, only later in onSuccess. A failure
 * or an empty body only logs and leaves the stored values as they were.
 */
package com.vellalia.base.data;

import android.app.Activity;
import android.util.Log;

import com.vellalia.base.MobAd;
import com.vellalia.base.utils.SPUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击限制状态：isOverlay、isBannerPermanent、isShowBannerAgain
 */
public class ClickLimInfo {
	private static String TAG = "system.out";

	public static void getClickLimit(final Activity activity, String qd, String ver, String gmUrl){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("qd", qd);
		// Read from MobAd.mAppid, so MobAd.init must run first for the right app id to be sent.
		params.put("appid", MobAd.mAppid);
		params.put("ver", ver);
		params.put("packname", activity.getPackageName());
		client.setTimeout(10000);
		String url = gmUrl + "/getClickLimit";
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.i(TAG, "getClickLimit: "+response);
				if(response == null || "".equals(response)){
					return;
				}
				try{
					// All three fields are parsed before the first write, so a missing or mistyped
					// key throws into the catch and no value changes.
					JSONObject obj = new JSONObject(response);
					int isOverlay = obj.getInt("isOverlay");
					int isBannerPermanent = obj.getInt("isBannerPermanent");
					boolean isShowBannerAgain = obj.getBoolean("isShowBannerAgain");
					SPUtil.setIntSP(activity, "isOverlay", isOverlay);
					SPUtil.setIntSP(activity, "isBannerPermanent", isBannerPermanent);
					SPUtil.setBooleanSP(activity, "isShowBannerAgain", isShowBannerAgain);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				Log.i(TAG, "getClickLimit onFailure: "+throwable.getMessage());
			}
		};
		client.post(url, params, responseHandler);
	}
}
