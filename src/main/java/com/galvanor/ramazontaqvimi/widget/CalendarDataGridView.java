/*
 * Compound view that shows one month as a grid of Gregorian days, each with its Hijri date, under
 * a header with the month title and up to three colored Hijri month labels. updateCurrentMonth
 * stores the selected Calendar and builds a CalendarAdapter. Its KunlarRoyxatiniYarat fills the
 * KalendarKuni cells and, as a side effect, writes the header labels of the outer view. The two
 * month buttons move that same Calendar by one month, rebuild the adapter and report the new date
 * to the DateChangeListener. Taps and long taps pass the tapped KalendarKuni to the
 * OnItemClickListener.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarDataGridView extends LinearLayout {

	Calendar mCurrentDate;
	TextView mLeftHicriMonth, mCentralHicriMonth, mRightHicriMonth,
			mMonthName;
	ImageButton mOtganOy, mKeyingiOy;
	String[] mShortDayNames;
	CalendarAdapter mAdapter;
	OnItemClickListener listener;
	/**
	 * Captured once, when the view is built; getView outlines the cell matching this day.
	 */
	Calendar mToday;
	GridView mGridView;

	DateChangeListener dateChangeListener;

	public void setDateChangeListener(DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	public interface DateChangeListener {
		public void onDateChange(Calendar date);
	}

	public CalendarDataGridView(Context context) {
		super(context);
		init(context);
	}

	public CalendarDataGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarDataGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.calendar_data_grid, this,
				true);
		mGridView = (GridView) findViewById(R.id.calendar_gridview);
		mLeftHicriMonth = (TextView) findViewById(R.id.left_hicri_month);
		mCentralHicriMonth = (TextView) findViewById(R.id.central_hicri_month);
		mRightHicriMonth = (TextView) findViewById(R.id.right_hicri_month);
		mMonthName = (TextView) findViewById(R.id.month_name);
		mOtganOy = (ImageButton) findViewById(R.id.otgan_oy);
		mKeyingiOy = (ImageButton) findViewById(R.id.keyingi_oy);
		// Moves the selected Calendar back one month in place. add() rolls the year over, so
		// January 2024 becomes December 2023, and clamps the day, so March 31, 2024 becomes
		// February 29.
		mOtganOy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentDate.add(Calendar.MONTH, -1);
				// A fresh adapter, not the reusing one, is needed because the month changed, so
				// every cell and the header labels are rebuilt.
				mAdapter = new CalendarAdapter(getContext(), mCurrentDate);
				mGridView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				if (dateChangeListener != null)
					dateChangeListener.onDateChange(mCurrentDate);
			}
		});
		mKeyingiOy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentDate.add(Calendar.MONTH, 1);
				mAdapter = new CalendarAdapter(getContext(), mCurrentDate);
				mGridView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				if (dateChangeListener != null)
					dateChangeListener.onDateChange(mCurrentDate);
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener the long tap is still reported as handled (true), so no
				// further long-click handling runs.
				if (listener != null)
					return listener.OnItemLongClick((KalendarKuni) mAdapter.getItem(position));
				return true;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null)
					listener.OnItemClick((KalendarKuni) mAdapter.getItem(position));
			}
		});
		mToday = Calendar.getInstance();
		// In the layout editor the resources and the adapter are skipped, so there mAdapter stays
		// null and the grid is empty.
		if (!isInEditMode()) {
			mShortDayNames = context.getResources().getStringArray(
					R.array.HaftaKunlariQisqa);
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.day_names);
			// Fills the day-name row's children in order from HaftaKunlariQisqa, so the array
			// needs at least as many entries as the row has children.
			for (int idx = 0; idx < linearLayout.getChildCount(); idx++) {
				((TextView) linearLayout.getChildAt(idx))
						.setText(mShortDayNames[idx]);
			}
			updateCurrentMonth(Calendar.getInstance());
		}
	}

	/**
	 * A different month or year rebuilds the grid, while the same month reuses the previous
	 * adapter's days. The given Calendar is kept by reference, so the month buttons later move it
	 * with add().
	 */
	public void updateCurrentMonth(Calendar day) {
		if (mCurrentDate == null) {
			mCurrentDate = day;
			mAdapter = new CalendarAdapter(getContext(), day);
			mGridView.setAdapter(mAdapter);
		} else if (day.get(Calendar.MONTH) != mCurrentDate
				.get(Calendar.MONTH) || day.get(Calendar.YEAR) != mCurrentDate.get(Calendar.YEAR)) {
			mCurrentDate = day;
			mAdapter = new CalendarAdapter(getContext(), mCurrentDate);
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			// Same month and year: the reusing constructor takes the old cells, colors and
			// holidays without rebuilding them. Only the adapter's selected date changes, and the
			// header labels keep their text.
			mCurrentDate = day;
			mAdapter = new CalendarAdapter(getContext(), mCurrentDate,
					mAdapter);
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Holidays of every grid cell, including cells from neighbouring months. It needs an adapter,
	 * so it must not be called before updateCurrentMonth has run.
	 */
	public List<Map<String, String>> getHolidays(){
		return mAdapter.getHolidaysMap();
	}

	/**
	 * The return value of OnItemLongClick goes back to the GridView, where true marks the long tap
	 * as handled.
	 */
	public interface OnItemClickListener {
		boolean OnItemLongClick(KalendarKuni kun);

		void OnItemClick(KalendarKuni kun);
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * One grid cell. month is the 0-based Calendar.MONTH, weekDay is a Calendar.DAY_OF_WEEK
	 * constant, hMonth is the 0-based Hijri month used to index hMonthNames, and index is the
	 * cell's grid position.
	 */
	public class KalendarKuni {
		public int weekDay;
		public String weekName;
		public int day;
		public int month;
		public String monthName;
		public int year;
		public int dayOfYear;
		public long timeStamp;
		public int hDay;
		public int hMonth;
		public String hMonthName;
		public int hYear;
		public int index;
	}

	public class CalendarAdapter extends BaseAdapter {
		Context mContext;
		private Calendar month;
		private Calendar cal;
		private String[] monthNames, hMonthNames, hWeekNames;
		private SparseArray<String> weekNames = new SparseArray<String>();
		private SparseArray<String> holidays;
		/**
		 * Maps a Hijri month index to its label color. SparseArray keeps keys sorted, so keyAt(0)
		 * is the lowest month index, not the first month met in the grid.
		 */
		private SparseArray<Integer> hMonthColors = new SparseArray<Integer>();
		private SparseArray<Integer> markTypeImages = new SparseArray<Integer>();
		private ArrayList<KalendarKuni> kunlar;
		private int normalDayColor, holidayColor;

		public CalendarAdapter(Context context, Calendar monthCalendar) {
			init(context, monthCalendar);
			KunlarRoyxatiniYarat();
		}

		/**
		 * Shares the previous adapter's cell list, colors and holidays by reference instead of
		 * rebuilding them, replacing the empty kunlar and holidays that init creates. The header
		 * labels are not touched.
		 */
		public CalendarAdapter(Context context, Calendar monthCalendar,
				CalendarAdapter adapter) {
			init(context, monthCalendar);
			hMonthColors = adapter.hMonthColors;
			kunlar = adapter.kunlar;
			holidays = adapter.holidays;
		}

		public void setCurrentDate(Calendar currentDate) {
			this.cal = currentDate;
		}

		public void init(Context context, Calendar calendar) {
			this.mContext = context;
			this.kunlar = new ArrayList<KalendarKuni>();
			// cal and month are clones, so add() calls on the view's Calendar don't move them.
			this.cal = (Calendar) UmumiyFunksiyalar.kunniBoshiniOl(calendar)
					.clone();
			this.month = (Calendar) cal.clone();
			this.month.set(Calendar.DAY_OF_MONTH, 1);
			this.monthNames = context.getResources().getStringArray(
					R.array.Oylar);
			String[] names = context.getResources().getStringArray(
					R.array.HaftaKunlari);
			// HaftaKunlari lists Monday first; keying each name by its Calendar constant lets a
			// cell's DAY_OF_WEEK look it up directly.
			weekNames.put(Calendar.MONDAY, names[0]);
			weekNames.put(Calendar.TUESDAY, names[1]);
			weekNames.put(Calendar.WEDNESDAY, names[2]);
			weekNames.put(Calendar.THURSDAY, names[3]);
			weekNames.put(Calendar.FRIDAY, names[4]);
			weekNames.put(Calendar.SATURDAY, names[5]);
			weekNames.put(Calendar.SUNDAY, names[6]);
			this.hMonthNames = context.getResources().getStringArray(
					R.array.HijriyOylar);
			holidays = new SparseArray<String>();
			holidayColor = context.getResources().getColor(R.color.red);
			normalDayColor = context.getResources().getColor(R.color.black);
			}

		private void KunlarRoyxatiniYarat() {
			kunlar.clear();
			// firstDay is used as the 1-based grid column of day 1, so firstDay - 1 cells from the
			// previous month lead the grid.
			int firstDay = UmumiyFunksiyalar.getWeekDay(month);
			int maxDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Whole weeks needed to cover the leading cells plus the month. For example, 31 days
			// with firstDay 6 gives ceil(36 / 7) = 6 weeks, or 42 cells, while 28 days with
			// firstDay 1 gives exactly 4 weeks.
			int maxWeeknumber = (int) Math.ceil(((maxDay + firstDay - 1) / 7.0));
			int monthLength = maxWeeknumber * 7;
			// Grid starts on the first week day, so it may begin in the previous month
			Calendar maxCal = (Calendar) month.clone();
			// Steps back to the previous month's last day, then to the first leading cell. For
			// example, firstDay 3 after a 30-day month starts the grid on day 29, so days 29 and
			// 30 fill the first two cells.
			if (firstDay > 1) {
				maxCal.add(Calendar.DATE, -1);
				int previousMonthMaxDay = maxCal
						.getActualMaximum(Calendar.DAY_OF_MONTH);
				maxCal.set(Calendar.DAY_OF_MONTH, previousMonthMaxDay
						- (firstDay - 1 - 1));
			}
			Resources res = getResources();
			int[] colors = {
					res.getColor(R.color.dark_green),
					res.getColor(R.color.saddle_brown),
					res.getColor(R.color.teal)
			};
			int adjustment = MyApp.getHicriAdjustment(
					getContext());
			for (int idx = 0; idx < monthLength; idx++) {
				KalendarKuni kun = new KalendarKuni();
				kun.weekDay = maxCal.get(Calendar.DAY_OF_WEEK);
				kun.day = maxCal.get(Calendar.DATE);
				kun.month = maxCal.get(Calendar.MONTH);
				kun.year = maxCal.get(Calendar.YEAR);
				kun.dayOfYear = maxCal.get(Calendar.DAY_OF_YEAR);
				kun.timeStamp = maxCal.getTimeInMillis();
				Ext_HijriCalendar hc = new Ext_HijriCalendar(mContext, maxCal, adjustment);
				kun.hDay = hc.getHijriDay();
				kun.hMonth = hc.getHijriMonth() - 1;
				kun.hYear = hc.getHijriYear();
				kun.index = idx;
				kun.weekName = weekNames.get(kun.weekDay);
				kun.monthName = monthNames[kun.month];
				kun.hMonthName = hMonthNames[kun.hMonth];
				kunlar.add(kun);
				maxCal.add(Calendar.DATE, 1);
				// A Hijri month takes the next of the three colors the first time it appears. A
				// grid holds at most 42 days, too few for two whole Hijri months, so at most three
				// Hijri months appear and colors is never overrun.
				if (hMonthColors.get(kun.hMonth, -1) == -1)
					hMonthColors.put(kun.hMonth, colors[hMonthColors.size()]);
				// getHoliday gives -1 for an ordinary day; otherwise it gives a string resource
				// id, whose text is stored under this cell's position.
				int holiday = hc.getHoliday();
				if (holiday != -1)
					holidays.put(idx, mContext.getString(holiday));
			}
			mMonthName.setText(getMonthTitle());
			// With two Hijri months, the centre label is hidden and the left and right labels are
			// used; otherwise all three are filled, in ascending month-index order.
			if (hMonthColors.size() == 2) {
				mLeftHicriMonth
						.setText(hMonthNames[hMonthColors.keyAt(0)]);
				mLeftHicriMonth.setBackgroundColor(hMonthColors
						.valueAt(0));
				mRightHicriMonth.setText(hMonthNames[hMonthColors
						.keyAt(1)]);
				mRightHicriMonth.setBackgroundColor(hMonthColors
						.valueAt(1));
				mCentralHicriMonth.setVisibility(View.INVISIBLE);
			} else {
				mLeftHicriMonth
						.setText(hMonthNames[hMonthColors.keyAt(0)]);
				mLeftHicriMonth.setBackgroundColor(hMonthColors
						.valueAt(0));
				mCentralHicriMonth.setText(hMonthNames[hMonthColors
						.keyAt(1)]);
				mCentralHicriMonth.setBackgroundColor(hMonthColors
						.valueAt(1));
				mRightHicriMonth.setText(hMonthNames[hMonthColors
						.keyAt(2)]);
				mRightHicriMonth.setBackgroundColor(hMonthColors
						.valueAt(2));
				mCentralHicriMonth.setVisibility(View.VISIBLE);
				}
		}
		
		public SparseArray<String> getHolidays() {
			return holidays;
		}
		
		public List<Map<String, String>> getHolidaysMap(){
			// Entries come out in ascending grid position. HIJRIY_KUN holds the Hijri day number,
			// a space and the Hijri month name; SHARH holds the holiday text.
			SparseArray<String> holidays = getHolidays();
			List<Map<String, String>> holidayList = new ArrayList<Map<String,String>>();
			for (int i = 0; i < holidays.size(); i++) {
				Map<String, String> day = new HashMap<String, String>();
				KalendarKuni kun = kunlar.get(holidays.keyAt(i));
				String hijriySana = String.valueOf(kun.hDay) + " " + hMonthNames[kun.hMonth];
				day.put("HIJRIY_KUN", hijriySana);
				day.put("SHARH", holidays.get(holidays.keyAt(i)));
				holidayList.add(day);
			}
			return holidayList;
		}

		@Override
		public int getCount() {
			return kunlar.size();
		}

		@Override
		public Object getItem(int position) {
			return kunlar.get(position);
		}

		@Override
		public long getItemId(int position) {
			return kunlar.get(position).index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;
			if (row == null || row.getTag() == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.item_calendar_day, null);
				holder = new ViewHolder();
				holder.dateText = (TextView) row.findViewById(R.id.date);
				holder.hicriDateText = (TextView) row
						.findViewById(R.id.hicri_date);
				holder.border = row.findViewById(R.id.today);
				holder.mark = (ImageView) row.findViewById(R.id.mark);
				holder.crescent = (ImageView) row.findViewById(R.id.crescent);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			KalendarKuni kun = kunlar.get(position);
			// Cells outside the selected month are greyed. Comparing only the month is enough
			// because the grid never spans more than three consecutive months.
			boolean currentDate = kun.month == cal.get(Calendar.MONTH) ? true
					: false;
			holder.dateText.setText(String.valueOf(kun.day));
			holder.hicriDateText.setText(String.valueOf(kun.hDay));
			holder.hicriDateText.setTextColor(hMonthColors.get(kun.hMonth));
			holder.border
					.setVisibility(kun.year == mToday.get(Calendar.YEAR)
							&& kun.dayOfYear == mToday
									.get(Calendar.DAY_OF_YEAR) ? View.VISIBLE
							: View.INVISIBLE);
			if (!currentDate) {
				row.setBackgroundResource(R.drawable.background_grayed);
			} else {
				row.setBackgroundResource(R.drawable.background_white);
			}
			if (kun.weekDay == Calendar.SATURDAY
					|| kun.weekDay == Calendar.SUNDAY) {
				holder.dateText.setTextColor(holidayColor);
			} else {
				holder.dateText.setTextColor(normalDayColor);
			}
			holder.mark.setVisibility(View.GONE);
			holder.crescent.setVisibility(kun.hDay == 1 ? View.VISIBLE
						: View.GONE);
			return row;
		}

		/**
		 * The middle cell always falls inside the displayed month, since there are at most 6
		 * leading cells and at least 28 days; for example, 42 cells gives index 21.
		 */
		public String getMonthTitle() {
			return kunlar.get(kunlar.size() / 2).monthName + ", "
					+ kunlar.get(kunlar.size() / 2).year + " / "
					+ kunlar.get(kunlar.size() / 2).hYear;
		}
		
		/**
		 * Index firstDay - 1 is the cell of day 1 of the month.
		 */
		public String getStartHijriTitle(){
			return kunlar.get(UmumiyFunksiyalar.getWeekDay(month) - 1).hMonthName
					+ ", "
					+ kunlar.get(UmumiyFunksiyalar.getWeekDay(month) - 1).hYear;
		}
		
		/**
		 * Index firstDay + maxDay - 2 is the cell of the month's last day. For example, firstDay 3
		 * with 30 days gives 31, since day 1 sits at index 2.
		 */
		public String getEndHijriTitle(){

			return kunlar
			.get(UmumiyFunksiyalar.getWeekDay(month)
					+ month.getActualMaximum(Calendar.DAY_OF_MONTH)
					- 2).hMonthName
					+ ", "
					+ kunlar
					.get(UmumiyFunksiyalar.getWeekDay(month)
							+ month.getActualMaximum(Calendar.DAY_OF_MONTH)
							- 2).hYear;
		}

		private class ViewHolder {
			private TextView dateText;
			private TextView hicriDateText;
			private View border;
			private ImageView mark;
			private ImageView crescent;
		}
	}
}
