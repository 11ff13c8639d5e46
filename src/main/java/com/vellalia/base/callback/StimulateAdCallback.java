/*
 * Has a single method, so a lambda can receive the reward.
 */
package com.vellalia.base.callback;

/**
 * 激励广告回调，奖励达成时由广告SDK调用
 */
public interface StimulateAdCallback {
	void onReward();
}
