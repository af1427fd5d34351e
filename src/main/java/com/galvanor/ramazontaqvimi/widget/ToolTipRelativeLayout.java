/*
 * Places tooltip views inside itself, centered just above a target view that lives elsewhere in
 * the same window. The tooltip is added first and positioned one layout later, once its own size
 * is known.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Ko'rsatmalarni o'z ichida, tegishli ko'rinishning ustida joylashtiradi.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

	public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolTipView showToolTipForView(ToolTip toolTip, final View view) {
		final ToolTipView toolTipView = new ToolTipView(getContext(), toolTip);
		// The tip is appended last, so it draws over the layout's other children.
		addView(toolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Position is computed in a posted Runnable because the new tip has no measured width or
		// height until the next layout pass.
		toolTipView.post(new Runnable() {
			@Override
			public void run() {
				int[] joy = new int[2], meniki = new int[2];
				view.getLocationInWindow(joy);
				getLocationInWindow(meniki);
				// Window coordinates are turned into coordinates relative to this layout, and the
				// tip is centered on the target. A target at x 100 and 60 wide with a tip 100 wide
				// gives 100 + (60 - 100) / 2 = 80.
				int x = joy[0] - meniki[0] + (view.getWidth() - toolTipView.getWidth()) / 2;
				// Clamped so the tip stays inside the layout horizontally. Vertically it sits
				// right above the target but never above the layout's top.
				toolTipView.setX(Math.max(0, Math.min(x, getWidth() - toolTipView.getWidth())));
				toolTipView.setY(Math.max(0, joy[1] - meniki[1] - toolTipView.getHeight()));
			}
		});
		return toolTipView;
	}
}
