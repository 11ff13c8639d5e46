/*
 * Banner outcomes an adapter reports back: failed, clicked or shown.
 */
package com.vellalia.base.callback;

public interface BannerAdCallback {
	void onBannerFailed();
	void onBannerClick();
	void onBannerShow();
}
