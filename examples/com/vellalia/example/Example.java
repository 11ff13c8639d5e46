package com.vellalia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vellalia.base.InterMobAd;
import com.vellalia.base.MobAd;
import com.vellalia.base.utils.SPUtil;
import com.vellalia.stub.ChannelAdSdk;
import com.vellalia.stub.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The game's part: on its first launch it starts the ad library against the config server
 * replacement serving stubs/apps/sample.json, then asks for two interstitials and a banner.
 * Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0, the default when -Dconfig.port is not set, binds any free port; url() reports
		// the one taken.
		ConfigServer server = new ConfigServer(new File("stubs/apps"), Integer.getInteger("config.port", 0));
		ChannelAdSdk sdk = new ChannelAdSdk("demo");

		// MobAd goes first so that this launch is counted and its activity and app id are set
		// before the instance is passed on below.
		MobAd.getInstance().init(activity, "sample");
		InterMobAd.getInstance().init(MobAd.getInstance(), activity, server.url(), "demo", "1.0", sdk);
		// Advances the paused main looper by one second so that delayed work posted during init
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// wait for both answers: the ad settings, then the click-limit state
		for(int i = 0; i < 200 && SPUtil.getIntSP(activity, "isOverlay") != 1; i++){
			// At most 200 rounds of 50 ms, about 10 s. The sleep leaves the HTTP threads time to
			// answer, and idle() then runs what they queued on the main looper.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("== launch "+MobAd.getInstance().getPlayTimes()+": INTER_AD_1 (atimes 1), INTER_AD_2 (atimes 3), banner");
		InterMobAd.getInstance().showInterstitialAd(false, "INTER_AD_1", null);
		InterMobAd.getInstance().showInterstitialAd(false, "INTER_AD_2", null);
		InterMobAd.showBanner(false);

		System.out.println("== the ad SDK stand-in was asked:");
		for(String call : sdk.calls){
			System.out.println("   "+call);
		}
		// Stopped before the server goes down.
		InterMobAd.getInstance().stopBannerTimer();
		server.stop();
	}
}
