/*
 * Outcomes of an interstitial or video show, sent to the game.
 */
package com.vellalia.base.callback;

public interface InterAdCallback {
	void onShow();
	void onSkip();
	void onFail();
	void onClose();
	void onClick();
}
