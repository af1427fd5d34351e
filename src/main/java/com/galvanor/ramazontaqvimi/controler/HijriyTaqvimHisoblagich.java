/*
 * Converts a Gregorian Calendar date into an Islamic day, month and year plus a weekday, and
 * formats them with localized names from string arrays. kuwaiticalendar does the arithmetic on a
 * Julian day number and returns eight integers. The two public methods pass it a clone, because it
 * shifts the Calendar it receives by the adjustment.
 */
package com.galvanor.ramazontaqvimi.controler;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;

import java.util.Calendar;

public class HijriyTaqvimHisoblagich {

	int[] kuwaiticalendar(Calendar today,int adjust) {
			if (adjust != 0)
			    today.add(Calendar.DAY_OF_YEAR,adjust);
			int day = today.get(Calendar.DAY_OF_MONTH);
			int month = today.get(Calendar.MONTH) + 1;
			int year = today.get(Calendar.YEAR);
			double m = month + 1;
			double y = year;
			if (m < 3) {
			    y -= 1;
			    m += 12;
			}
			double a = Math.floor(y / 100.);
			double d = 2 - a + Math.floor(a / 4.);
			double jd = UmumiyFunksiyalar.julianDate(year, month, day);
			double b = 0;
			if (jd > 2299160) {
			    a = Math.floor((jd - 1867216.25) / 36524.25);
			    b = 1 + a - Math.floor(a / 4.0);
			}
			// Converts the Julian day back to a Gregorian day, month and year; above 2299160, b
			// adds the Gregorian century correction.
			double bb = jd + b + 1524;
			double cc = Math.floor((bb - 122.1) / 365.25);
			double dd = Math.floor(365.25 * cc);
			double ee = Math.floor((bb - dd) / 30.6001);
			day = (int) (bb - dd - Math.floor(30.6001 * ee));
			month = (int) (ee - 1);
			if (ee > 13) {
			    cc += 1;
			    month = (int) (ee - 13);
			}
			year = (int) (cc - 4716);
			double wd = 0;
			if (adjust != 0)
			    wd = ((jd + 1D - adjust)%7)+1;
			else
			    wd = ((jd + 1D)%7)+1;
			double iyear = 10631./30.;
			double epochastro = 1948084;
			double shift1 = 8.01/60.;
			// z counts days from epochastro, then whole 10631-day cycles are removed (30 years
			// each, as iy shows), leaving a day within the cycle; iyear is the mean year, 10631/30
			// days.
			double z = jd - epochastro;
			double cyc = Math.floor(z / 10631.);
			z = z - 10631 * cyc;
			double j = Math.floor((z - shift1) / iyear);
			double iy = 30*cyc + j;
			z = z - Math.floor(j * iyear + shift1);
			// Worked example: z=31 gives im=floor(59.5001/29.5)=2 and id=31-floor(59.0002-29)=1,
			// the first day of month 2, while z=30 gives im=1 and id=30.
			double im = Math.floor((z + 28.5001) / 29.5);
			if (im == 13)
			    im = 12;
			if (im == 0)
			    im = 1;
			double id = z - Math.floor(29.5001 * im - 29);
			// day 0 belongs to the end of the previous month
			if ((int) id == 0) {
			    // For example, z=0 gives im=0, clamped to 1, and id=0, which becomes day 30 of
			    // month 12 of the previous year.
			    id = 30;
			    im -= 1;
			    if (im == 0) {
			        im = 12;
			        iy -= 1;
			    }
			}
			int myRes[] = new int[8];
			myRes[0] = day; //calculated day (CE)
			myRes[1] = month-1; //calculated month (CE)
			myRes[2] = year; //calculated year (CE)
			myRes[3] = (int)jd-1; //julian date (Julian Day)
			// This stores (jd+1)%7 in the range 0..6, which indexes HaftaKunlari directly; index 6
			// is also zero-based to index HijriyOylar.
			myRes[4] = (int)wd-1; //weekday number
			myRes[5] = (int)id; //islamic date
			myRes[6] = (int)im-1; //islamic month
			myRes[7] = (int)iy; //islamic year
			return myRes;
		}

	public String writeIslamicDate(Calendar today,int adjustment) {
		String[] wdNames = MyApp.getContext().getResources().getStringArray(R.array.HaftaKunlari);
		String[] iMonthNames = MyApp.getContext().getResources().getStringArray(R.array.HijriyOylar);
		int[] iDate = kuwaiticalendar((Calendar)today.clone(),adjustment);
		String outputIslamicDate = wdNames[iDate[4]]+", "+iDate[5]+" "+iMonthNames[iDate[6]]+" "+iDate[7]+" AH";
		return outputIslamicDate;
	}

	public String[] getIslamicDate(final Calendar today,int adjustment) {
		Calendar cal = (Calendar)today.clone();
		String[] wdNames = MyApp.getContext().getResources().getStringArray(R.array.HaftaKunlari);
		String[] iMonthNames = MyApp.getContext().getResources().getStringArray(R.array.HijriyOylar);
		int[] iDate = kuwaiticalendar(cal, adjustment);
		String[] outputIslamicDate = { wdNames[iDate[4]],
			    String.valueOf(iDate[5]), iMonthNames[iDate[6]],
			    String.valueOf(iDate[7]), String.valueOf(iDate[5]), String.valueOf(iDate[6]) };
		return outputIslamicDate;
	}
}
