/*
 * Runs each public job of InterMobAd the way a game calls it, against the recording channel SDK:
 * the settings fetch, every ad kind, the banner timer, the click-limit refresh, the ad mask and
 * lifecycle forwarding. Every test calls init first, so sdk.calls starts with init(app-42) and the
 * job's first call sits at index 1.
 */
package com.vellalia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.vellalia.base.other.SuperInterAd;
import com.vellalia.base.other.ThirdInterAd;
import com.vellalia.base.utils.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** One test a job, through InterMobAd as a game calls it. */
public class InterMobAdJobsTest extends GameTestBase {

	@Test
	public void initFetchesSettingsStoresThemAndInitialisesTheSdk() throws Exception {
		// Values unlike the preference defaults, so each stored field shows it came from the
		// answer.
		JSONObject clickLimit = new JSONObject("{\"isOverlay\": 1, \"isBannerPermanent\": 1, \"isShowBannerAgain\": true}");
		init("demo", answer(), clickLimit, () -> sdk.canShow() && stored("isOverlay"));
		assertEquals(List.of("init(app-42)"), sdk.calls);
		// Keys taken from the answer, several ending in the channel name; only their presence is
		// checked.
		for(String key : new String[]{"interstitias_demo", "crack_demo", "vivo_banner_ad", "bannerCount_demo", "interCount_demo", "mBanners_demo", "mInters_demo", "splash_posId"}){
			assertTrue(key, stored(key));
		}
		assertEquals(2, SPUtil.getIntSP(activity, "clickType"));
		assertEquals(1, SPUtil.getIntSP(activity, "isOverlay"));
		assertEquals(1, SPUtil.getIntSP(activity, "isBannerPermanent"));
		assertTrue(SPUtil.getBooleanSP(activity, "isShowBannerAgain"));
	}

	@Test
	public void interstitialReachesTheSdkAndCountsTodaysShow() throws Exception {
		init("demo", answer());
		ad.showInterstitialAd(false, "INTER_AD_1", new Heard());
		assertEquals("showInterstitialAd(inter-1, INTER_AD_1, 1)", sdk.calls.get(1));
		// The show counts as today's interstitial show for channel demo.
		assertEquals(1, MobAd.getInstance().getAdCounts("demo", false, true));
	}

	@Test
	public void fullScreenVideoShowsAndAClosedPositionSkips() throws Exception {
		init("demo", answer());
		ad.showFullScreenVideoAd("VIDEO_AD", new Heard());
		ad.showFullScreenVideoAd("CLOSED_AD", new Heard());
		assertEquals("showFullScreenVideoAd(video-1, VIDEO_AD)", sdk.calls.get(1));
		// The open position hears onShow from the SDK; the closed one (open 0) hears onSkip.
		assertEquals(List.of("onShow", "onSkip"), heard);
	}

	@Test
	public void feedAdShowsAndCloses() throws Exception {
		init("demo", answer());
		ad.showFeedAd("FEED_AD", 10, 20, 300, 200);
		assertEquals("showFeedAd(feed-1, FEED_AD, 10, 20, 300, 200)", sdk.calls.get(1));
		ad.closeFeedAd();
		assertFalse(sdk.showing.contains("feed"));
	}

	@Test
	public void floatAdShowsAndCloses() throws Exception {
		init("demo", answer());
		ad.showFloatAd("FLOAT_AD");
		assertTrue(sdk.showing.contains("float"));
		ad.closeFloatAd();
		assertEquals(List.of("init(app-42)", "showFloatAd(float-1, FLOAT_AD)", "closeFloatAd()"), sdk.calls);
	}

	@Test
	public void rewardedAdShowsWithItsSizeAndRewards() throws Exception {
		init("demo", answer());
		ad.showStimulateAd("STIMULATE_AD", 0, 0, 720, 1280, new Heard());
		ad.hideStimulate();
		ad.closeStimulate("STIMULATE_AD");
		assertEquals(List.of("init(app-42)", "showStimulateAd(stimulate-1, STIMULATE_AD, 0, 0, 720, 1280)",
				"hideStimulate()", "closeStimulate(STIMULATE_AD)"), sdk.calls);
		// onReward comes from the SDK during the show; hide and close add no callback.
		assertEquals(List.of("onReward"), heard);
	}

