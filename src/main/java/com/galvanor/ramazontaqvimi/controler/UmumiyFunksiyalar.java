/*
 * Gathers static helpers the rest of the app calls directly: Julian-day and weekday arithmetic on
 * Calendar values, text for Gregorian and Hijri dates, and saving a detected location with its
 * derived calculation settings. It also does blocking HTTP downloads with 15-second timeouts,
 * copies raw resources and assets into app-private files, and builds share, mail and page-opening
 * intents. The class keeps no state of its own; everything persistent goes through
 * UserInfosDatabase, the default SharedPreferences and MyApp.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.widget.DialogShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Umumiy yordamchi funksiyalar: sana, tarmoq, fayl, ulashish va tashqi sahifalar.
 */
public class UmumiyFunksiyalar {

	/**
	 * Social page addresses opened by the goTo*AppPage helpers through openPage.
	 */
	public static final String FACEBOOK_PAGE = "https://www.facebook.com/ramazontaqvimi";
	public static final String OK_PAGE = "https://ok.ru/ramazontaqvimi";
	public static final String TWITTER_PAGE = "https://twitter.com/ramazontaqvimi";

	// ---------------------- Sana ----------------------

	// Grigorian sanadan Julian sana (yarim tun)
	public static double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year. For year 2000, month 1, day 1 this gives year 1999
		// and month 13, then floor(365.25 * 6715) = 2452653 and floor(30.6001 * 14) = 428. The
		// total is 2452653 + 428 + 1 + b - 1524.5 = 2451544.5 with b = -13.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		// a is the century and b the Gregorian correction built from it: for year 1999, a = 19 and
		// b = 2 - 19 + 4 = -13.
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4.0);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	public static double calculateJulianDate(Calendar cal) {
		// Calendar.MONTH is zero-based, so one is added to match julianDate's 1-12 months. The
		// time of day is ignored, so the result is always the midnight value.
		return julianDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	public static Calendar kunniOrtasiniOl(Calendar cal) {
		return soatiniQoy(cal, 12);
	}

	public static Calendar kunniBoshiniOl(Calendar cal) {
		return soatiniQoy(cal, 0);
	}

	// Shu kunning berilgan soati (nusxa)
	private static Calendar soatiniQoy(Calendar cal, int soat) {
		// Works on a clone so the caller's Calendar is never changed; the clone keeps the original
		// time zone and date.
		Calendar kun = (Calendar) cal.clone();
		kun.set(Calendar.HOUR_OF_DAY, soat);
		kun.set(Calendar.MINUTE, 0);
		kun.set(Calendar.SECOND, 0);
		kun.set(Calendar.MILLISECOND, 0);
		return kun;
	}

	// Hafta kuni dushanbadan boshlab: 1 - dushanba ... 7 - yakshanba
	public static int getWeekDay(Calendar cal) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Adding 5 and taking the
		// remainder moves Monday (2) to 0 and Sunday (1) to 6, and the final +1 turns that into
		// 1-7.
		return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	// Ikki sana orasidagi kunlar soni
	public static int getDateDifference(Calendar from, Calendar to) {
		// Both ends are moved to noon of their own day, and the millisecond span is divided by
		// MyApp.DAY and rounded. A span that is not an exact multiple, such as one crossing a
		// clock change, still comes out as the nearest whole count. The result is negative when to
		// lies before from.
		long kun1 = kunniOrtasiniOl(from).getTimeInMillis();
		long kun2 = kunniOrtasiniOl(to).getTimeInMillis();
		return (int) Math.round((kun2 - kun1) / (double) MyApp.DAY);
	}

	public static String getDayPresentation(Context ctx, int dayOfWeek, int day, int month, int year) {
		String[] hafta = ctx.getResources().getStringArray(R.array.HaftaKunlari);
		String[] oylar = ctx.getResources().getStringArray(R.array.Oylar);
		// Applies the same (x + 5) % 7 shift as getWeekDay without the +1, so a Calendar-numbered
		// weekday indexes HaftaKunlari with Monday (2) at 0 and Sunday (1) at 6. month is used
		// directly as a 0-based index into Oylar, as Calendar.MONTH gives it.
		return hafta[(dayOfWeek + 5) % 7] + ", " + day + " " + oylar[month] + " " + year;
	}

	public static String getHijriDayPresentation(Context ctx, Ext_HijriCalendar hijri) {
		String[] oylar = ctx.getResources().getStringArray(R.array.HijriyOylar);
		// getHijriMonth is 1-based, so one is subtracted to index HijriyOylar.
		return hijri.getHijriDay() + " " + oylar[hijri.getHijriMonth() - 1] + " " + hijri.getHijriYear();
	}

	// ---------------------- Sozlamalar ----------------------

	public static boolean getBooleanFromString(String value) {
		// Accepts true in any letter case, or exactly 1. A null value gives false because the
		// literals are the receivers of the calls.
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static int getResourceId(Context ctx, String name, String type) {
		// Returns 0 when the app's package has no resource of that name and type.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	// Mamlakat kodi bo'yicha hisoblash usulini topadi; topilmasa usul o'zgarmaydi
	public static HisoblashUsullari autoFindCalculationMethod(String countryCode, Tuzilma sozlamalar,
			SharedPreferences.Editor editor) {
		// The outer array's index i is taken as the ordinal of HisoblashUsullari, so the country
		// table and the enum must stay in the same order. Codes are compared ignoring case, and
		// the first matching row wins when a code appears in several.
		for (int i = 0; i < NamozVaqtHisoblagich.CALCULATION_METHODS_BY_COUNTRY_CODES.length; i++)
			for (String code : NamozVaqtHisoblagich.CALCULATION_METHODS_BY_COUNTRY_CODES[i])
				if (code.equalsIgnoreCase(countryCode)) {
					HisoblashUsullari usul = HisoblashUsullari.values()[i];
					// Either target may be null. The enum name, not its ordinal, is stored under
					// MyApp.PREF_USLUB in each target that is given.
					if (sozlamalar != null)
						sozlamalar.put(MyApp.PREF_USLUB, usul.name());
					if (editor != null)
						editor.putString(MyApp.PREF_USLUB, usul.name());
					return usul;
				}
		return null;
	}

	// Joylashuv aniqlanganda sozlamalarni yangilaydi
	public static void onLocationChange(Context ctx, Location location) {
		// All values are gathered as strings in one Tuzilma first, so the database and the shared
		// preferences receive exactly the same set.
		Tuzilma sozlama = new Tuzilma();
		sozlama.put(MyApp.PREF_LOKATSIYA_SET, "true");
		sozlama.put(MyApp.PREF_LOKATSIYA_KENGLIK, String.valueOf(location.getLatitude()));
		sozlama.put(MyApp.PREF_LOKATSIYA_UZUNLIK, String.valueOf(location.getLongitude()));
		// Above latitude 48 the Burchakli adjustment is chosen, otherwise Qollama. Southern
		// latitudes are negative and so always get Qollama.
		sozlama.put(MyApp.PREF_MOSLASHISH_YUQORI_KENGLIK, location.getLatitude() > 48
				? YuqoriKengliklardagiMoslashishlar.Burchakli.name() : YuqoriKengliklardagiMoslashishlar.Qollama.name());
		MyGeoCoder coder = new MyGeoCoder();
		// The first lookup uses the app language and supplies the displayed city and country
		// names. A null result simply leaves those two keys out.
		Address address = coder.getLocationInfo(ctx, location.getLatitude(), location.getLongitude(), MyApp.getLanguage());
		if (address != null) {
			sozlama.put(MyApp.PREF_LOKATSIYA_SHAHAR, String.valueOf(address.getLocality()));
			sozlama.put(MyApp.PREF_LOKATSIYA_MAMLAKAT, String.valueOf(address.getCountryName()));
		}
		// The second lookup is forced to English and supplies the English city name and the
		// country code. That code also picks the calculation method, so without an English address
		// the stored method is left as it was.
		Address addressEnglish = coder.getLocationInfo(ctx, location.getLatitude(), location.getLongitude(), MyApp.ENGLISH);
		if (addressEnglish != null) {
			sozlama.put(MyApp.PREF_LOKATSIYA_SHAHAR_ENGLISH, String.valueOf(addressEnglish.getLocality()));
			sozlama.put(MyApp.PREF_LOKATSIYA_MAMLAKAT_ENGLISH, String.valueOf(addressEnglish.getCountryCode()));
			// A null editor is passed so the method choice lands only in sozlama, which is written
			// to both stores below.
			autoFindCalculationMethod(addressEnglish.getCountryCode(), sozlama, null);
		}
		// The database is written before the preferences. commit is synchronous, so
		// MyApp.updateSettings reads the new values right after it.
		UserInfosDatabase.getInstance(ctx).SozlamalarniSaqla(sozlama, true);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		for (Map.Entry<String, Object> i : sozlama.entrySet())
			editor.putString(i.getKey(), i.getValue().toString());
		editor.commit();
		MyApp.updateSettings();
	}

	// ---------------------- Tarmoq ----------------------

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the absence of an active network both count as
		// offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void checkNetworkState(Context ctx) {
		// Caches the result in MyApp; the cached value stays until this method is called again.
		MyApp.setNetworkConnected(isNetworkAvailable(ctx));
	}

	// URL manzilidagi matn; xato bo'lsa bo'sh matn
	public static String getUrlContents(String address) {
		try {
			// Any failure is logged and turned into empty text. This includes timeouts, a bad
			// address and error statuses that make getInputStream throw.
			return new String(readUrl(address), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static Bitmap getBitmap(String address) {
		try {
			byte[] data = readUrl(address);
			// decodeByteArray returns null for bytes that are not an image, so null here means
			// either a failed download or undecodable data.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readUrl(String address) throws Exception {
		// Both connecting and reading time out after 15000 ms, and the whole body is buffered in
		// memory. disconnect runs in finally whether reading succeeds or throws.
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	// ---------------------- Fayllar ----------------------

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		// Copies in 8 KB chunks until read returns -1. Neither stream is closed here; closing is
		// left to each caller.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}

	public static boolean writeToFile(String fileName, String content) {
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's files directory.
			// The content is stored as UTF-8, and any failure is logged and reported as false.
			FileOutputStream out = MyApp.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String readFromFile(String fileName) {
		try {
			// Reads a file written by writeToFile back as UTF-8. A missing file or any other error
			// yields empty text without logging.
			FileInputStream in = MyApp.getContext().openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static File copyRawFileToStorage(Context ctx, int rawId, String fileName) throws java.io.IOException {
		// Overwrites any file of that name on every call. An IOException from opening or copying
		// reaches the caller.
		File file = new File(ctx.getFilesDir(), fileName);
		InputStream in = ctx.getResources().openRawResource(rawId);
		OutputStream out = new FileOutputStream(file);
		copy(in, out);
		in.close();
		out.close();
		return file;
	}

	// Assets ichidagi ovoz fayli bildirishnoma o'qiy oladigan faylga ko'chiriladi
	public static Uri getAssetFileUri(Context ctx, String name) {
		String assetName = "sounds/" + name + ".mp3";
		File file = new File(ctx.getFilesDir(), name + ".mp3");
		try {
			// The copy is made only when the file is absent, so a later change to the asset is
			// never picked up. A failed copy is only logged, and the Uri of the target file is
			// returned anyway.
			if (!file.exists()) {
				InputStream in = ctx.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(file);
				copy(in, out);
				in.close();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Uri.fromFile(file);
	}

	public static Typeface getCustomFont(Context ctx, String path) {
		return Typeface.createFromAsset(ctx.getAssets(), path);
	}

	// Typeface ning berilgan nomli standart shriftini ilovaning standart shrifti qiladi
	public static void setDefaultAppFont(Context ctx, String fontName) {
		try {
			// Overwrites the static Typeface field named fontName through reflection with a
			// normal-style Typeface.DEFAULT. An unknown name or a field that cannot be set is only
			// logged.
			Field field = Typeface.class.getDeclaredField(fontName);
			field.setAccessible(true);
			field.set(null, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------- Ilovalar ----------------------

	public static boolean isPackageInstalled(String packageName, Context ctx) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, which is taken
			// to mean the package is not installed.
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static Drawable getApplicationIcon(String packageName, Context ctx) {
		try {
			// Gives null when the package is not installed.
			return ctx.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static CharSequence getApplicationLabel(String packageName, Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to the package name itself, so callers always get some text to show.
			return packageName;
		}
	}

	public static Intent getShareIntent(Context ctx, String text) {
		// Builds a plain-text ACTION_SEND with the app name as subject; no chooser is wrapped
		// around it here.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	// withPackage bo'lsa, o'rnatilgan ilova to'g'ridan-to'g'ri tanlanadi
	public static Intent getShareIntent(Context ctx, String text, boolean withPackage, String packageName) {
		Intent intent = getShareIntent(ctx, text);
		// The package is pinned only when asked for and installed. Otherwise the intent stays open
		// to every app that accepts a plain-text send.
		if (withPackage && isPackageInstalled(packageName, ctx))
			intent.setPackage(packageName);
		return intent;
	}

	public static void shareWithFriends(Context ctx, String text) {
		new DialogShare(ctx, text).share();
	}

	public static void openSendToDeveloperIntent(Context ctx) {
		// ACTION_SENDTO with a mailto: Uri limits the choice to apps that handle mail addresses.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MyApp.DASTURCHI_EMAILI));
		intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
		ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.app_name)));
	}

	public static void goToAppPage(Context ctx) {
		// The app's own package name is appended to MyApp.GOOGLE_PLAY_APP_LINK to form its store
		// page address.
		openPage(ctx, MyApp.GOOGLE_PLAY_APP_LINK + ctx.getPackageName());
	}

	public static void goToFacebookAppPage(Context ctx) {
		openPage(ctx, FACEBOOK_PAGE);
	}

	public static void goToOKAppPage(Context ctx) {
		openPage(ctx, OK_PAGE);
	}

	public static void goToTwitterAppPage(Context ctx) {
		openPage(ctx, TWITTER_PAGE);
	}

	private static void openPage(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the viewer. If no
		// installed app can view the address, startActivity throws ActivityNotFoundException.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	// Foydalanuvchidan fikr so'raladi; ko'rsatilgan kun saqlanadi
	public static void openUserOpinionDialog(final Activity activity) {
		// The current day number, epoch milliseconds divided by MyApp.DAY, is saved before the
		// dialog appears. The prompt therefore counts as shown even if the user cancels it.
		UserInfosDatabase.getInstance(activity).SozlamalarniSaqla(new Tuzilma(MyApp.OHIRHI_FOYDALANICHI_FIKRI_SANA,
				String.valueOf(new GregorianCalendar().getTimeInMillis() / MyApp.DAY)), true);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.BahoBering)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the app's store page; the negative button has a null listener and
						// only closes the dialog.
						goToAppPage(activity);
					}
				})
				.setNegativeButton(R.string.BekorQil, null)
				.show();
	}
}
