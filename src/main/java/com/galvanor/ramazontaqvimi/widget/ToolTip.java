/*
 * Carries the text and background color for a ToolTipView, set through chained with* calls. The
 * color stays 0, fully transparent, until withColor is called.
 */
package com.galvanor.ramazontaqvimi.widget;

/**
 * Ko'rsatma matni va rangi.
 */
public class ToolTip {
	private CharSequence text;
	private int color;

	public ToolTip withText(CharSequence text) {
		this.text = text;
		return this;
	}

	public ToolTip withColor(int color) {
		this.color = color;
		return this;
	}

	public CharSequence getText() {
		return text;
	}

	public int getColor() {
		return color;
	}
}
