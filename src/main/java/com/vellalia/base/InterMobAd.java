/*
 * Loads ad settings from a server and decides when and which ads to show, handing the actual
 * display to an InterMobAdInf implementation. init stores the host activity, base URL, channel,
 * version and that implementation, then after one second getAdParams posts to gmUrl +
 * "/getParams_ad". A usable reply is parsed into static fields, and initComplete saves the ad
 * table and banner/interstitial lists through SPUtil, sets up the splash, initializes mai and sets
 * canShow. The show methods gate on checkShowAd and call mai on the UI thread, while a repeating
 * Timer alternately shows and closes banners and tries a forced interstitial on each tick. Nearly
 * all state is static, so until the reply arrives canShow stays false and interstitias stays null.
 */
package com.vellalia.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellalia.base.callback.BannerAdCallback;
import com.vellalia.base.callback.InterAdCallback;
import com.vellalia.base.callback.MixedAdCallback;
import com.vellalia.base.callback.StimulateAdCallback;
import com.vellalia.base.data.ClickLimInfo;
import com.vellalia.base.other.SuperInterAd;
import com.vellalia.base.other.ThirdInterAd;
import com.vellalia.base.utils.ResourceUtil;
import com.vellalia.base.utils.SPUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterMobAd {
	
	/**
	 * Single shared instance; because the fields below are static, any instance would see the same
	 * state.
	 */
	private static InterMobAd instance = null;
	private static MobAd mobad;
	
	private static Activity mActivity;
	private static String  gmUrl;
	static String  mQd, mVer;
	/**
	 * Filled from the server reply in getAdParams; interstitias maps ad ids such as INTER_AD_1 or
	 * BANNER_AD_1 to their settings objects.
	 */
	static JSONObject  respObj, global, interstitias, mixeds, crackData;
	public static  JSONArray  mBanners, mInters;
	/**
	 * Position in the BANNER_AD_ cycle used by showBanners; 1 means the next show uses
	 * BANNER_AD_1.
	 */
	static int  count = 1;
	/**
	 * status is 0 while the banner is closed and 1 while it is shown; the remain counters hold
	 * seconds left before the next switch.
	 */
	static int  persistence, remainTime, status, bannerRemainTime, bannerMiRemainTime;
	public static int mInterval;
	public static int bannerCount, interCount;
	/**
	 * Seconds counted by the banner timer, raised by mInterval on each tick; forced interstitials
	 * fire only when it is a multiple of the entry's persistence.
	 */
	public static long onlineTimes;
	static InterMobAdInf  mai;
	static String appId;
	static boolean canShow;
	public static String INTER_AD_PRE = "INTER_AD_";
	public static String INTER_AD_FAIL_COUNTS = "inter_ad_fail_counts";
	public static String INTER_AD_SHOW_COUNTS = "inter_ad_show_counts";
	private   static String TAG = "system.out";
	
	public static boolean turnInterAd;//全局插屏广告开关 标识
	
	/**
	 * A message whose what is 0 closes the banner through mai; any other value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
			    mai.closeBanner();
			}
		}
	};
	
	public static InterMobAd getInstance(){
	    if (instance == null){
			synchronized(InterMobAd.class){
				instance = new InterMobAd();
			}
		}
		return instance;
	}
	
	/**
	 * Must run before any other call, since mai, mobad and mActivity are used without null checks.
	 * The no-argument Handler binds to the calling thread's Looper, so init must be called on a
	 * thread that has one, such as the main thread.
	 */
	public void init(MobAd ad, Activity ma, String gm, String qd, String ver, InterMobAdInf inf){
		mobad = ad;
		mActivity = ma;
		gmUrl = gm;
		mQd = qd;
	    mVer = ver;
		mai = inf;
		new Handler().postDelayed(new Runnable(){
			public void run(){
				getAdParams();
			}
		}, 1000);
	}
	
	/**
	 * Checks run in a fixed order: the global and mai flags, the entry's open flag, the overlay
	 * flag for non-official SDKs, the minimum interval, the allowed hours, the click-rate mask
	 * flag, and finally the play or level threshold. The first check that fails returns false.
	 */
	public boolean checkShowAd(String adId){
		if(canShow && mai.canShow()){
			try{
				JSONObject adObj = interstitias.getJSONObject(adId);
				if(adObj.getInt("open") == 1){
					int ps = mobad.getPlayTimes();
					int dups = mobad.getDups();
					// contains is a substring test on the comma list, so any SDK name found inside
					// "vivo,oppo,huawei,mi,4399" counts as official and skips the stored isOverlay
					// check.
					if(!officialSDK.contains(mai.getSDK())) {
						int isOverlay = SPUtil.getIntSP(mActivity, "isOverlay");
						Log.i(TAG, "InterMobad checkShowAd........... "+isOverlay);
						if(isOverlay == 0) {
							System.out.println("没有额外的广告！！！");
							return false;
						}
					}
				    if(adObj.has("interval")){
					    int interval = adObj.getInt("interval");
					    // Interval is in seconds. For example, with interval 60, a last show at
					    // second 1000 and now at 1030, the gap of 30 is under 60, so the ad is
					    // refused.
					    long currentSecond = System.currentTimeMillis()/1000;
					    if((currentSecond - mobad.getLastShowTime(adId)) < interval){
						    System.out.println("展示太频繁！！！");
						    return false;
					    }
				    }
				    if(adObj.has("period")){
					    Calendar c = Calendar.getInstance();
					    int hour = c.get(Calendar.HOUR_OF_DAY);
					    // The period is a comma list of allowed hours, and commas are put around
					    // both the list and the current hour. For example, "8,9,20" becomes
					    // ",8,9,20,", so hour 9 matches through ",9," and hour 0 does not match
					    // the 0 of "20". An empty period allows no hour.
					    String h = ","+String.valueOf(hour)+",";
					    String period = ","+adObj.getString("period")+",";
					    if(!period.contains(h)){
						    System.out.println("未在可播放时段！！！");
						    return false;
					    }
				    }
                   // Side effect: sets the static needShowMask that showAdMask reads later. For
                   // example, with limit 5 and a click rate of 7 it becomes true; a limit of 0 or
                   // less turns it off.
                   if(adObj.has("clickRateLim")) {
						int clickRateLim = adObj.getInt("clickRateLim");
						if(clickRateLim > 0 && clickRateLim < mobad.getPosClickRate(adId)) {
							needShowMask = true;
						}else {
							needShowMask = false;
						}
				   }else {
				    	needShowMask = false;
				    }
				    // conType 1 compares play times with atimes, and conType 2 compares dups with
				    // dup. For example, atimes 3 and ps 3 return true, while any other conType
				    // falls through to false.
				    int conType = adObj.getInt("conType");
				    if(conType == 1){
						if(ps >= adObj.getInt("atimes")){
							System.out.println("should show ad here!!!!!!!!!!!!!");
						    return true;
						}else{
						    System.out.println("未达到启动次数！");
						}
					}else if(conType == 2){
						if(dups >= adObj.getInt("dup")){
						    return true;
						}else{
						    System.out.println("未达到关卡设定！");
						}
					}
				} else {
					System.out.println("adId:"+adId+" is not opened!!");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			System.out.println("can not show yet!");
		}
		return false;
	}
	
	/**
	 * Returns null when the entry or its posId is missing.
	 */
	public String getAdPosId(String adId){
		String posId = null;
		try{
			JSONObject adObj = interstitias.getJSONObject(adId);
            posId = adObj.getString("posId");
		}catch(Exception e){
			e.printStackTrace();
		}
		return posId;
	}
	
	static boolean needShowMask = false;
	/**
	 * Display results go to mInterAdCallback, which counts shown interstitials.
	 */
	public void showInterstitialAd(final boolean isForce, final String adId, final InterAdCallback _icb){
		if(checkShowAd(adId)){
			mActivity.runOnUiThread(new Runnable(){
				public void run(){
					try{
						JSONObject adObj = interstitias.getJSONObject(adId);
						int persistence = adObj.getInt("persistence");
						String posId = adObj.getString("posId");
						int isNative = adObj.getInt("isNative");
						if(isForce){
							// For example, with persistence 60 and a timer interval of 20,
							// onlineTimes reaches 20, 40 and 60, so only the third tick shows. A
							// persistence of 0 throws ArithmeticException, which the catch
							// absorbs, and nothing is shown.
							if((onlineTimes%persistence) == 0){
								turnInterAd = false;
								mai.showInterstitialAd(posId, adId, isNative, mInterAdCallback);
							}
						}else{
							mai.showInterstitialAd(posId, adId, isNative, mInterAdCallback);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 展示全屏视频广告
	 */
	public void showFullScreenVideoAd(final String adId, final InterAdCallback icb){
		if(checkShowAd(adId)){
			mActivity.runOnUiThread(new Runnable(){
				public void run(){
					try{
						JSONObject adObj = interstitias.getJSONObject(adId);
						String posId = adObj.getString("posId");
						final int isNative = adObj.getInt("isNative");
						mai.showFullScreenVideoAd(posId, adId, icb);
					}catch(Exception e){
						e.printStackTrace();
						icb.onSkip();
					}
				}
			});
		}else{
			icb.onSkip();
		}
	}
	
	/**
	 * posId is read on the calling thread and only the mai call moves to the UI thread. Errors are
	 * printed and not reported.
	 */
	public void showFeedAd(final String adId, final int x, final int y, final int width, final int height){
		if(checkShowAd(adId)){
			try{
				JSONObject adObj = interstitias.getJSONObject(adId);
				final String posId = adObj.getString("posId");
				mActivity.runOnUiThread(new Runnable(){
					public void run(){
						System.out.println("in UI Thread!!!!!!!!!!!!!!!!!");
						mai.showFeedAd(posId, adId, x, y, width, height);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void closeFeedAd(){
		mai.closeFeedAd();
	}
	
	public void showFloatAd(final String adId){
		if(checkShowAd(adId)){
			try{
				JSONObject adObj = interstitias.getJSONObject(adId);
				final String posId = adObj.getString("posId");
				mActivity.runOnUiThread(new Runnable(){
					public void run(){
						System.out.println("in UI Thread!!!!!!!!!!!!!!!!!");
						mai.showFloatAd(posId, adId);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void closeFloatAd(){
		mai.closeFloatAd();
	}
	
	/**
	 * Unlike the other show methods this skips checkShowAd and only needs open to be nonzero. When
	 * open is 0 it returns without touching the callback.
	 */
	public void showStimulateAd(final String adId, final int x, final int y, final int width, final int height, final StimulateAdCallback callback){
		try{
			JSONObject adObj = interstitias.getJSONObject(adId);
			final String posId = adObj.getString("posId");
			int open = adObj.getInt("open");
			if(open == 0) return;
			mActivity.runOnUiThread(new Runnable(){
				public void run(){
					System.out.println("in UI Thread!!!!!!!!!!!!!!!!!");
					mai.showStimulateAd(posId, adId, x, y, width, height, callback);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void hideStimulate(){
		mai.hideStimulate();
	}
	
	public void closeStimulate(String adId){
		mai.closeStimulate(adId);
	}
	
	/**
	 * Returns null when mixeds was absent from the reply, because the null field throws and the
	 * catch absorbs it, and also when the key is missing.
	 */
	public String getMixedAdId(String adId){
		try{
			return mixeds.getString(adId);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Every failure path, whether refusal, a missing isNative or a JSON error, reports videoError,
	 * so the callback always hears back.
	 */
	public void showMixedAd(final String adId, final MixedAdCallback adCallback){
		if(checkShowAd(adId)){
			try{
				final JSONObject obj = interstitias.getJSONObject(adId);
				final String posId = obj.getString("posId");
				mActivity.runOnUiThread(new Runnable(){
					public void run(){
						// Without isNative, nothing is shown and the callback hears videoError.
						if(obj.has("isNative")){
							try{
								int isNative = obj.getInt("isNative");
								mai.showMixedAd(posId, adId, isNative, adCallback);
							}catch(JSONException e){
								e.printStackTrace();
								adCallback.videoError("广告展示失败！");
							}
						}else{
							adCallback.videoError("广告展示失败！");
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
				adCallback.videoError("广告展示失败！");
			}
		}else{
			adCallback.videoError("广告展示失败！");
		}
	}

	/**
	 * Cancels only the showBanners timer; the timer from startBannerTimer is stopped by
	 * stopBannerTimer.
	 */
	public void onExit(){
	    closeTimer();
	}
	
	/**
	 * SDK names treated as official; they skip the overlay check and get banners without a
	 * show-count limit.
	 */
	private static String officialSDK = "vivo,oppo,huawei,mi,4399";
	/**
	 * Sends the channel, app id, SDK name, version and package name with a 10-second timeout. A
	 * failure is only logged, which leaves canShow false, so no gated ad is shown until another
	 * request succeeds.
	 */
	public void getAdParams(){
		String url = null;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("qd", mQd);
		params.put("appid", MobAd.mAppid);
		params.put("sdk", mai.getSDK());
		params.put("ver", mVer);
		params.put("packname", mActivity.getPackageName());
		client.setTimeout(10000);
		url = gmUrl + "/getParams_ad";
		System.out.println("getAdParams AAAAAAAAA...."+url+"?"+params);
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				System.out.println("send successAAAAAAAAAAAA:"+response);
				// An empty body is ignored. Invalid JSON or a missing "global" throws before
				// initComplete runs, so the ad state stays uninitialized.
				if(!"".equals(response)){
					try{
						respObj = new JSONObject(response);
								
						global = respObj.getJSONObject("global");
						
						// Optional sections are stored only when present; SDK-specific data is
						// saved under keys suffixed with the SDK name.
						if(respObj.has("crack")) {
							   crackData = respObj.getJSONObject("crack");
							   SPUtil.setStringSP(mActivity, "crack_"+mai.getSDK(), crackData.toString());
						 }
						if(respObj.has("mixeds")) {
							mixeds = respObj.getJSONObject("mixeds");
						}
						if(respObj.has("vivo_banner_ad")) {
							String vivoIsShow = respObj.getString("vivo_banner_ad");
							SPUtil.setStringSP(mActivity, "vivo_banner_ad", vivoIsShow);
						}
						initComplete();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				 System.out.println("send onFailureAAAAAAAAAAAA: "+throwable.getMessage());
			}
		};
		client.post(url, params, responseHandler);
	}
	
	/**
	 * The order matters: saveAdCount sets bannerCount and interCount before the list loops use
	 * them, and canShow becomes true only after mai.init. A JSONException before that point leaves
	 * every gated ad refused.
	 */
	private void initComplete(){
		  try{
		    ClickLimInfo.getClickLimit(mActivity, mQd, mVer, gmUrl);
		    interstitias = respObj.getJSONObject("interstitias");
		    SPUtil.setStringSP(mActivity, "interstitias_"+mai.getSDK(), interstitias.toString());
		    saveAdCount(mai.getSDK());
	        appId = global.getString("appId");
	        setSplash();
	        mai.init(mActivity, appId);
	        canShow = true;
	        
	        // The banner lists and the banner timer are set up only when BANNER_AD_1 exists and is
	        // open.
	        if(interstitias.has(BANNER_AD_ID)){ 
	          JSONObject bAdObj = interstitias.getJSONObject(BANNER_AD_ID);
	          int open = bAdObj.getInt("open");
	          if(open == 1){
	        	persistence = bAdObj.getInt("persistence");
				mInterval = bAdObj.getInt("interval");
				// On the vivo channel the server interval is replaced by 5 seconds.
				if("vivo".equals(mQd)) {
					mInterval = 5; //vivo渠道固定使用5秒间隔
				}
				mPosId = bAdObj.getString("posId");
	    		if(bAdObj.has("isNative")){
	    			isBannerNative = bAdObj.getInt("isNative");
	    		}
		        // The lists are static and built only while null, so a later reply does not
		        // rebuild them. For example, bannerCount 3 checks BANNER_AD_1 to BANNER_AD_3 and
		        // keeps those whose open is 1.
		        if(mBanners==null) {
		        	mBanners = new JSONArray();
		        	String key;
		        	JSONObject _aobj;
		        	for(int i=1;i<=bannerCount;i++) {
		        		key = BANNER_AD_PRE+i;
		        		if(interstitias.has(key)){
		        			_aobj = interstitias.getJSONObject(key);
		        			int entryOpen =  _aobj.getInt("open");
		        			if(entryOpen == 1) {
		        				// Every open banner entry must contain isNative. If it is missing, the
		        				// JSONException leaves initComplete before the banner list is saved
		        				// and before the timer starts. A closed entry needs none.
		        				_aobj.getInt("isNative");
		        				mBanners.put(_aobj);
		        			}
		        		}
		        	}
		            SPUtil.setStringSP(mActivity, "mBanners_"+mai.getSDK(), mBanners.toString());
		        }
	        	if(mInters==null) {
		        	mInters = new JSONArray();
		        	String key;
		        	JSONObject _aobj;
		        	for(int i=1;i<=interCount;i++) {
		        		key = INTER_AD_PRE+i;
		        		if(interstitias.has(key)){
		        			_aobj = interstitias.getJSONObject(key);
		        			int entryOpen =  _aobj.getInt("open");
		        			if(entryOpen == 1) {
		        				mInters.put(_aobj);
		        			}
		        		}
		        	}
		            SPUtil.setStringSP(mActivity, "mInters_"+mai.getSDK(), mInters.toString());
		        }
	        	   // Started only when the banner entry is open, so without it no timer runs and
	        	   // no forced interstitials happen.
	        	   startBannerTimer(mInterval);
	          }
	       }
		  }catch(JSONException e){
			  e.printStackTrace();
		  }
	}
	
	/**
	 * Counts are saved both in memory and under SDK-suffixed keys. A missing bannerCount throws
	 * before interCount is read, leaving interCount at its previous value.
	 */
	private static void saveAdCount(String sdk) {
	      try {
		    bannerCount=global.getInt("bannerCount");
	        SPUtil.setIntSP(mActivity, "bannerCount_"+sdk, bannerCount);
	        interCount=global.getInt("interCount");
	        SPUtil.setIntSP(mActivity, "interCount_"+sdk, interCount);
	        if(global.has("clickType")) {
	        	int clickType = global.getInt("clickType");
	        	SPUtil.setIntSP(mActivity, "clickType", clickType);
	        }
	     } catch (JSONException e) {
		    e.printStackTrace();
	     }
	}
	
	private static Timer mTimer;
	private static TimerTask mTimerTask;
	/**
	 * Runs the task first after 8 seconds and then every mInterval seconds. A TimerTask can be
	 * scheduled only once, so calling this again without stopBannerTimer in between throws.
	 */
	private void startBannerTimer(int interval){
		if(mTimer == null){
			mTimer = new Timer();
		}
		if(mTimerTask == null){
			mTimerTask = new TimerTask(){
	             public void run() {
	            	 onlineTimes +=mInterval;
	            	 mActivity.runOnUiThread(new Runnable(){
	                     public void run() {
	                    	// Adds 5 on every tick whatever the interval, so the click-limit
	                    	// refresh happens every second tick: 0, then 5, then 10, which resets
	                    	// to 0.
	                    	remainTime +=5;
	                    	if(remainTime>=10){
	                    		remainTime = 0;
	                    		if(isRequest){//允许时重新请求点击限制状态
	                    			ClickLimInfo.getClickLimit(mActivity, mQd, mVer, gmUrl);
	                    		}
	                    	}
	                    	// When the banner is marked permanent, each tick toggles it on and
	                    	// off. On vivo with isShowBannerAgain set, it is shown again on every
	                    	// tick instead.
	                    	int isPermanent = SPUtil.getIntSP(mActivity, "isBannerPermanent");
							if(isPermanent == 1) {
								if(mai.getSDK().equals("vivo") && SPUtil.getBooleanSP(mActivity, "isShowBannerAgain")) {
									showBanner(true);
								}else {
									if(status==0) {
										showBanner(true);
										status = 1;
									}else {
										mai.closeBanner();
										status = 0;
									}
								}
							}else {
								// Each non-permanent tick tries the forced INTER_AD_1, which still
								// has to pass checkShowAd and the onlineTimes multiple check.
								turnInterAd = true;//全局是否启用插屏广告标识
			                    if(turnInterAd){
			                    	showInterstitialAd(true, "INTER_AD_1", mInterAdCallback);
			                    }else{
			                    	SuperInterAd.showInterstitialAd(true, "INTER_AD_1", mInterAdCallback);
			                    }
			                    if(officialSDK.contains(mai.getSDK())){
			                    	mai.closeBanner();
								    // With mInterval 10, bannerRemainTime starts at 0, so the
								    // first tick shows the banner and resets it to 30; it then
								    // reaches 20, 10 and 0, so the fourth tick shows again.
								    if("mi".equals(mQd)) {//小米渠道按30秒间隔展示banner
								    	bannerRemainTime -= mInterval;
									    if(bannerRemainTime<=0){
							    		     bannerRemainTime = 30;
									    	 showBanner(false);
									    }
								    }else {
									    showBanner(false);
								    }
			                    }else{
			                    	// For non-official SDKs the SuperInterAd banner is refreshed,
			                    	// and this class's banner alternates: shown for persistence
			                    	// seconds, hidden for mInterval seconds. For example, with
			                    	// persistence 30 and interval 10, tick 1 shows it, tick 4
			                    	// closes it and tick 5 shows it again.
			                    	bannerMiRemainTime -= mInterval;
			                    	if("mi".equals(mQd)) {//小米渠道按30秒间隔刷新banner
			                    		if(bannerMiRemainTime<=0) {
			                    			bannerMiRemainTime = 30;
			                    			SuperInterAd.closeBanner();
			                    			SuperInterAd.showBanner(BANNER_AD_ID, false);
			                    		}
							    	}else {
							    		SuperInterAd.closeBanner();//不是小米平台则直接调用以下方法
							    		SuperInterAd.showBanner(BANNER_AD_ID, false);
							    	}
			                    	bannerRemainTime -= mInterval;
						    		if(bannerRemainTime<=0){
						    			if(status == 0){
						    				status = 1;
						    		    	bannerRemainTime = persistence;
						    		    	showBanner(false);
						    			}else{
						    				status = 0;
						    				bannerRemainTime = mInterval;
						    				mai.closeBanner();
						    			}
						    		}
			                    }
							}
	                     }
	            	 });
	            }
			};
		}
		if(mTimer!=null && mTimerTask != null){
			Log.i(TAG,"----------->>>>>>>>startBannerTimer<<<<<<<<-------------");
			mTimer.scheduleAtFixedRate(mTimerTask, 8000, (mInterval*1000));		
		}
	}
	
	/**
	 * Nulling both fields lets a later startBannerTimer build a fresh timer and task. All three
	 * banner sources are closed.
	 */
	public void stopBannerTimer(){
		Log.i(TAG, "----------->>>>>>>>stopBannerTimer<<<<<<<<-------------");
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mai.closeBanner();
		SuperInterAd.closeBanner();
		ThirdInterAd.closeBanner();
	}
	
	public static String BANNER_AD_PRE = "BANNER_AD_";
	static String BANNER_AD_ID = BANNER_AD_PRE+1;
    private static String mPosId;
    static int isBannerNative;
	/**
	 * Does nothing unless checkShowBanner passes. Each successful show raises the banner count
	 * that checkShowBanner compares with showTimesLim.
	 */
	public static void showBanner(final boolean immediately){
		if(!checkShowBanner(BANNER_AD_ID)){return;}
		mai.showBannerAd(mPosId, BANNER_AD_ID, isBannerNative, immediately, new BannerAdCallback(){
			@Override
			public void onBannerFailed() {}
			@Override
			public void onBannerClick() {}
			@Override
			public void onBannerShow() {
				//调用显示banner次数加1
				MobAd.getInstance().saveAdCounts(mai.getSDK(), true, true);
			}
		});
	}
	
	/**
	 * 检查是否能够展示banner
	 */
	private static boolean checkShowBanner(String adId){
		   // Official SDKs always pass. Others need a showTimesLim key: 0 means no limit, and
		   // otherwise the stored count must be below it. For example, with a limit of 5, a count
		   // of 4 passes and 5 fails. A missing key or entry returns false.
		   try {
			   if(officialSDK.contains(mai.getSDK())){ 
				 return true;
			   }
			JSONObject adObj = interstitias.getJSONObject(adId);
			if(adObj.has("showTimesLim")){
				int counts = MobAd.getInstance().getAdCounts(mai.getSDK(), true, true);
				int showTimesLim = adObj.getInt("showTimesLim");
				if(showTimesLim==0){ //0 不限制
					Log.i(TAG, "......"+mai.getSDK()+" banner 不限制次数..... ");
					return true;
				}
				if(counts < showTimesLim){
					return true;
				}else {
					Log.i(TAG, "......"+mai.getSDK()+" banner 已达每日限制次数..... ");
				}
			}
		  } catch (JSONException e) {
			e.printStackTrace();
		  }
		return false;
	}
	
	/**
	 * The splash is configured only when SPLASH_AD is open and its play or level threshold is met;
	 * otherwise it is cleared. A missing period or posId throws, and then neither happens.
	 */
	private void setSplash(){
		if(interstitias.has("SPLASH_AD")){
			int isNative = 0;
			try{
			    JSONObject obj = interstitias.getJSONObject("SPLASH_AD");
				int open = obj.getInt("open");
				String posId = obj.getString("posId");
				String period = obj.getString("period");
				if(obj.has("isNative")){
					isNative = obj.getInt("isNative");
				}
				int flag = 0;
	        	if(open == 1){
	        	    int ps = mobad.getPlayTimes();
	        	    int dups = mobad.getDups();
	        	    int conType = obj.getInt("conType");
	        		if(conType == 1){
	        		    int atimes = obj.getInt("atimes");
	        		    if(ps >= atimes) flag = 1;
	        		}else if(conType == 2){
	        			int dup = obj.getInt("dup");
	        			if(dups >= dup) flag = 1;
	        		}
	        	}
	        	if(flag == 0){
	        		mobad.clearSplash();
				}else{
				    mobad.setSplash(posId, mai.getSDK(), gmUrl, mQd, period, mVer, isNative);
				} 
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	Timer timer;
	/**
	 * Runs its own timer whose period is the entry's interval, while remainTime drops by 10 on
	 * each tick and toggles status the same way the banner timer does. It resets status and
	 * remainTime first, so the first tick shows the banner.
	 */
	private void showBanners(){
	      try{
	    	  status = 0;
	   		  remainTime = 0;
	          if(interstitias==null) return;
	   		  JSONObject bAdObj = interstitias.getJSONObject(BANNER_AD_ID);
	   		  int open = bAdObj.getInt("open");
	   		  if(open == 1){
	   	  		  int persistence = bAdObj.getInt("persistence");
	   	  		  final int interval = bAdObj.getInt("interval");
	   	  		  Log.e(TAG, "showBanners interval.........."+interval);
	   	  		  final String posId = bAdObj.getString("posId");
	   	  		  if(bAdObj.has("isNative")){
	   	  			 isBannerNative = bAdObj.getInt("isNative");
	   	  		  }
	   	  		  timer = new Timer();
	   		      timer.scheduleAtFixedRate(new TimerTask() {
	   	              public void run() {
	   	            	   // While bannerOn is false the tick changes no counters, so the cycle
	   	            	   // resumes where it paused.
	   	            	   if(!bannerOn) return;
	   	            	   remainTime -= 10;
	   	            	   System.out.println("remainTime:"+remainTime);
	   	            	   if(remainTime <= 0){
	   	            		   if(status == 0){
	   	            	    	   System.out.println("show banner..............");
	   	            	    	   mActivity.runOnUiThread(new Runnable(){
	   	                               @Override
	   	                               public void run() {
	   	                                   System.out.println("in UI Thread!!!!!!!!!!!!!!!!!");
	   	                                   String _posId = posId;
	   	                                   String bannerId = BANNER_AD_ID;
	    								   int isNative = isBannerNative;
	   	                                   if(mai.getSDK().equals("mi")||mai.getSDK().equals("oppo")||mai.getSDK().equals("vivo")){
	    								    String key;
	   	                                    JSONObject _aobj;
	   	                                    // On mi, oppo and vivo the shown entry cycles. With
	   	                                    // count 1, BANNER_AD_1 is shown and count becomes 2;
	   	                                    // BANNER_AD_2 is shown and count becomes 3. If
	   	                                    // BANNER_AD_3 is missing, BANNER_AD_1 is shown and
	   	                                    // count resets to 1, so BANNER_AD_1 appears twice in a
	   	                                    // row at the wrap.
	   	                                    if(count==1){
	   	                                    	count++;
	   	                                    }else{
	   	                                        key = BANNER_AD_PRE+(count);
	   		                                    if(interstitias.has(key)){
	   		                                    	try {
	   		                                    	 _aobj = interstitias.getJSONObject(key);
	   		                                     	 bannerId = key;
	   		                                     	 _posId = _aobj.getString("posId");
	   		                                     	 if(_aobj.has("isNative")){
	        		    		                		  isNative = _aobj.getInt("isNative");
	        		    		                	 }
	   		                                     	 count++;
	   		                                    	} catch (JSONException e) {
													  e.printStackTrace();
												    }
	   		                                    }else{
	   		                                    	count = 1;
	   		                                    }
	   	                                    }
	   	                              }  
	   	                               System.out.println("Banner id:"+_posId+","+bannerId);
	   	                                  mai.showBannerAd(_posId, bannerId, isNative);
	   	                              }
	   	            	    	   });
	   	            	    	   status = 1;
	  	       	   		           remainTime = persistence;
	  	       	   		           System.out.println("remainTime:"+remainTime);
	  	       	   	           }else{
	           		        	   System.out.println("close banner.....");
	           		        	   mActivity.runOnUiThread(new Runnable(){
	 	                               @Override
	 	                               public void run() {
	 	                                   System.out.println("in UI Thread!!!!!!!!!!!!!!!!!");
	 	                               }
	           		        	   });
	           		        	   status = 0;
	           		        	   remainTime = interval;
	           		        	   System.out.println("remainTime:"+remainTime);
	           		           }
	   	            	   }
	                   }
	              }, interval*1000, interval*1000);
	   	   		}
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	}
	
	/**
	 * Cancels the showBanners timer if one was created.
	 */
	private void closeTimer(){
		if(timer!=null) timer.cancel();
	}
	
	/**
	 * Read by the showBanners timer thread to pause its cycle.
	 */
	private boolean bannerOn = true;
	public void setBannerOn(boolean b){
		bannerOn = b;
	}
	
	/**
	 * Updates the shared isBannerNative only when the entry has the key, so otherwise the last
	 * stored value is passed on. The call is skipped when the entry is closed or mai is null.
	 */
	public void showBanner(final String adId){
		try{
			if(interstitias==null) return;
	        JSONObject aobj = interstitias.getJSONObject(adId);
	        if(aobj.getInt("open") == 1){
	        	String posId = aobj.getString("posId");
	        	if(aobj.has("isNative")){
	  	  			 isBannerNative = aobj.getInt("isNative");
	  	  		  }
	        	if(mai != null){
	        		mai.showBannerAd(posId, adId, isBannerNative);
	        	}
	        }
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void onResume(){
		if(mai != null){
		    mai.onResume();
		}
		SuperInterAd.onResume();
	}
	
	public void onPause(){
		if(mai != null){
		    mai.onPause();
		}
		SuperInterAd.onPause();
	}
	
	public void closeBanner(){
		if(mai != null){
		    mai.closeBanner();
		}
	}
	
	/**
	 * Read by the banner timer before each refresh of the click-limit state.
	 */
	private boolean isRequest = true;
	/**
	 * 用于标识是否请求点击限制状态
	 * @param request
	 */
	public void setRequestClickLimInfoState(boolean request) {
		isRequest = request;
	}
	
	static Dialog dia;
	/**
	 * Uses needShowMask as set by the most recent checkShowAd. The style and layout are looked up
	 * by name. A new Dialog is built on every call, so this must run on the UI thread.
	 */
	public static void showAdMask() { 
		if(needShowMask) {
			int style = ResourceUtil.getStyleId(mActivity, "edit_AlertDialog_style");
			dia = new Dialog(mActivity, style);
			int layout = ResourceUtil.getLayoutId(mActivity, "ad_mask");
			dia.setContentView(layout);  
			dia.setCanceledOnTouchOutside(true);  
			dia.setOnDismissListener( new DialogInterface.OnDismissListener(){
				public void onDismiss(DialogInterface arg0){
				}
			});
			dia.show();
		}
	}
	
	/**
	 * Only onShow has an effect: it raises the interstitial show count through MobAd.
	 */
	private InterAdCallback mInterAdCallback = new InterAdCallback() {
		
		@Override
		public void onShow() {
			MobAd.getInstance().saveAdCounts(mai.getSDK(), false, true);//插屏广告显示加1
		}
		
		@Override
		public void onSkip() {
			
		}
		@Override
		public void onFail() {
			
		}
		@Override
		public void onClose() {
			
		}
		@Override
		public void onClick() {
			
		}
	};
	
}
