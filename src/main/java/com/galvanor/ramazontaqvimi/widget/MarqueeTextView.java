/*
 * Scrolls single-line text from right to left in an endless loop by driving the TextView's own
 * Scroller. startScroll runs one pass across, and computeScroll starts the next pass as soon as
 * one finishes. A pass also restarts whenever the text, the layout bounds or the speed change.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Bir qatorli matnni o'ngdan chapga to'xtovsiz aylantiradi.
 */
public class MarqueeTextView extends TextView {
	private static final float DEFAULT_PIXELS_PER_MS = 0.05f;
	private final Scroller scroller;
	private float pixelsPerMs = DEFAULT_PIXELS_PER_MS;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setHorizontallyScrolling(true);
		// setScroller lets TextView.computeScroll apply this Scroller's offsets on every frame,
		// and the linear interpolator keeps the speed constant.
		scroller = new Scroller(context, new LinearInterpolator());
		setScroller(scroller);
	}

	/**
	 * isFactor bo'lsa tezlik odatiy tezlikka ko'paytiriladi, aks holda piksel/ms.
	 */
	public void setMarqueeSpeed(float speed, boolean isFactor) {
		// With isFactor a speed of 2 gives 0.1 px/ms; without it the value is taken as px/ms
		// directly.
		pixelsPerMs = isFactor ? speed * DEFAULT_PIXELS_PER_MS : speed;
		startScroll();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView's constructor already calls onTextChanged before scroller is assigned, hence
		// the null check.
		if (scroller != null)
			startScroll();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			startScroll();
	}

	private void startScroll() {
		int width = getWidth();
		// One pass starts at scrollX = -width, where the text sits just beyond the right edge, and
		// moves by text width plus view width until the text has left on the left. With width 300
		// and text 200 px the distance is 500, which at 0.05 px/ms lasts 10000 ms.
		int distance = (int) getPaint().measureText(getText().toString()) + width;
		scroller.startScroll(-width, 0, distance, 0, (int) (distance / pixelsPerMs));
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// getWidth() > 0 keeps a view that has not been laid out from restarting empty passes.
		if (scroller.isFinished() && getWidth() > 0)
			startScroll();
	}
}
