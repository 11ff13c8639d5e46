/*
 * Sets out everything the library needs from a channel's ad SDK adapter. The adapter names its
 * channel, starts with an app id and says whether it can show ads yet. It shows and closes each ad
 * kind (interstitial, full-screen video, feed, float, rewarded, mixed and banner), reports results
 * through the callback interfaces and takes the activity's resume and pause.
 */
package com.vellalia.base;

import android.app.Activity;

import com.vellalia.base.callback.BannerAdCallback;
import com.vellalia.base.callback.InterAdCallback;
import com.vellalia.base.callback.MixedAdCallback;
import com.vellalia.base.callback.StimulateAdCallback;

/**
 * 渠道广告SDK的适配接口，由游戏在 InterMobAd.init 时传入
 */
public interface InterMobAdInf {
	String getSDK();
	void init(Activity activity, String appId);
	boolean canShow();
	void showInterstitialAd(String posId, String adId, int isNative, InterAdCallback callback);
	void showFullScreenVideoAd(String posId, String adId, InterAdCallback callback);
	void showFeedAd(String posId, String adId, int x, int y, int width, int height);
	void closeFeedAd();
	void showFloatAd(String posId, String adId);
	void closeFloatAd();
	void showStimulateAd(String posId, String adId, int x, int y, int width, int height, StimulateAdCallback callback);
	void hideStimulate();
	void closeStimulate(String adId);
	void showMixedAd(String posId, String adId, int isNative, MixedAdCallback callback);
	/**
	 * Of the two banner overloads, only this one carries a callback and the immediately flag; the
	 * three-argument form reports nothing back.
	 */
	void showBannerAd(String posId, String adId, int isNative, boolean immediately, BannerAdCallback callback);
	void showBannerAd(String posId, String adId, int isNative);
	void closeBanner();
	void onResume();
	void onPause();
}
