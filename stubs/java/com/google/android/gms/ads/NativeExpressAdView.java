// Stand-in for Google Mobile Ads: a native ad view that loads nothing, like the stand-in AdView.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
	public NativeExpressAdView(Context context) {
		super(context);
	}
}
