/*
 * Stand-in for the front of a third ad channel (not the real one, no ad network behind it):
 * only the static member InterMobAd calls. It logs it and keeps whether its banner shows.
 */
package com.vellalia.base.other;

public class ThirdInterAd {
	public static boolean bannerShown;

	public static void closeBanner(){
		System.out.println("[ThirdInterAd] closeBanner()");
		bannerShown = false;
	}
}
