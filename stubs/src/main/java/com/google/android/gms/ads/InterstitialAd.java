// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network, so an ad
// counts as loaded once requested, and show() displays nothing and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Calls onAdClosed even when no ad is loaded, whereas the real show displays nothing then and
	 * calls no listener.
	 */
	public void show() {
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
