/*
 * Builds a daily timetable of dawn (bomdod) and sunset (shom) times for a date, plus the next
 * day's dawn, with each time's reminder flag, minute offset and sound id taken from the stored
 * settings. The constructor reads the settings, configures NamozVaqtHisoblagich, computes both
 * days' times and the Hijri date; the list, index and getter methods then only read that state.
 * The name, offset, sound and flag arrays are static, so each construction replaces what every
 * instance and static getter sees. bugun and ertaga cache one instance per day and rebuild it when
 * the date moves on, and updateVariables drops both caches.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Jadval {
	/**
	 * Cached instance for the current day, managed by bugun(Context) and cleared by
	 * updateVariables.
	 */
	private static Jadval bugun;
	/**
	 * Cached instance for the next day, managed by ertaga(Context) and cleared by updateVariables.
	 */
	private static Jadval ertaga;
	private Calendar sana;
	private Ext_HijriCalendar hijriySana;
	private ArrayList<HashMap<String, Object>> royhat;
	/**
	 * Display names indexed like farzVaqtlari, with one extra last slot holding the Roza label;
	 * static, so rewritten by every constructor call.
	 */
	private static String[] isimlar;
	/**
	 * Per-slot reminder offsets in minutes and sound ids; a slot without a stored setting keeps 0,
	 * and the third slot (next-day dawn) is never filled from the settings.
	 */
	private static int[] eslatmaSurilishlari, eslatmaMusiqalari;
	private static boolean[] eslatmalar;
	/**
	 * Maps a MyApp prayer key to its array slot; insertion order (bomdod, shom, next-day bomdod)
	 * gives slots 0, 1, 2 and is the order jadvalniOl lists them in.
	 */
	private HashMap<Integer, Integer> indekslar;
	/**
	 * Event times per slot; the index methods rely on them rising from slot 0 to the last slot.
	 */
	private Calendar[] farzVaqtlari;
	/**
	 * Stored Ramadan reminder setting; stays false when no settings exist.
	 */
	private boolean ramazondaEslatilsin;

	/**
	 * A missing key comes back from String.valueOf as the text "null" and leaves the default in
	 * place. Numeric parse errors are printed and skipped. The three valueOf calls for method,
	 * madhab and high-latitude rule are not inside try blocks, so a failure there propagates out
	 * of the constructor.
	 */
	public Jadval(Context context, Calendar sana_) {
		sana = sana_;
		Resources res = MyApp.getContext().getResources();
		UserInfosDatabase sql = UserInfosDatabase.getInstance(MyApp.getContext());
		Tuzilma ht = sql.SozlamalarniOl();
		NamozVaqtHisoblagich his = new NamozVaqtHisoblagich(context);
		double lat = 41.35860565;
		double lng = 69.36215544;
		int adjustment = 0;
		// Keys: 0 - bomdod, 4 - shom, 6 - ertangi bomdod
		indekslar = new LinkedHashMap<Integer, Integer>();
		// Each put uses the current map size as the slot, so the slots are 0, 1, 2 in this order.
		indekslar.put(MyApp.FARZ_BOMDOD, indekslar.size());
		indekslar.put(MyApp.FARZ_SHOM, indekslar.size());
		indekslar.put(MyApp.FARZ_BOMDOD_ERTANGI, indekslar.size());
		// One slot longer than the map: the extra last slot holds the Roza label, which has no
		// time.
		isimlar = new String[indekslar.size() + 1];
		isimlar[indekslar.get(MyApp.FARZ_BOMDOD)] = res.getString(R.string.Bomdod);
		isimlar[indekslar.get(MyApp.FARZ_SHOM)] = res.getString(R.string.Shom);
		isimlar[indekslar.get(MyApp.FARZ_BOMDOD_ERTANGI)] = res.getString(R.string.Bomdod);
		isimlar[isimlar.length - 1] = res.getString(R.string.Roza);
		eslatmaMusiqalari = new int[indekslar.size()];
		eslatmalar = new boolean[indekslar.size()];
		eslatmaSurilishlari = new int[indekslar.size()];
		// Settings are read only when some exist; with none, the times are computed for the
		// default place above.
		if (ht.size() > 0) {
			// "true" is passed as the fallback when the key is absent.
			ramazondaEslatilsin = UmumiyFunksiyalar.getBooleanFromString(ht.get("RamazonOyidaEslatilsin", "true").toString());
			String eslatma = String.valueOf(ht.get("EslatishBomdod"));
			if (!eslatma.equals("null")) {
				eslatmalar[indekslar.get(MyApp.FARZ_BOMDOD)] = UmumiyFunksiyalar.getBooleanFromString(eslatma);
			}
			eslatma = String.valueOf(ht.get("EslatishShom"));
			if (!eslatma.equals("null")) {
				eslatmalar[indekslar.get(MyApp.FARZ_SHOM)] = UmumiyFunksiyalar.getBooleanFromString(eslatma);
			}
			eslatma = String.valueOf(ht.get("EslatishBomdod" + "Eslatma"));
			if (!eslatma.equals("null")) {
				try {
					eslatmaSurilishlari[indekslar.get(MyApp.FARZ_BOMDOD)] = Integer.valueOf(eslatma);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("EslatishShom" + "Eslatma"));
			if (!eslatma.equals("null")) {
				try {
					eslatmaSurilishlari[indekslar.get(MyApp.FARZ_SHOM)] = Integer.valueOf(eslatma);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("EslatishBomdod" + "EslatmaMusiqa"));
			if (!eslatma.equals("null")) {
				try {
					eslatmaMusiqalari[indekslar.get(MyApp.FARZ_BOMDOD)] = Integer.valueOf(eslatma);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("EslatishShom" + "EslatmaMusiqa"));
			if (!eslatma.equals("null")) {
				try {
					eslatmaMusiqalari[indekslar.get(MyApp.FARZ_SHOM)] = Integer.valueOf(eslatma);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("Uslub"));
			if (!eslatma.equals("null")) {
				his.setCalculationMethod(HisoblashUsullari.valueOf(eslatma));
			}
			eslatma = String.valueOf(ht.get("Mazhab"));
			if (!eslatma.equals("null")) {
				his.setAsrJurusticionType(YuridikUslublar.valueOf(eslatma));
			}
			eslatma = String.valueOf(ht.get("Kenglik"));
			if (!eslatma.equals("null")) {
				try {
					// Coordinates keep the fixed values above when the key is absent or cannot be
					// parsed.
					lat = Double.valueOf(eslatma);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("Uzunlik"));
			if (!eslatma.equals("null")) {
				try {
					lng = Double.valueOf(eslatma);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("YuqoriKenglikMoslashishi"));
			if (!eslatma.equals("null")) {
				his.setHighLatsMethod(YuqoriKengliklardagiMoslashishlar.valueOf(eslatma));
			}
			eslatma = String.valueOf(ht.get("MoslashBomdod"));
			if (!eslatma.equals("null")) {
				try {
					his.setFajrMinutes(Double.valueOf(eslatma));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("MoslashPeshin"));
			if (!eslatma.equals("null")) {
				try {
					his.setDhuhrMinutes(Double.valueOf(eslatma));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("MoslashAsr"));
			if (!eslatma.equals("null")) {
				try {
					his.setAsrMinutes(Double.valueOf(eslatma));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("MoslashShom"));
			if (!eslatma.equals("null")) {
				try {
					his.setMaghribMinutes(Double.valueOf(eslatma));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			eslatma = String.valueOf(ht.get("MoslashXufton"));
			if (!eslatma.equals("null")) {
				try {
					his.setIshaMinutes(Double.valueOf(eslatma));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Without a stored English city name, reverse-geocodes lat/lng in English, saves the
			// country code and locality, and re-reads the settings so the steps below see them; if
			// no address comes back, nothing is saved.
			eslatma = String.valueOf(ht.get("Shahar_English"));
			if (eslatma.equals("null")) {
				MyGeoCoder geo = new MyGeoCoder();
				Address address = geo.getLocationInfo(context, lat, lng, "en");
				if (address != null) {
					Tuzilma tuzilma = new Tuzilma();
					tuzilma.put("Mamlakat_English", String.valueOf(address.getCountryCode()));
					tuzilma.put("Shahar_English", String.valueOf(address.getLocality()));
					sql.SozlamalarniSaqla(tuzilma, true);
					ht = sql.SozlamalarniOl();
				}
			}
			eslatma = String.valueOf(ht.get("Mamlakat_English"));
			if (!eslatma.equals("null")) {
				his.setCountryCode(eslatma);
			}
			eslatma = String.valueOf(ht.get("Shahar_English"));
			if (!eslatma.equals("null")) {
				his.setCityName(eslatma);
			}
		}
		// Times use whatever settings were applied above; index 0 of the result is taken as bomdod
		// and index 5 as shom.
		double[] vaqtlar = his.getPrayerTimes(sana, lat, lng);
		Calendar[] dtTimes = his.getTimeInGregorian(vaqtlar, sana);
		farzVaqtlari = new Calendar[indekslar.size()];
		farzVaqtlari[indekslar.get(MyApp.FARZ_BOMDOD)] = dtTimes[0];
		farzVaqtlari[indekslar.get(MyApp.FARZ_SHOM)] = dtTimes[5];

		// This local variable shadows the static ertaga field, which stays untouched; starting
		// from sana's millis steps one day ahead, across month and year ends, without changing
		// sana.
		GregorianCalendar ertaga = new GregorianCalendar();
		ertaga.setTimeInMillis(sana.getTimeInMillis());
		ertaga.add(Calendar.DAY_OF_MONTH, 1);
		double[] vaqtlarErtangi = his.getPrayerTimes(ertaga, lat, lng);
		Calendar[] dtTimesErtangi = his.getTimeInGregorian(vaqtlarErtangi, ertaga);
		// Only dawn is taken from the next day; it closes the evening interval used by the index
		// methods.
		farzVaqtlari[indekslar.get(MyApp.FARZ_BOMDOD_ERTANGI)] = dtTimesErtangi[0];

		// The stored Hijri adjustment shifts the converted date that isRamazondaEslatilsin checks.
		adjustment = MyApp.getHicriAdjustment(context);
		hijriySana = new Ext_HijriCalendar(context, sana, adjustment);
	}

	/**
	 * Returns a new list with one map per slot in indekslar order. Each map holds the key, name,
	 * Calendar, its text from FORMAT_SOAT_DAQIQA, the reminder flag, the offset and the sound id.
	 */
	public ArrayList<HashMap<String, Object>> jadvalniOl() {
		ArrayList<HashMap<String, Object>> jvl = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<Integer, Integer> r : indekslar.entrySet()) {
			final int idx = r.getValue();
			final int id = r.getKey();
			switch (id) {
				// Times other than bomdod and shom are not listed
				case MyApp.FARZ_BOMDOD_QUYOSH:
				case MyApp.FARZ_PESHIN:
				case MyApp.FARZ_ASR:
				case MyApp.FARZ_XUFTON:
					break;
				// The map holds only bomdod, shom and next-day bomdod, so all three slots reach
				// this branch.
				default:
					HashMap<String, Object> entry = new HashMap<String, Object>();
					entry.put("FARZ_ID", id);
					entry.put("FARZ_NOMI", isimlar[idx]);
					entry.put("FARZ_VAQTI", farzVaqtlari[idx]);
					entry.put("FARZ_VAQTI_STR", MyApp.FORMAT_SOAT_DAQIQA.format(farzVaqtlari[idx].getTime()));
					entry.put("FARZ_VAQTI_ESLAT", eslatmalar[idx]);
					entry.put("FARZ_VAQTI_ESLAT_SURILISH", eslatmaSurilishlari[idx]);
					entry.put("EslatmaMusiqa", eslatmaMusiqalari[idx]);
					jvl.add(entry);
					break;
			}
		}
		return jvl;
	}

	/**
	 * Picks the slot of the next reminder: each time is shifted by its offset in minutes, and the
	 * first slot whose shifted time is still ahead wins. Example: bomdod 04:30 with offset -10
	 * gives 04:20, and shom 19:00 with -5 gives 18:55; at 12:00 the result is 1, and at 22:00 it
	 * is 2 (next-day dawn). Past the last shifted time, or exactly on a boundary since after and
	 * before are strict, it returns 0.
	 */
	public int keyingiFarzEslatmaIndeksi() {
		GregorianCalendar now = new GregorianCalendar();
		GregorianCalendar prevTime = new GregorianCalendar(), nextTime = new GregorianCalendar();
		prevTime.setTimeInMillis(farzVaqtlari[0].getTimeInMillis());
		// Offsets come from the static array, which holds the settings of the most recently built
		// instance.
		prevTime.add(Calendar.MINUTE, getEslatmaSurilishlari()[0]);
		if (now.before(prevTime)) {
			return 0;
		}
		for (int idx = 1; idx < farzVaqtlari.length; idx++) {
			prevTime.setTimeInMillis(farzVaqtlari[idx - 1].getTimeInMillis());
			prevTime.add(Calendar.MINUTE, getEslatmaSurilishlari()[idx - 1]);
			nextTime.setTimeInMillis(farzVaqtlari[idx].getTimeInMillis());
			nextTime.add(Calendar.MINUTE, getEslatmaSurilishlari()[idx]);
			if (now.after(prevTime) && now.before(nextTime)) {
				return idx;
			}
		}
		return 0;
	}

	/**
	 * Same selection as keyingiFarzEslatmaIndeksi, but on the unshifted times.
	 */
	public int keyingiFarzEslatmaIndeksi2() {
		GregorianCalendar now = new GregorianCalendar();
		GregorianCalendar prevTime = new GregorianCalendar(), nextTime = new GregorianCalendar();
		prevTime.setTimeInMillis(farzVaqtlari[0].getTimeInMillis());
		if (now.before(prevTime)) {
			return 0;
		}
		for (int idx = 1; idx < farzVaqtlari.length; idx++) {
			prevTime.setTimeInMillis(farzVaqtlari[idx - 1].getTimeInMillis());
			nextTime.setTimeInMillis(farzVaqtlari[idx].getTimeInMillis());
			if (now.after(prevTime) && now.before(nextTime)) {
				return idx;
			}
		}
		return 0;
	}

	/**
	 * Returns the slot whose shifted time passed most recently, one less than
	 * keyingiFarzEslatmaIndeksi would give. Before the first shifted time, after the last, or on a
	 * boundary, it returns the last slot. With the example times above, 12:00 gives 0 and 22:00
	 * gives 1.
	 */
	public int hozirgiFarzEslatmaIndeksi() {
		GregorianCalendar now = new GregorianCalendar();
		GregorianCalendar prevTime = new GregorianCalendar(), nextTime = new GregorianCalendar();
		prevTime.setTimeInMillis(farzVaqtlari[0].getTimeInMillis());
		prevTime.add(Calendar.MINUTE, getEslatmaSurilishlari()[0]);
		if (now.before(prevTime)) {
			return farzVaqtlari.length - 1;
		}
		for (int idx = 1; idx < farzVaqtlari.length; idx++) {
			prevTime.setTimeInMillis(farzVaqtlari[idx - 1].getTimeInMillis());
			prevTime.add(Calendar.MINUTE, getEslatmaSurilishlari()[idx - 1]);
			nextTime.setTimeInMillis(farzVaqtlari[idx].getTimeInMillis());
			nextTime.add(Calendar.MINUTE, getEslatmaSurilishlari()[idx]);
			if (now.after(prevTime) && now.before(nextTime)) {
				return idx - 1;
			}
		}
		return farzVaqtlari.length - 1;
	}

	/**
	 * An unknown key gets null from the map, and unboxing that null throws NullPointerException.
	 */
	public int eslatmaIndeksi(int eslatma) {
		return indekslar.get(eslatma);
	}

	/**
	 * Static, so names come from the most recent construction; the last index holds the Roza
	 * label.
	 */
	public static String getFarzIsmi(int idx) {
		return isimlar[idx];
	}

	/**
	 * Returns the internal array itself, so writes by a caller change this instance's times.
	 */
	public Calendar[] getFarzVaqtlari() {
		return farzVaqtlari;
	}

	public static int[] getEslatmaSurilishlari() {
		return eslatmaSurilishlari;
	}

	public static int[] getEslatmaMusiqalari() {
		return eslatmaMusiqalari;
	}

	public static boolean[] getEslatmalar() {
		return eslatmalar;
	}

	/**
	 * True only when the setting is on and the adjusted Hijri month is Ramadan.
	 */
	public boolean isRamazondaEslatilsin() {
		return ramazondaEslatilsin && hijriySana.getHijriMonth() == Ext_HijriCalendar.RAMAZON;
	}

	/**
	 * Rebuilds the cached instance when its date differs from now in year or day of year, so the
	 * first call after midnight computes a new day.
	 */
	public static Jadval bugun(Context context) {
		GregorianCalendar now = new GregorianCalendar();
		if (bugun == null) {
			bugun = new Jadval(context, now);
		} else {
			Calendar sana = bugun.sana;
			if (sana.get(Calendar.YEAR) != now.get(Calendar.YEAR)
					|| sana.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
				bugun = new Jadval(context, now);
			}
		}
		return bugun;
	}

	public static Jadval ertaga(Context context) {
		// Tomorrow is UmumiyFunksiyalar.kunniOrtasiniOl of now plus one day; the cache is rebuilt
		// when its date no longer matches that day.
		Calendar ertangiKun = UmumiyFunksiyalar.kunniOrtasiniOl(Calendar.getInstance());
		ertangiKun.add(Calendar.DAY_OF_MONTH, 1);
		if (ertaga == null) {
			ertaga = new Jadval(context, ertangiKun);
		} else {
			Calendar sana = ertaga.sana;
			if (sana.get(Calendar.YEAR) != ertangiKun.get(Calendar.YEAR)
					|| sana.get(Calendar.DAY_OF_YEAR) != ertangiKun.get(Calendar.DAY_OF_YEAR)) {
				ertaga = new Jadval(context, ertangiKun);
			}
		}
		return ertaga;
	}

	/**
	 * The next bugun or ertaga call builds fresh instances from the current settings.
	 */
	public static void updateVariables() {
		ertaga = null;
		bugun = null;
	}
}
