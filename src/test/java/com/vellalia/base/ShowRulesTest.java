/*
 * Checks the rules of checkShowAd one field at a time on the shared answer: launches for conType
 * 1, level for conType 2, the interval after a show, the hours in period and isOverlay by channel.
 * It also checks the daily banner limit and that a missing or unparseable answer refuses every
 * show.
 */
package com.vellalia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** The rules of checkShowAd, the daily banner limit and the error paths of init. */
public class ShowRulesTest extends GameTestBase {

	@Test
	public void conTypeOneWaitsForEnoughLaunches() throws Exception {
		JSONObject answer = answer();
		// atimes 2 needs two launches: init stored 1, and a second MobAd.init makes it 2.
		position(answer, "INTER_AD_1").put("atimes", 2);
		init("demo", answer);
		assertFalse(ad.checkShowAd("INTER_AD_1"));
		MobAd.getInstance().init(activity, "test");
		assertTrue(ad.checkShowAd("INTER_AD_1"));
	}

	@Test
	public void conTypeTwoWaitsForTheLevel() throws Exception {
		JSONObject answer = answer();
		// Compares dups with dup 3: 2 is refused and 3 is allowed.
		position(answer, "INTER_AD_1").put("conType", 2).put("dup", 3);
		init("demo", answer);
		MobAd.getInstance().setDups(2);
		assertFalse(ad.checkShowAd("INTER_AD_1"));
		MobAd.getInstance().setDups(3);
		assertTrue(ad.checkShowAd("INTER_AD_1"));
	}

	@Test
	public void aShowBlocksThePositionForItsInterval() throws Exception {
		JSONObject answer = answer();
		position(answer, "INTER_AD_1").put("interval", 60);
		init("demo", answer);
		ad.showInterstitialAd(false, "INTER_AD_1", null);
		ad.showInterstitialAd(false, "INTER_AD_1", null);
		assertEquals(List.of("init(app-42)", "showInterstitialAd(inter-1, INTER_AD_1, 1)"), sdk.calls);
	}

	@Test
	public void periodAllowsOnlyItsListedHours() throws Exception {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		JSONObject answer = answer();
		// Hours are taken modulo 24, so the test works at any hour: at hour 23, INTER_AD_1 gets
		// "0,1" and FLOAT_AD gets "0,23", which holds the current hour.
		position(answer, "INTER_AD_1").put("period", (hour+1)%24+","+(hour+2)%24);
		position(answer, "FEED_AD").put("period", "1"+hour);
		position(answer, "FLOAT_AD").put("period", (hour+1)%24+","+hour);
		init("demo", answer);
		assertFalse(ad.checkShowAd("INTER_AD_1"));
		assertFalse(ad.checkShowAd("FEED_AD"));
		assertTrue(ad.checkShowAd("FLOAT_AD"));
	}

	@Test
	public void overlayZeroBlocksOnlyChannelsOutsideTheOfficialOnes() throws Exception {
		JSONObject noOverlay = new JSONObject(CLICK_LIMIT).put("isOverlay", 0);
		init("demo", answer(), noOverlay, () -> sdk.canShow() && stored("isOverlay"));
		assertFalse(ad.checkShowAd("INTER_AD_1"));
		ad.stopBannerTimer();
		// Only waits for the SDK, because isOverlay is already stored from the first init.
		init("huawei", answer(), noOverlay, () -> sdk.canShow());
		assertTrue(ad.checkShowAd("INTER_AD_1"));
	}

	@Test
	public void bannerStopsAtTheDailyLimitOutsideTheOfficialChannels() throws Exception {
		init("demo", answer());
		for(int i = 0; i < 3; i++){
			InterMobAd.showBanner(false);
		}
		// showTimesLim 2 stops the third demo banner: two counted shows and three SDK calls, init
		// included.
		assertEquals(2, MobAd.getInstance().getAdCounts("demo", true, true));
		assertEquals(3, sdk.calls.size());
		ad.stopBannerTimer();
		init("vivo", answer());
		for(int i = 0; i < 3; i++){
			InterMobAd.showBanner(false);
		}
		assertEquals(3, MobAd.getInstance().getAdCounts("vivo", true, true));
	}

	@Test
	public void anUnknownAppOrBadSettingsLeaveEveryShowRefused() throws Exception {
		for(Object settings : new Object[]{null, "{not json"}){
			// A null answer leaves the channel out of the file, so the server sends an empty body,
			// and the string arrives as unparseable text. The readiness check stays false, so each
			// round waits the full 5 seconds.
			init("demo", settings, new JSONObject(CLICK_LIMIT), () -> false);
			ad.showInterstitialAd(false, "INTER_AD_1", null);
			ad.showFullScreenVideoAd("VIDEO_AD", new Heard());
			ad.showMixedAd("MIXED_AD", new Heard());
			assertEquals(List.of(), sdk.calls);
		}
		// In each round the interstitial has no callback, the video hears onSkip and the mixed ad
		// hears videoError.
		assertEquals(List.of("onSkip", "videoError", "onSkip", "videoError"), heard);
	}
}
