// Stand-in for Google Mobile Ads: an ad's size in dp; -1 is the full width, -2 the automatic height.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);
	public final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
