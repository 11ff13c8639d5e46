/*
 * Stand-in for a channel's ad SDK adapter (no ad network behind it): implements InterMobAdInf
 * for the channel name it is given. It logs and records each call, keeps which ads show, reports
 * shows through the callbacks and records each show with MobAd.savePosCounts as an adapter does.
 */
package com.vellalia.stub;

import android.app.Activity;

import com.vellalia.base.InterMobAdInf;
import com.vellalia.base.MobAd;
import com.vellalia.base.callback.BannerAdCallback;
import com.vellalia.base.callback.InterAdCallback;
import com.vellalia.base.callback.MixedAdCallback;
import com.vellalia.base.callback.StimulateAdCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelAdSdk implements InterMobAdInf {
	private final String sdk;
	private boolean initialised;
	public final List<String> calls = new ArrayList<>();
	public final Set<String> showing = new HashSet<>();

	public ChannelAdSdk(String sdk){
		this.sdk = sdk;
	}

	private void log(String call){
		calls.add(call);
		System.out.println("["+sdk+" ad SDK] "+call);
	}

	private void shown(String kind, String adId){
		showing.add(kind);
		MobAd.getInstance().savePosCounts(adId, true);
	}

	@Override
	public String getSDK(){
		return sdk;
	}

	@Override
	public void init(Activity activity, String appId){
		log("init("+appId+")");
		initialised = true;
	}

	@Override
	public boolean canShow(){
		return initialised;
	}

	@Override
	public void showInterstitialAd(String posId, String adId, int isNative, InterAdCallback callback){
		log("showInterstitialAd("+posId+", "+adId+", "+isNative+")");
		shown("interstitial", adId);
		callback.onShow();
	}

	@Override
	public void showFullScreenVideoAd(String posId, String adId, InterAdCallback callback){
		log("showFullScreenVideoAd("+posId+", "+adId+")");
		shown("video", adId);
		callback.onShow();
	}

	@Override
	public void showFeedAd(String posId, String adId, int x, int y, int width, int height){
		log("showFeedAd("+posId+", "+adId+", "+x+", "+y+", "+width+", "+height+")");
		shown("feed", adId);
	}

	@Override
	public void closeFeedAd(){
		log("closeFeedAd()");
		showing.remove("feed");
	}

	@Override
	public void showFloatAd(String posId, String adId){
		log("showFloatAd("+posId+", "+adId+")");
		shown("float", adId);
	}

	@Override
	public void closeFloatAd(){
		log("closeFloatAd()");
		showing.remove("float");
	}

	@Override
	public void showStimulateAd(String posId, String adId, int x, int y, int width, int height, StimulateAdCallback callback){
		log("showStimulateAd("+posId+", "+adId+", "+x+", "+y+", "+width+", "+height+")");
		shown("stimulate", adId);
		callback.onReward();
	}

	@Override
	public void hideStimulate(){
		log("hideStimulate()");
		showing.remove("stimulate");
	}

	@Override
	public void closeStimulate(String adId){
		log("closeStimulate("+adId+")");
		showing.remove("stimulate");
	}

	@Override
	public void showMixedAd(String posId, String adId, int isNative, MixedAdCallback callback){
		log("showMixedAd("+posId+", "+adId+", "+isNative+")");
		shown("mixed", adId);
	}

	@Override
	public void showBannerAd(String posId, String adId, int isNative, boolean immediately, BannerAdCallback callback){
		log("showBannerAd("+posId+", "+adId+", "+isNative+", "+immediately+")");
		shown("banner", adId);
		callback.onBannerShow();
	}

	@Override
	public void showBannerAd(String posId, String adId, int isNative){
		log("showBannerAd("+posId+", "+adId+", "+isNative+")");
		shown("banner", adId);
	}

	@Override
	public void closeBanner(){
		log("closeBanner()");
		showing.remove("banner");
	}

	@Override
	public void onResume(){
		log("onResume()");
	}

	@Override
	public void onPause(){
		log("onPause()");
	}
}
