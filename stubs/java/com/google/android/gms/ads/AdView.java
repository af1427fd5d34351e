// Stand-in for Google Mobile Ads: a banner view that loads nothing. It keeps its size, unit id and last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdSize adSize;
	public String adUnitId;
	public AdListener adListener;
	public AdRequest lastRequest;
	public boolean paused;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Stores the request only, unlike the real view, which fetches an ad and calls its listener.
	 */
	public void loadAd(AdRequest request) {
		lastRequest = request;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