	@Test
	public void mixedAdShowsAndAClosedOneAnswersVideoError() throws Exception {
		init("demo", answer());
		// Taken from the top-level mixeds map, not from the position's posId.
		assertEquals("mixed-video-1", ad.getMixedAdId("MIXED_AD"));
		ad.showMixedAd("MIXED_AD", new Heard());
		ad.showMixedAd("CLOSED_AD", new Heard());
		assertEquals("showMixedAd(mixed-1, MIXED_AD, 0)", sdk.calls.get(1));
		// Only the closed position calls back; the open show is recorded without a callback.
		assertEquals(List.of("videoError"), heard);
	}

	@Test
	public void bannerTimerShowsTheBannerAndStopClosesEveryBanner() throws Exception {
		JSONObject answer = answer();
		answer.getJSONObject("global").put("bannerCount", 2);
		// A second banner position that is closed; the timer is still expected to show
		// BANNER_AD_1.
		answer.getJSONObject("interstitias").put("BANNER_AD_2", new JSONObject("{\"open\": 0, \"posId\": \"banner-2\"}"));
		// mBanners is static, so it is cleared before init and not left over from an earlier test.
		InterMobAd.mBanners = null;
		init("oppo", answer);
		// Allows up to 12 seconds of real time for the banner timer to fire.
		idleUntil(12000, () -> sdk.showing.contains("banner"));
		assertTrue(sdk.calls.contains("showBannerAd(banner-1, BANNER_AD_1, 0, false)"));
		ad.closeBanner();
		assertFalse(sdk.showing.contains("banner"));
		// This call reaches the SDK's three-argument overload, which has no callback.
		ad.showBanner("BANNER_AD_1");
		assertTrue(sdk.calls.contains("showBannerAd(banner-1, BANNER_AD_1, 0)"));
		// Marks the other two channel fronts as showing, so the assertion can see stopBannerTimer
		// close them.
		SuperInterAd.bannerShown = ThirdInterAd.bannerShown = true;
		ad.stopBannerTimer();
		assertFalse(sdk.showing.contains("banner") || SuperInterAd.bannerShown || ThirdInterAd.bannerShown);
	}

	@Test
	public void timerFetchesTheClickLimitAgainWhileAsked() throws Exception {
		init("demo", answer());
		// The file is rewritten after init, so only a later timed fetch can store
		// isShowBannerAgain as true.
		ad.setRequestClickLimInfoState(true);
		writeApp("demo", answer(), new JSONObject(CLICK_LIMIT).put("isShowBannerAgain", true));
		idleUntil(12000, () -> SPUtil.getBooleanSP(activity, "isShowBannerAgain"));
		assertTrue(SPUtil.getBooleanSP(activity, "isShowBannerAgain"));
	}

	@Test
	public void adMaskShowsOnlyWhenTheClickRateIsOverItsLimit() throws Exception {
		JSONObject answer = answer();
		// Limit of 50 percent: one show with no clicks gives a rate of 0 and no mask; one click
		// then makes 1*100/1 = 100, which is over the limit.
		position(answer, "INTER_AD_1").put("clickRateLim", 50);
		init("demo", answer);
		ad.showInterstitialAd(false, "INTER_AD_1", null);
		InterMobAd.showAdMask();
		assertNull(ShadowDialog.getLatestDialog());

		MobAd.getInstance().savePosCounts("INTER_AD_1", false);
		// The mask appears only after checkShowAd runs again with the new rate, so the order
		// click, check, mask matters.
		ad.checkShowAd("INTER_AD_1");
		InterMobAd.showAdMask();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup content = dialog.findViewById(android.R.id.content);
		// The mask's first child has a black background with alpha 0x99.
		assertEquals(0x99000000, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void lifecycleReachesTheSdkAndPositionIdsResolve() throws Exception {
		init("demo", answer());
		ad.onPause();
		ad.onResume();
		assertEquals(List.of("init(app-42)", "onPause()", "onResume()"), sdk.calls);
		assertEquals("inter-1", ad.getAdPosId("INTER_AD_1"));
	}
}
