/*
 * Wraps the Hijri date that HijriyTaqvimHisoblagich computes for one Gregorian day into fixed
 * fields, and looks up the holiday that falls on it. It also converts a Hijri date back to a
 * Gregorian day by estimating and then stepping one day at a time. adjustment goes straight to
 * getIslamicDate in every computation, so the two directions agree only when given the same value.
 */
package com.galvanor.ramazontaqvimi.controler.ext;

import android.content.Context;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.HijriyTaqvimHisoblagich;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

import java.util.Calendar;
import java.util.Map;

/**
 * Berilgan melodiy kunning hijriy sanasi (HijriyTaqvimHisoblagich asosida). Oylar 1 dan boshlanadi,
 * hafta kuni 0 - dushanba.
 */
public class Ext_HijriCalendar {
	public static final int MUHARRAM = 1;
	public static final int RAMAZON = 9;
	public static final int SHAVVOL = 10;
	public static final int ZULHIJJA = 12;

	// MyApp.BAYRAM_* tartibida bayram nomlari
	private static final int[] BAYRAM_NOMLARI = { R.string.BayramYangiYil, R.string.BayramAshuro,
			R.string.BayramMavlid, R.string.BayramMeroj, R.string.BayramBarot, R.string.BayramRamazonBoshlanishi,
			R.string.BayramRamazonHayiti, R.string.BayramArafa, R.string.BayramQurbonHayiti };

	/**
	 * Fixed at construction: hijriMonth runs 1-12 and dayOfWeek 0-6.
	 */
	private final int hijriDay, hijriMonth, hijriYear, dayOfWeek;

	public Ext_HijriCalendar(Context context, Calendar calendar, int adjustment) {
		String[] sana = new HijriyTaqvimHisoblagich().getIslamicDate(calendar, adjustment);
		// getIslamicDate returns strings with the year at index 3, the day at 4 and a 0-based
		// month at 5, hence the +1 on the month. A non-numeric entry throws NumberFormatException.
		hijriDay = Integer.parseInt(sana[4]);
		hijriMonth = Integer.parseInt(sana[5]) + 1;
		hijriYear = Integer.parseInt(sana[3]);
		dayOfWeek = UmumiyFunksiyalar.getWeekDay(calendar) - 1;
	}

	public int getHijriDay() {
		return hijriDay;
	}

	public int getHijriMonth() {
		return hijriMonth;
	}

	public int getHijriYear() {
		return hijriYear;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * Bu kundagi bayram nomining satr resursi, bayram bo'lmasa -1.
	 */
	public int getHoliday() {
		// Each map value holds a holiday's Hijri day at [0] and month at [1], and its key indexes
		// the nine names above. Keys must therefore lie in 0-8, and the first match in the map's
		// iteration order wins.
		for (Map.Entry<Integer, int[]> bayram : MyApp.getBayramlar().entrySet())
			if (bayram.getValue()[0] == hijriDay && bayram.getValue()[1] == hijriMonth)
				return BAYRAM_NOMLARI[bayram.getKey()];
		return -1;
	}

	/**
	 * Hijriy sanaga to'g'ri keladigan melodiy kun (kun o'rtasi).
	 */
	public static Calendar convertHijriToGregorianCalendar(Context context, int year, int month, int day, int adjustment) {
		// Starts from the current moment with the hour set to 12, so adding whole days cannot slip
		// across a date boundary through a clock change.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 12);
		// O'rtacha oy uzunligi bo'yicha taxminiy kunga o'tib, so'ng kunma-kun to'g'rilanadi
		Ext_HijriCalendar h = new Ext_HijriCalendar(context, cal, adjustment);
		// The first jump is the Hijri gap from today in months, times the mean month of 29.530588
		// days, plus the day gap. From 1 Ramazon to 1 Shavval of the same year the gap is one
		// month, so farq = round(29.530588) = 30 days.
		int farq = (int) Math.round(((year - h.hijriYear) * 12 + (month - h.hijriMonth)) * 29.530588 + (day - h.hijriDay));
		cal.add(Calendar.DATE, farq);
		// Up to ten single-day steps then correct the estimate. qadam weights months by 30 only to
		// get its sign right: landing on 2 Shavval gives qadam = -1 and one step back. If ten
		// steps do not reach the target, the last day reached is returned.
		for (int i = 0; i < 10; i++) {
			h = new Ext_HijriCalendar(context, cal, adjustment);
			int qadam = ((year - h.hijriYear) * 12 + (month - h.hijriMonth)) * 30 + (day - h.hijriDay);
			if (qadam == 0)
				break;
			cal.add(Calendar.DATE, Integer.signum(qadam));
		}
		return cal;
	}
}
