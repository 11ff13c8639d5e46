/*
 * Set-up shared by the InterMobAd tests. Each test gets a fresh Activity and a config server on a
 * free loopback port that serves a temporary folder. A test writes test.json with one channel's
 * settings answer and a click-limit answer, then starts MobAd and InterMobAd as a game does. Both
 * answers come over HTTP on other threads, so init idles the main looper and polls a readiness
 * check. After each test the banner timer stops and the server shuts down.
 */
package com.vellalia.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.vellalia.base.callback.InterAdCallback;
import com.vellalia.base.callback.MixedAdCallback;
import com.vellalia.base.callback.StimulateAdCallback;
import com.vellalia.stub.ChannelAdSdk;
import com.vellalia.stub.ConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game's launch: the config server replacement on loopback serves the app file a test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * The default settings answer, with one entry per ad position under interstitias; tests copy
	 * it through answer() and change single fields through position().
	 */
	static final String ANSWER = """
		{"global": {"appId": "app-42", "bannerCount": 1, "interCount": 1, "clickType": 2},
		 "crack": {"mode": 1}, "vivo_banner_ad": "1", "mixeds": {"MIXED_AD": "mixed-video-1"},
		 "interstitias": {
		  "INTER_AD_1": {"open": 1, "posId": "inter-1", "isNative": 1, "persistence": 30, "conType": 1, "atimes": 1},
		  "VIDEO_AD": {"open": 1, "posId": "video-1", "isNative": 0, "conType": 1, "atimes": 1},
		  "FEED_AD": {"open": 1, "posId": "feed-1", "isNative": 0, "conType": 1, "atimes": 1},
		  "FLOAT_AD": {"open": 1, "posId": "float-1", "isNative": 0, "conType": 1, "atimes": 1},
		  "STIMULATE_AD": {"open": 1, "posId": "stimulate-1", "isNative": 0, "conType": 1, "atimes": 1},
		  "MIXED_AD": {"open": 1, "posId": "mixed-1", "isNative": 0, "conType": 1, "atimes": 1},
		  "CLOSED_AD": {"open": 0, "posId": "closed-1", "isNative": 0, "conType": 1, "atimes": 1},
		  "SPLASH_AD": {"open": 1, "posId": "splash-1", "period": "8,20", "conType": 1, "atimes": 1},
		  "BANNER_AD_1": {"open": 1, "posId": "banner-1", "isNative": 0, "persistence": 30, "interval": 1,
		                  "conType": 1, "atimes": 1, "showTimesLim": 2}}}""";
	/**
	 * isOverlay 1 matters: ShowRulesTest shows that isOverlay 0 refuses shows on the demo channel.
	 */
	static final String CLICK_LIMIT = "{\"isOverlay\": 1, \"isBannerPermanent\": 0, \"isShowBannerAgain\": false}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ConfigServer server;
	Activity activity;
	ChannelAdSdk sdk;
	/**
	 * The same singleton serves every test, so exit stops its banner timer.
	 */
	final InterMobAd ad = InterMobAd.getInstance();
	final List<String> heard = new ArrayList<>();

	@Before
	public void launch() throws Exception {
		server = new ConfigServer(folder.getRoot(), 0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void exit(){
		ad.stopBannerTimer();
		server.stop();
	}

	static JSONObject answer() throws Exception {
		return new JSONObject(ANSWER);
	}

	static JSONObject position(JSONObject answer, String adId) throws Exception {
		return answer.getJSONObject("interstitias").getJSONObject(adId);
	}

	void init(String channel, JSONObject answer) throws Exception {
		// Ready once the adapter has been initialised and the isOverlay key has been stored from
		// the click-limit answer.
		init(channel, answer, new JSONObject(CLICK_LIMIT), () -> sdk.canShow() && stored("isOverlay"));
	}

	/** Writes the app file, starts MobAd and InterMobAd as a game does and idles until ready. */
	void init(String channel, Object answer, JSONObject clickLimit, BooleanSupplier ready) throws Exception {
		writeApp(channel, answer, clickLimit);
		sdk = new ChannelAdSdk(channel);
		MobAd.getInstance().init(activity, "test");
		ad.init(MobAd.getInstance(), activity, server.url(), "qd", "1.0", sdk);
		// Advances the fake clock by one second and runs the main-thread work that falls due in
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(5000, ready);
	}

	void writeApp(String channel, Object answer, JSONObject clickLimit) throws Exception {
		// The file is named after the app id that MobAd.init sends ("test"), and the channel key
		// must match the sdk parameter the server receives.
		JSONObject app = new JSONObject().put("channels", new JSONObject().put(channel, answer)).put("clickLimit", clickLimit);
		Files.writeString(new File(folder.getRoot(), "test.json").toPath(), app.toString());
	}

	static void idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
		// Sleeps in 20 ms steps so the HTTP threads can progress, running posted main-looper work
		// each step. It returns on success or on timeout without failing, so callers assert
		// afterwards.
		for(long end = System.currentTimeMillis()+millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ){
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	boolean stored(String key){
		// Uses contains rather than a read, because SPUtil reads an absent key as 0 or false, the
		// same as a stored 0.
		return activity.getSharedPreferences("vellalia_ad", Context.MODE_PRIVATE).contains(key);
	}

	/** What a game's callbacks hear. */
	class Heard implements InterAdCallback, MixedAdCallback, StimulateAdCallback {
		public void onShow(){ heard.add("onShow"); }
		public void onSkip(){ heard.add("onSkip"); }
		public void onFail(){ heard.add("onFail"); }
		public void onClose(){ heard.add("onClose"); }
		public void onClick(){ heard.add("onClick"); }
		public void videoError(String msg){ heard.add("videoError"); }
		public void onReward(){ heard.add("onReward"); }
	}
}
