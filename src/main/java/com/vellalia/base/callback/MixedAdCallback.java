/*
 * Mixed-ad failure notice; the tests receive it for closed positions.
 */
package com.vellalia.base.callback;

public interface MixedAdCallback {
	void videoError(String msg);
}
