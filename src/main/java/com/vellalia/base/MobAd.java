/*
 * Keeps the game's ad bookkeeping in the library's preferences through one lazily created
 * instance: launch count, level (dups), each position's last show time with show and click counts,
 * each SDK's daily show and fail counts, and the saved splash settings. init must run before any
 * other method, because it sets the Activity that every read and write goes through. Each
 * position's data sits under keys made of its id plus a suffix.
 */
package com.vellalia.base;

import android.app.Activity;

import com.vellalia.base.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 游戏数据：启动次数、关卡、各广告位的展示时间与点击率、每日展示次数、开屏设置
 */
public class MobAd {

	/**
	 * Static so other code can read it without the instance; ClickLimInfo sends it as appid.
	 */
	public static String mAppid;
	private static MobAd instance = null;
	private Activity mActivity;

	private static final String PLAY_TIMES = "play_times";
	private static final String DUPS = "dups";
	private static final String BANNER_AD_SHOW_COUNTS = "banner_ad_show_counts";
	private static final String BANNER_AD_FAIL_COUNTS = "banner_ad_fail_counts";
	private static final String[] SPLASH_KEYS = {"splash_posId", "splash_sdk", "splash_gmUrl", "splash_qd", "splash_period", "splash_ver", "splash_isNative"};

	public static MobAd getInstance(){
		if(instance == null){
			instance = new MobAd();
		}
		return instance;
	}

	/**
	 * 游戏启动时调用，启动次数加1
	 */
	public void init(Activity activity, String appid){
		mActivity = activity;
		mAppid = appid;
		// An unset count reads as 0, so the first launch stores 1.
		SPUtil.setIntSP(mActivity, PLAY_TIMES, getPlayTimes()+1);
	}

	public int getPlayTimes(){
		return SPUtil.getIntSP(mActivity, PLAY_TIMES);
	}

	public int getDups(){
		return SPUtil.getIntSP(mActivity, DUPS);
	}

	public void setDups(int dups){
		SPUtil.setIntSP(mActivity, DUPS, dups);
	}

	/**
	 * 渠道SDK在广告位展示(isShow)或点击时调用
	 */
	public void savePosCounts(String adId, boolean isShow){
		if(isShow){
			// Whole seconds since the epoch; integer division drops the rest, so 5,500 ms is
			// stored as 5.
			SPUtil.setLongSP(mActivity, adId+"_last_show_time", System.currentTimeMillis()/1000);
			SPUtil.setIntSP(mActivity, adId+"_shows", SPUtil.getIntSP(mActivity, adId+"_shows")+1);
		}else{
			SPUtil.setIntSP(mActivity, adId+"_clicks", SPUtil.getIntSP(mActivity, adId+"_clicks")+1);
		}
	}

	public long getLastShowTime(String adId){
		return SPUtil.getLongSP(mActivity, adId+"_last_show_time");
	}

	/**
	 * 点击率(%) = 点击次数 * 100 / 展示次数
	 */
	public int getPosClickRate(String adId){
		// Integer division truncates: 1 click over 3 shows gives 100/3 = 33; with zero shows the
		// method returns 0 and does not divide.
		int shows = SPUtil.getIntSP(mActivity, adId+"_shows");
		if(shows == 0) return 0;
		return SPUtil.getIntSP(mActivity, adId+"_clicks")*100/shows;
	}

	/**
	 * 当日展示(isShow)或失败次数加1，新的一天从0开始
	 */
	public void saveAdCounts(String sdk, boolean isBanner, boolean isShow){
		String key = countKey(sdk, isBanner, isShow);
		// getAdCounts returns 0 once the saved day is not today, so the first save on a new day
		// writes 1 and then moves the day stamp forward.
		SPUtil.setIntSP(mActivity, key, getAdCounts(sdk, isBanner, isShow)+1);
		SPUtil.setIntSP(mActivity, key+"_day", today());
	}

	public int getAdCounts(String sdk, boolean isBanner, boolean isShow){
		String key = countKey(sdk, isBanner, isShow);
		if(SPUtil.getIntSP(mActivity, key+"_day") != today()) return 0;
		return SPUtil.getIntSP(mActivity, key);
	}

	private static String countKey(String sdk, boolean isBanner, boolean isShow){
		if(isBanner){
			// Keys are a prefix for the kind, an underscore and the SDK name, e.g.
			// banner_ad_show_counts_demo.
			return (isShow ? BANNER_AD_SHOW_COUNTS : BANNER_AD_FAIL_COUNTS)+"_"+sdk;
		}
		return (isShow ? InterMobAd.INTER_AD_SHOW_COUNTS : InterMobAd.INTER_AD_FAIL_COUNTS)+"_"+sdk;
	}

	private static int today(){
		// A yyyyMMdd number in the default time zone, so the counts reset by calendar day;
		// Locale.US gives ASCII digits for parseInt.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}

	/**
	 * 保存开屏广告设置，下次启动时使用
	 */
	public void setSplash(String posId, String sdk, String gmUrl, String qd, String period, String ver, int isNative){
		// Matched to SPLASH_KEYS by index; isNative is stored as a string like the other values.
		String[] values = {posId, sdk, gmUrl, qd, period, ver, String.valueOf(isNative)};
		for(int i=0;i<SPLASH_KEYS.length;i++){
			SPUtil.setStringSP(mActivity, SPLASH_KEYS[i], values[i]);
		}
	}

	public void clearSplash(){
		for(String key : SPLASH_KEYS){
			SPUtil.removeSP(mActivity, key);
		}
	}
}
