/*
 * Builds the day grid for one Gregorian month view. The constructor clones the given date, moves
 * the clone to day 1 and calls KunlarRoyxatiniYarat. That method fills kunlar with whole weeks of
 * KalendarKuni cells that start on days of the previous month and run into the next. Each cell
 * carries its Hijri date from Ext_HijriCalendar, shifted by the app's adjustment. While filling,
 * checkForHoliday collects matching holiday entries. getView draws each cell, marking today and
 * drawing borders where the Hijri month changes. The title methods read day 1 and the last day
 * back out of the grid by offset.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;
import com.galvanor.ramazontaqvimi.models.KalendarKuni;
import com.galvanor.ramazontaqvimi.widget.KalendarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class KalendarAdapter extends BaseAdapter {
	Context ctx;
	private GregorianCalendar month;
	/**
	 * Used as the cursor that steps through every grid cell, one day per loop pass.
	 */
	private GregorianCalendar pmonth; // calendar instance for previous month
	private int firstDayOfWeek;
	private String[] weekNames;
	private String[] monthNames;
	private String[] hMonthNames; //like Shavvol,Zulqa'da,...
	private String[] hWeekNames; // Like Yakshanba, Dushanba, ...
	private int currentMonth;
	private int currentDay;
	private int monthDayCount;
	private int monthLength;
	
	private int maxWeekNumber;
    private GregorianCalendar cal;
	private ArrayList<Map<String, String>> holidays = new ArrayList<Map<String,String>>();
	
    private ArrayList<KalendarKuni> kunlar;


	public KalendarAdapter(Context ctx, Calendar month) {
		this.ctx = ctx;
		kunlar = new ArrayList<KalendarKuni>();
		// cal keeps the given day of month, which getView uses to mark that day, while month is
		// moved to day 1.
		this.cal = (GregorianCalendar) month.clone();
		this.month = (GregorianCalendar) month.clone();
		this.month.set(GregorianCalendar.DAY_OF_MONTH, 1);

		monthNames = ctx.getResources().getStringArray(R.array.Oylar);
		weekNames = ctx.getResources().getStringArray(R.array.HaftaKunlari);
		hMonthNames = ctx.getResources().getStringArray(R.array.HijriyOylar);

		
		KunlarRoyxatiniYarat();
	}
	
	private void KunlarRoyxatiniYarat() {
		kunlar.clear();

		firstDayOfWeek = UmumiyFunksiyalar.getWeekDay(month);
		currentMonth = month.get(GregorianCalendar.MONTH) + 1;
		currentDay = cal.get(GregorianCalendar.DAY_OF_MONTH);
		monthDayCount = month.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		// Rows needed to hold the leading cells plus the month: with firstDayOfWeek 3 and 31 days,
		// ceil(33 / 7.0) = 5 rows, so monthLength is 35 and the last 2 cells belong to the next
		// month.
		maxWeekNumber = 	(int) Math.ceil(((firstDayOfWeek + monthDayCount - 1)/7.0));
		monthLength = maxWeekNumber * 7;
		pmonth = (GregorianCalendar) month.clone();
		
		// Start the grid on the last days of the previous month
		if(firstDayOfWeek > 1)
		{
			pmonth.add(GregorianCalendar.DAY_OF_MONTH, -1);
			int maxDayOfPrevMonth = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);	
			// Step back to the previous month's last day, then to the day that leaves
			// firstDayOfWeek - 1 leading cells: with firstDayOfWeek 3 and a 30-day previous month
			// this is day 29, so cells 0 and 1 are the 29th and 30th and cell 2 is day 1.
			pmonth.set(GregorianCalendar.DAY_OF_MONTH, maxDayOfPrevMonth - (firstDayOfWeek -1 - 1));
		}
		
		int Adj = MyApp.getHicriAdjustment(ctx);
		
		for (int d = 0; d < monthLength; d++)
		{
			KalendarKuni kun = new KalendarKuni();
			// DAY_OF_WEEK - 1 gives 0 for Sunday up to 6 for Saturday, used as the index into
			// weekNames.
			kun.weekDay =  pmonth.get(GregorianCalendar.DAY_OF_WEEK) - 1;
			kun.gDay =  pmonth.get(GregorianCalendar.DAY_OF_MONTH);
			kun.gMonth = pmonth.get(GregorianCalendar.MONTH) + 1;
			kun.gYear = pmonth.get(GregorianCalendar.YEAR);
			
			Ext_HijriCalendar hc = new Ext_HijriCalendar(ctx, pmonth, Adj);
			kun.hDay = hc.getHijriDay();
			// Hijri months are stored zero-based so they index hMonthNames directly.
			kun.hMonth = hc.getHijriMonth() - 1;
			kun.hYear = hc.getHijriYear();
			kun.index = d;
			
			kun.weekName = weekNames[kun.weekDay];
			kun.monthName = monthNames[kun.gMonth - 1];
			kun.hMonthName = hMonthNames[kun.hMonth];

			kunlar.add(kun);
			
			// Advance only after the cell has read the cursor's date.
			pmonth.add(GregorianCalendar.DAY_OF_MONTH, 1);

			// Runs for padding cells too, so holidays can include dates from the adjacent months
			// shown in the grid.
			checkForHoliday(kun.hDay, kun.hMonth);
		}
	}	
	
	/**
	 * Compares the Hijri day and zero-based month against every entry of MyApp's holiday table,
	 * whose months are one-based, and adds a map with the day label and the description stored
	 * under the same key; entries follow the Hashtable's enumeration order.
	 */
	private void checkForHoliday(int hDay, int hMonth) {
		Hashtable<Integer, int[]> bayramlar = MyApp.getBayramlar();
		Hashtable<Integer, String> bayrmSharhlari = MyApp.getBayramSharhlar();
		Enumeration<Integer> enm = bayramlar.keys();
		
		while(enm.hasMoreElements()){
			int idx = enm.nextElement();
			int[] dayAndMonth = bayramlar.get(idx);
			if(hDay == dayAndMonth[0] && hMonth == dayAndMonth[1] - 1){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("HIJRIY_KUN",  String.valueOf(hDay) + " " + hMonthNames[hMonth]);
				map.put("SHARH", bayrmSharhlari.get(idx));
				holidays.add(map);
			}
		}
		
	}	

	public ArrayList<Map<String, String>> getHolidays() {
		return holidays;
	}

	public int getCount() {
		return kunlar.size();
	}

	public Object getItem(int position) {
		return kunlar.get(position);
	}

	public long getItemId(int position) {
		return kunlar.get(position).index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (convertView == null) { 
			LayoutInflater vi =
				(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.kalendar_item, null);
		}
				
		boolean islastDay = (kunlar.size() == (position + 1));
		boolean isfirstDay = (position == 0);
		boolean isfirstWeek = (position < 7);
		// Integer division already floors: with maxWeekNumber 5, position 30 gives 30 / 7 = 4, the
		// last row.
		boolean islastWeek = (Math.floor(position / 7) == (maxWeekNumber - 1));
		
		KalendarKuni kun = kunlar.get(position);
		// At the grid's edges a neighbour falls back to the cell itself, so no border is drawn
		// there.
		KalendarKuni prevDay = (isfirstDay ? kun : kunlar.get(position - 1));
		KalendarKuni nextDay = (islastDay ? kun : kunlar.get(position + 1));
		KalendarKuni prevWeekDay = (isfirstWeek ? kun : kunlar.get(position - 7));
		KalendarKuni nextWeekDay = (islastWeek ? kun : kunlar.get(position + 7));

		
		KalendarLayout kunLayout = (KalendarLayout) v.findViewById(R.id.date);
		kunLayout.setPadding(1,1,1,1);
		kunLayout.setCurrentMonth(kun.gMonth == currentMonth);
		
		ImageView currentDateView = (ImageView) v.findViewById(R.id.currentDate);
		// Comparing the month number alone is enough because padding cells always carry a
		// different month.
		currentDateView.setVisibility(kun.gDay == currentDay && kun.gMonth == currentMonth ? View.VISIBLE : View.INVISIBLE);
		// Draw borders where the hijri month changes
		kunLayout.setHijriMonthBottomBorder(kun.hMonth != nextWeekDay.hMonth);
		kunLayout.setHijriMonthRightBorder(kun.hMonth != nextDay.hMonth);
		
		
		TextView gCal = (TextView)v.findViewById(R.id.gdate);
		TextView hCal = (TextView)v.findViewById(R.id.hdate);
		
		gCal.setText(String.valueOf(kun.gDay));
		hCal.setText(String.valueOf(kun.hDay));

		return v;
	}
	
	public String getMonthTitle() {
		// Cell firstDayOfWeek - 1 is day 1 of the shown month.
		return (kunlar.get(firstDayOfWeek - 1).monthName + ", " + kunlar.get(firstDayOfWeek - 1).gYear);
	}

	public String getStartHijriTitle() {
		return (kunlar.get(firstDayOfWeek - 1).hMonthName + ", " + kunlar.get(firstDayOfWeek - 1).hYear);
	}

	public String getEndHijriTitle() {
		// Cell firstDayOfWeek + monthDayCount - 2 is the month's last day: with firstDayOfWeek 3
		// and 31 days, cell 32.
		return (kunlar.get(firstDayOfWeek +  monthDayCount - 2).hMonthName + ", " + kunlar.get(firstDayOfWeek +  monthDayCount - 2).hYear);
	}


}
