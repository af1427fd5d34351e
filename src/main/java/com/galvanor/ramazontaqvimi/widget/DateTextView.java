/*
 * Keeps the Gregorian and Hijri date texts separately and shows them as two lines; each setter
 * redraws both.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Melodiy va hijriy sanani ikki qatorda ko'rsatadi.
 */
public class DateTextView extends TextView {
	/**
	 * Both start empty, so after only setGregorianDate the view shows the date followed by an
	 * empty second line.
	 */
	private String gregorianDate = "";
	private String hijriDate = "";

	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGregorianDate(String date) {
		gregorianDate = date;
		setText(gregorianDate + "\n" + hijriDate);
	}

	public void setHijriDate(String date) {
		hijriDate = date;
		setText(gregorianDate + "\n" + hijriDate);
	}
}
