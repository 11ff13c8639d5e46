/*
 * Stand-in for the front of another ad channel (not the real one, no ad network behind it):
 * only the static members InterMobAd calls. It logs what it is asked, keeps whether its banner
 * shows and reports an interstitial as shown.
 */
package com.vellalia.base.other;

import com.vellalia.base.callback.InterAdCallback;

public class SuperInterAd {
	public static boolean bannerShown;

	public static void showInterstitialAd(boolean isForce, String adId, InterAdCallback callback){
		System.out.println("[SuperInterAd] showInterstitialAd("+isForce+", "+adId+")");
		callback.onShow();
	}

	public static void showBanner(String adId, boolean immediately){
		System.out.println("[SuperInterAd] showBanner("+adId+", "+immediately+")");
		bannerShown = true;
	}

	public static void closeBanner(){
		System.out.println("[SuperInterAd] closeBanner()");
		bannerShown = false;
	}

	public static void onResume(){
		System.out.println("[SuperInterAd] onResume()");
	}

	public static void onPause(){
		System.out.println("[SuperInterAd] onPause()");
	}
}
