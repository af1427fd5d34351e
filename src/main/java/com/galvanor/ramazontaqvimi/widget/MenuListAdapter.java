/*
 * Feeds a list with rows built in code as single TextViews: the title, an optional second line
 * from subtitles, and an optional icon on the left. The three arrays are parallel and indexed by
 * position. titles sets the row count, so subtitles and icons, when given, must be at least as
 * long.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Ro'yxat qatori: chapda belgi, yonida nom (va bo'lsa izoh).
 */
public class MenuListAdapter extends BaseAdapter {
	private final Context context;
	private final String[] titles;
	private final String[] subtitles;
	private final int[] icons;

	public MenuListAdapter(Context context, String[] titles, String[] subtitles, int[] icons) {
		this.context = context;
		this.titles = titles;
		this.subtitles = subtitles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// The title text serves as the item.
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only TextViews are created here, so a recycled row can be cast back. Every property is
		// set again because a reused row still carries the previous position's values.
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		// 12 dp converted to pixels, used for all four paddings and the gap to the icon.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setCompoundDrawablePadding(padding);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		row.setText(subtitles == null ? titles[position] : titles[position] + "\n" + subtitles[position]);
		// Resource id 0 clears the left drawable, which is also how a missing icons array is
		// handled.
		row.setCompoundDrawablesWithIntrinsicBounds(icons == null ? 0 : icons[position], 0, 0, 0);
		return row;
	}
}
