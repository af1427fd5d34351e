/*
 * Application subclass that holds app-wide static state and shared constants: settings keys,
 * holiday and prayer index codes, date formats and intent extra names. At process start, onCreate
 * stores the application context, applies the saved interface language, fills the holiday tables,
 * checks network state, sets the default font, runs one-time settings migrations and parses
 * alternative ad locations. Settings are read and written as Tuzilma maps through
 * UserInfosDatabase, and startServices refreshes Jadval and re-arms the alarm and sender receivers
 * under the settingsDirty flag. Ads share one lazily built AdRequest.Builder and one banner AdView
 * that is moved into whichever layout asks for it. getHicriAdjustment derives the hijri day offset
 * from settings or from a JSON file.
 */
package com.galvanor.ramazontaqvimi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvanor.ramazontaqvimi.controler.HisoblashUsullari;
import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.JoyniAniqlagich;
import com.galvanor.ramazontaqvimi.controler.MyGeoCoder;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.controler.YuqoriKengliklardagiMoslashishlar;
import com.galvanor.ramazontaqvimi.controler.YuridikUslublar;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.receiver.SendMessageReceiver;
import com.galvanor.ramazontaqvimi.receiver.StartAlarmReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {
	public static final String PREF_USLUB = "Uslub";
	public static final String TIL_OZGARISHI = "TilOzgarishi";
	public static final String PREF_MAZHAB = "Mazhab";
	public static final String PREF_FOYDALANUVCHI = "Foydalanuvchi";
	public static final String PREF_PAROL = "Parol";
	public static final String PREF_FOYDALANUVCHI_PAROL = "FoydalanuvchiParol";
	public static final String PREF_FOYDALANUVCHI_JINSI = "FoydalanuvchiJinsi";
	public static final String PREF_FOYDALANUVCHI_TUGILGANKUN = "FoydalanuvchiYoshi";
	/**
	 * Stores the enum name of a YuqoriKengliklardagiMoslashishlar value: Qollama by default, or
	 * Burchakli or Qollama as chosen by the latitude migration in setupBugFixes.
	 */
	public static final String PREF_MOSLASHISH_YUQORI_KENGLIK =
			"YuqoriKenglikMoslashishi";
	/**
	 * Holds either the text "avto", which makes getHicriAdjustment look up a per-country
	 * correction, or a numeric string that it parses directly.
	 */
	public static final String PREF_MOSLASHISH_HIJRIY_KUN = "HijriyKunMoslashishi";
	public static final String PREF_LOKATSIYA = "Lokatsiya";
	public static final String PREF_LOKATSIYA_TIL = "Til";
	public static final String PREF_LOKATSIYA_MAMLAKAT = "Mamlakat";
	public static final String PREF_LOKATSIYA_SHAHAR = "Shahar";
	public static final String PREF_LOKATSIYA_MAMLAKAT_ENGLISH = "Mamlakat_English";
	public static final String PREF_LOKATSIYA_SHAHAR_ENGLISH = "Shahar_English";
	public static final String PREF_LOKATSIYA_VILOYAT_ENGLISH = "Viloyat_English";
	public static final String PREF_LOKATSIYA_SET = "PREF_LOKATSIYA_SET";
	public static final String PREF_DEFAULTVALUES_SET = "PREF_DEFAULTVALUES_SET";
	public static final String PREF_SHAHAR = "Shahar";
	public static final String PREF_NAMOZ_BOSHLANGAN_KUN = "NamozBoshlanganKun";
	public static final String PREF_NAMOZ_BOSHLANADIGAN_KUN = "NamozBoshlanadiganKun";
	public static final String PREF_SETTINGS_OPENED = "PREF_SETTINGS_OPENED";
	public static final String PREF_LOKATSIYA_UZUNLIK = "Uzunlik";
	public static final String PREF_LOKATSIYA_KENGLIK = "Kenglik";
	public static final String PREF_RAMAZON_ESLATMA_SOZLAMASI =
			"RAMAZON_ESLATMA_SOZLAMASI";
	public static final String PREF_RAMAZONDA_ESLATISH =
			"RamazonOyidaEslatilsin";
	/**
	 * Per-prayer adjustment keys; setDefaultValues stores them as numeric strings such as "5" for
	 * Peshin.
	 */
	public static final String PREF_MOSLASH_BOMDOD = "MoslashBomdod",
			PREF_MOSLASH_PESHIN = "MoslashPeshin",
			PREF_MOSLASH_ASR = "MoslashAsr",
			PREF_MOSLASH_SHOM = "MoslashShom",
			PREF_MOSLASH_XUFTON = "MoslashXufton";
	/**
	 * Per-prayer reminder switches, stored as "true"/"false" strings; sub-settings are keyed by
	 * concatenation, e.g. "EslatishBomdod" + "Eslatma" gives "EslatishBomdodEslatma", with a
	 * default of "-40".
	 */
	public static final String PREF_ESLATISH_BOMDOD = "EslatishBomdod",
			PREF_ESLATISH_PESHIN = "EslatishPeshin",
			PREF_ESLATISH_ASR = "EslatishAsr",
			PREF_ESLATISH_SHOM = "EslatishShom",
			PREF_ESLATISH_XUFTON = "EslatishXufton",
			PREF_ESLATISH_QAZO = "EslatishQazo";
	public static final String ADJ_PREF_TAKRORIY_ESLATMA = "TakroriyEslatma";
	public static final String ADJ_PREF_ESLATMA = "Eslatma";
	public static final String PREF_ESLATMA_MUSIQA = "EslatmaMusiqa";
	public static final String PREF_AD_UNIT_ID_MAIN = "UNIT_ID_MAIN";
	public static final String PREF_AD_UNIT_ID_NATIVE = "UNIT_ID_NATIVE";
	public static final String PREF_QAZO_SAHIFASI_PAROLI =
			"QazoSahifasiParoli";
	public static final String PREF_QURON_SAHIFASI_VERSIYASI = "QURON_SAHIFASI_VERSIYASI";
	public static final String PREF_SURILISH = "Surilish";
	/**
	 * Assigned at the start of onCreate; every static helper that reads it (setLanguage,
	 * startServices, setDefaultValues) needs onCreate to have run first.
	 */
	private static Context mContext;
	private static SharedPreferences prefs;
	public static final String PREF_TASBIH_MASHTABI = "TASBIH_MASHTABI";
	public static SahifaAsosiyMenu mMenu;
	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	public static int HOUR = 60 * 60 * 1000;
	public static boolean isRunning=false;
	public static String DASTURCHI_EMAILI="developer@mail.example";
	/**
	 * Holiday codes; each one is a key into both BAYRAM_KUNLARI and BAYRAM_SHARHLAR.
	 */
	public static final int BAYRAM_YANGI_YIL = 0;
	public static final int BAYRAM_ASHURO = 1;
	public static final int BAYRAM_MAVLID = 2;
	public static final int BAYRAM_MEROJ = 3;
	public static final int BAYRAM_BAROT = 4;
	public static final int BAYRAM_RAMAZON_BOSHLANISHI = 5;
	public static final int BAYRAM_RAMAZON_HAYITI = 6;
	public static final int BAYRAM_ARAFA = 7;
	public static final int BAYRAM_QURBON_HAYITI = 8;
	public static final int NEW_PLACE_REQUEST_CODE = 2;
	public static final int REQUEST_CODE_GPS_ENABLED = 1001;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int COMMAND_OPEN_PLACE_COMPASS = 100;
	public static final String DOWNLOADING_SURAH = "DOWNLOADING_SURAH";
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
	public static final String NOTIFY_NEW_PICTURE = "NOTIFY_NEW_PICTURE";
	public static final String NOTIFY_GPS_ENABLED = "NOTIFY_GPS_ENABLED";
	public static final String DOWNLOAD_FILTER_ID = "DOWNLOAD_FILTER_ID";
	public static final String DOWNLOADING_FILE_ID = "DOWNLOADING_FILE_ID";
	public static final String DOWNLOADED = "DOWNLOADED";
	public static final String DOWNLOADING = "DOWNLOADING";
	public static final String DOWNLOADED_SIZE = "DOWNLOADED_SIZE";
	public static final String DOWNLOADINGFILE_TOTALSIZE = "DOWNLOADINGFILE_TOTALSIZE";
	public static final String DOWNLOAD_ERROR_MESSAGE = "DOWNLOAD_ERROR_MESSAGE";
	public static final String DOWNLOAD_SUCCESSFULL = "DOWNLOAD_SUCCESSFULL";
	public static final String DOWNLOADED_FILEPATH = "DOWNLOADED_FILEPATH";
	public static final String DOWNLOADED_MESSAGE = "DOWNLOADED_MESSAGE";
	/**
	 * Fallback coordinates that setDefaultValues writes into the latitude and longitude settings
	 * on first run.
	 */
	public static final double DEFAULT_LATITUDE = 41.26;
	public static final double DEFAULT_LONGITUDE = 69.21;
	public static final String FRAGMENT_FLAG = "FRAGMENT_FLAG";
	public static final String QURAN_FONT = "QURAN_FONT";
	public static final String QURAN_FONT_SIZE = "QURAN_FONT_SIZE";
	public static final String QURAN_FONT_SIZE_DEFAULT = "2";
	public static final String FAVORITE_RECITER = "FAVORITE_RECITER";
	/**
	 * Indexes for daily times and duties; only the five prayers listed in NAMOZ_VAQTLARI are
	 * treated as the main prayer set.
	 */
	public static final int FARZ_BOMDOD = 0;
	public static final int FARZ_BOMDOD_QUYOSH = 1;
	public static final int FARZ_PESHIN = 2;
	public static final int FARZ_ASR = 3;
	public static final int FARZ_SHOM = 4;
	public static final int FARZ_XUFTON = 5;
	public static final int FARZ_BOMDOD_ERTANGI = 6;
	public static final int FARZ_ROZA = 7;
	public static final int FARZ_ZAKOT = 8;
	public static final String FARZ_VAQTI = "FARZ_VAQTI";
	public static final String FARZ_VAQTI_STR = "FARZ_VAQTI_STR";
	public static final String FARZ_ID = "FARZ_ID";
	public static final String FARZ_NOMI = "FARZ_NOMI";
	public static final String FARZ_INDEKS = "FARZ_INDEKS";
	public static final String FARZ_VAQTI_ESLAT = "FARZ_VAQTI_ESLAT";
	public static final String FARZ_VAQTI_ESLAT_SURILISH = "FARZ_VAQTI_ESLAT_SURILISH";
	public static final String NAMOZ_QAZO_BELGILASH = "NAMOZ_QAZO_BELGILASH";
	/**
	 * SimpleDateFormat instances are not thread-safe, so each shared formatter here should be used
	 * by only one thread at a time.
	 */
	public static final SimpleDateFormat FORMAT_SOAT_DAQIQA = new SimpleDateFormat(
			"HH:mm");
	public static final int[] NAMOZ_VAQTLARI = new int[] { FARZ_BOMDOD,
			FARZ_PESHIN, FARZ_ASR, FARZ_SHOM, FARZ_XUFTON };
	/**
	 * Both tables stay empty until initBayramlar runs from onCreate.
	 */
	private static final Hashtable<Integer, int[]> BAYRAM_KUNLARI = new Hashtable<Integer, int[]>();
	private static final Hashtable<Integer, String> BAYRAM_SHARHLAR = new Hashtable<Integer, String>();
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final String OHIRHI_FOYDALANICHI_FIKRI_SANA = "OHIRHI_FOYDALANICHI_FIKRI_SANA";
	public static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
	/**
	 * Starts true so that the first checkIfSettingsDirty call in a process runs startServices.
	 */
	private static boolean settingsDirty = true;
	public static final String HIJRIY_KUN = "HIJRIY_KUN";
	public static final String MELODIY_KUN = "MELODIY_KUN";
	public static final String QURAN_RECITATION_SELECT = "QURAN_RECITATION_SELECT";
	public static final String QURAN_RECITATION_REPEAT = "QURAN_RECITATION_REPEAT";
	public static final String QURAN_RECITATION_REPEAT_COUNT = "QURAN_RECITATION_REPEAT_COUNT";
	public static final String TEMP_PICTURE_FILE_NAME = "TEMP_PICTURE_FILE_NAME";
	public static final String PREF_TASBIH_OVOZI = "TASBIH_OVOZI";
	public static final String[] QURAN_FONTS = new String[] {
			"me_quran.ttf",
			"Adeti.ttf",
			"kfc_naskh.otf",
			"pdms_saleem.ttf",
			"Arial"
	};
	/**
	 * Parallel to FLAG_ICONS: entry i of one array belongs with entry i of the other, so both must
	 * keep the same length and order (seven entries). The first two ids share one icon.
	 */
	public static final int[]
			FLAG_IDS = new int[] {
			R.id.lang_uz,
			R.id.lang_uz_CR,
			R.id.lang_us,
			R.id.lang_ar,
			R.id.lang_ru,
			R.id.lang_tr,
			R.id.lang_tj
	};
	public static final int[] FLAG_ICONS = new int[] {
			R.drawable.flag_uz,
			R.drawable.flag_uz,
			R.drawable.flag_us,
			R.drawable.flag_ar,
			R.drawable.flag_ru,
			R.drawable.flag_tr,
			R.drawable.flag_tj
	};

	/**
	 * The quoted-free characters "(-" and ")" are copied literally, so a time of 01:05 prints as
	 * "(-01:05)".
	 */
	public static final SimpleDateFormat ESTIMATED_TIME_FORMAT = new SimpleDateFormat(
			"(-HH:mm)");
	public static boolean isSettingsDirty() {
		return settingsDirty;
	}
	/**
	 * Filled by loadAdLocations during onCreate and read by setAdLocation.
	 */
	private Location[] alternativeAdLocations;
	/**
	 * One-time migration markers. setupBugFixes runs a step only while its marker is absent from
	 * the settings, then stores the marker so later starts skip that step.
	 */
	public static final String BUG_FIX_QURAN_FONT_SIZE = "BUG_FIX_QURAN_FONT_SIZE";
	public static final String BUG_FIX_HIGH_LATITUDE = "BUG_FIX_HIGH_LATITUDE_2";
	public static final String BUG_FIX_HIJRI_ADJUSTMENT = "BUG_FIX_HIJRI_ADJUSTMENT";
	public static final String BUG_FIX_COUNTRY_CODE = "BUG_FIX_COUNTRY_CODE";
	public static final String GOOGLE_PROJECT_ID="YOUR_GOOGLE_PROJECT_ID";
	public static final String PREF_GCM_REGISTERED_ID="GOOGLE_GCM_REGISTERED_ID";
	public static final String PREF_GCM_OPERATOR_STATUS="GCM_OPERATOR_STATUS";
	public static final String PREF_GCM_REGISTERED_ID_SAVED="GCM_REGISTERED_ID_SAVED";
	public static final String PREF_GCM_REGISTERED_APP_VERSION="PREF_GCM_REGISTERED_APP_VERSION";
	public static final String GCM_RECIEVERS="GCM_RECIEVERS";
	/**
	 * One day in milliseconds, 86,400,000; setDefaultValues divides epoch milliseconds by it to
	 * get a day number.
	 */
	public static int DAY = 24 * 60 * 60 * 1000;
	public static String SHARE_CLICK_INTENT="SHARE_CLICK_INTENT";
	public static String SHARE_CLICK_TEXT="SHARE_CLICK_TEXT";
	public static final String TAG = "FourSquareSampleApp";
	public static final String GOOGLE_PLAY_APP_LINK = "https://play.google.com/store/apps/details?id=";
	public static final String OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI =
			"OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI";
	public static final String ALT_LOC = "ALT_LOC";
	public static final String PLACE_ID_FIELD = "placeId",
			PLACE_NAME_FIELD = "placeName",
			PLACE_ADDRESS_FIELD = "placeAddress",
			PLACE_LNG_FIELD = "placeLng",
			PLACE_LAT_FIELD = "placeLat";
	public static final String SURAH_ORDER="SURAH_ORDER";
	public static final String SURAH_AYAHS="SURAH_AYAHS";
	public static final String SURAH_NAME="SURAH_NAME";
	public static final String SURAH_ORIGIN="SURAH_ORIGIN";
	public static final String ROYHATDAN_OTILDI="ROYHATDAN_OTILDI";
	public static final String SHARH = "SHARH";
	public static final String ENGLISH="en";
	public static boolean isNetworkConnected() {
		return networkConnected;
	}

	public static void setNetworkConnected(boolean networkConnected) {
		MyApp.networkConnected = networkConnected;
	}

	public static boolean isMessageOutboxIsDirty() {
		return messageOutboxIsDirty;
	}

	public static void setMessageOutboxIsDirty(boolean messageOutboxIsDirty) {
		MyApp.messageOutboxIsDirty = messageOutboxIsDirty;
	}

	/**
	 * Forces a full refresh, whatever the current value of settingsDirty.
	 */
	public static void updateSettings() {
		startServices();
	}

	/**
	 * The flag is set before the work and cleared only after all three steps finish. If any step
	 * throws, the flag stays true and the next checkIfSettingsDirty retries. Jadval is refreshed
	 * before the receivers are re-armed.
	 */
	private static void startServices() {
		settingsDirty = true;
		Jadval.updateVariables();
		StartAlarmReceiver.setNextAlarm(mContext);
		SendMessageReceiver.setSender(mContext);
		settingsDirty = false;
	}

	/**
	 * Does nothing unless a previous refresh was flagged or did not complete.
	 */
	public static void checkIfSettingsDirty(){
		if (settingsDirty)
			startServices();
	}
	/**
	 * Evaluates to 1 on API levels above 11 and to 2 otherwise.
	 */
	public static final int DEFAULT_QURAN_SAHIFA = Build.VERSION.SDK_INT > 11 ? 1 : 2;

	/**
	 * Current language code; it stays "uz" until setLanguage(Context) reads the saved choice.
	 */
	private static String ln = "uz";
	private AdRequest.Builder mAdBuilder;
	private AdView mAdView;
	private static boolean networkConnected =false;
	private static boolean messageOutboxIsDirty=true;
	private Tracker mTracker;


	/**
	 * mContext must be assigned before setLanguage and initBayramlar, because both read it. The
	 * holiday descriptions are resolved after the locale is applied, so they come out in the
	 * chosen language.
	 */
	public void onCreate(){
		super.onCreate();
		mContext = getApplicationContext();
		setLanguage(mContext);
		initBayramlar();
		UmumiyFunksiyalar.checkNetworkState(mContext);
		UmumiyFunksiyalar.setDefaultAppFont(getApplicationContext(),"MONOSPACE");
		prefs= PreferenceManager.getDefaultSharedPreferences(
				mContext.getApplicationContext());
		setupBugFixes(mContext);
		loadAdLocations();
	}

	/**
	 * ALT_LOC holds comma-separated "lat:lng" pairs. The default yields two locations; the leading
	 * space in the second pair is accepted because Double.valueOf trims whitespace. An entry
	 * without a colon or with a non-numeric part makes the parse throw.
	 */
	private void loadAdLocations() {
		SharedPreferences preferences=PreferenceManager
				.getDefaultSharedPreferences(this);
		String[] latLngs= preferences.getString(ALT_LOC,
				"51.5152751:-0.0755436, -33.8615394:151.211037").split(",");
		alternativeAdLocations=new Location[latLngs.length];
		for (int i=0;i<latLngs.length;i++){
			String[] loc=latLngs[i].split(":");
			// Each location is stamped with 100 m accuracy and the current time. Elapsed realtime
			// is set only on API 17 and later, where the setter exists.
			Location alternative = new Location("fused");
			alternative.setLatitude(Double.valueOf(loc[0]));
			alternative.setLongitude(Double.valueOf(loc[1]));
			alternative.setAccuracy(100);
			alternative.setTime(System.currentTimeMillis());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				alternative.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			}
			alternativeAdLocations[i]=alternative;
		}
	}
	/**
	 * With two or more alternatives, one is picked at random on each call; with one, that one is
	 * used; with none, the location is left unchanged. If the shared builder does not exist yet,
	 * it is created here without the keywords that getAdBuilder adds.
	 */
	public void setAdLocation() {
		if (mAdBuilder==null)
			mAdBuilder= new AdRequest.Builder();
		if (alternativeAdLocations.length > 0) {
			Location newLocation;
			if (alternativeAdLocations.length > 1)
				newLocation = alternativeAdLocations[new Random().nextInt(
						alternativeAdLocations.length)];
			else
				newLocation = alternativeAdLocations[0];
			mAdBuilder.setLocation(newLocation);
		}
	}

	/**
	 * Builds from the shared builder as it stands, so setAdLocation or getAdBuilder must have
	 * created it first.
	 */
	public void loadAd(NativeExpressAdView adView) {
		 adView.loadAd(mAdBuilder.build());
	}

	/**
	 * Synchronized lazy creation keeps one Tracker per application. Verbose logging and
	 * advertising-ID collection are set only when the tracker is first built from R.xml.analytics.
	 */
	public synchronized Tracker getTracker(){
			if (mTracker==null){
				GoogleAnalytics analytics=GoogleAnalytics.getInstance(this);
				analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
				mTracker = analytics.newTracker(R.xml.analytics);
				mTracker.enableAdvertisingIdCollection(true);
			}
		return mTracker;
	}

	public static boolean onlineHelpOpen =false;
	public static boolean isOnlineHelpOpen() {
		return onlineHelpOpen;
	}

	public static void setOnlineHelpOpen(boolean onlineHelpOpen) {
		MyApp.onlineHelpOpen = onlineHelpOpen;
	}

	/**
	 * Reads all settings once and gathers every change in fix, which is saved in a single call at
	 * the end. Each block runs only while its marker key is absent.
	 */
	public void setupBugFixes(Context context) {
		UserInfosDatabase sql = UserInfosDatabase
				.getInstance(context);
		Tuzilma sozlamalar = sql.SozlamalarniOl();
		final Tuzilma fix=new Tuzilma();
		// A missing font size makes toString throw, and that is caught like a non-numeric value,
		// so either case writes the default "2". The marker first gets true and is then
		// overwritten with 1.
		if (sozlamalar.get(MyApp.BUG_FIX_QURAN_FONT_SIZE)==null){
			fix.put(MyApp.BUG_FIX_QURAN_FONT_SIZE, true);
			try{
				Float.valueOf(sozlamalar.get(MyApp.QURAN_FONT_SIZE).toString());
			}catch (Exception ex){
				fix.put(MyApp.QURAN_FONT_SIZE,
						MyApp.QURAN_FONT_SIZE_DEFAULT);
			}
			fix.put(MyApp.BUG_FIX_QURAN_FONT_SIZE,1);
		}
		// Example: a stored latitude of 51.5 is above 45 and selects Burchakli, while 41.26
		// selects Qollama. With no stored latitude, no mode is written but the marker is still
		// set.
		if (sozlamalar.get(MyApp.BUG_FIX_HIGH_LATITUDE)==null){
			Object kenglik=sozlamalar.get(MyApp.PREF_LOKATSIYA_KENGLIK);
			if (kenglik!=null)
				try{
					final double value=
							Double.valueOf(sozlamalar.get(MyApp.PREF_LOKATSIYA_KENGLIK).toString());
					if (value>45)
						fix.put(MyApp.PREF_MOSLASHISH_YUQORI_KENGLIK,
								YuqoriKengliklardagiMoslashishlar.Burchakli.name());
					else
						fix.put(MyApp.PREF_MOSLASHISH_YUQORI_KENGLIK,
								YuqoriKengliklardagiMoslashishlar.Qollama.name());

				}catch (Exception e){
					e.printStackTrace();

			}
			fix.put(MyApp.BUG_FIX_HIGH_LATITUDE,1);
		}
		if (sozlamalar.get(MyApp.BUG_FIX_HIJRI_ADJUSTMENT)==null){
			// Resets the hijri adjustment to automatic once, whatever value was stored before.
			fix.put(MyApp.PREF_MOSLASHISH_HIJRIY_KUN, "avto");
			fix.put(MyApp.BUG_FIX_HIJRI_ADJUSTMENT,1);
		}
		// The location lookup reports through a callback that may run after this method returns.
		// The marker is stored by the final save even if no location ever arrives, so the lookup
		// is attempted only on the first start that lacks the marker.
		if (sozlamalar.get(MyApp.BUG_FIX_COUNTRY_CODE)==null){
			JoyniAniqlagich joyni = new JoyniAniqlagich();
			joyni.init(context, new JoyniAniqlagich.LocationResult() {
				@Override
				public void gotLocation(Location location) {
					try {
						MyGeoCoder myGeoCoder = new MyGeoCoder();
						Address addressEnglish = myGeoCoder.getLocationInfo(context,
								location.getLatitude(), location.getLongitude(), "en");
						if (addressEnglish != null) {
							fix.put(MyApp.PREF_LOKATSIYA_MAMLAKAT_ENGLISH,
									String.valueOf(addressEnglish.getCountryCode()));
							fix.put(MyApp.PREF_LOKATSIYA_SHAHAR_ENGLISH,
									String.valueOf(addressEnglish.getLocality()));
							// Saves fix again from the callback, together with any entries already
							// collected in it, now that the English country code and city are
							// known.
							sql.SozlamalarniSaqla(fix,true);
						}
					} catch (
							Exception e) {
						e.printStackTrace();
					}

				}
			});
			fix.put(MyApp.BUG_FIX_COUNTRY_CODE,1);
		}
		sql.SozlamalarniSaqla(fix,true);
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Splits the code on "-": "en-US" gives Locale("en","US"), and "ru" gives Locale("ru",""). A
	 * code with three or more parts also gets an empty country. The new locale is applied to the
	 * resources of the given context.
	 */
	public static void setLanguage(Context context,String lang) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		String[] lngs=lang.split("-");
		conf.locale = new Locale(lngs[0],lngs.length==2?lngs[1]:"");
		res.updateConfiguration(conf, dm);
	}

	/**
	 * The stored value is an index into R.array.Tillar, defaulting to "0". For example, "2"
	 * selects the third entry. A non-numeric or out-of-range value throws. The database and
	 * resources are reached through mContext, while the locale is applied to the context that is
	 * passed in.
	 */
	public static void setLanguage(Context context) {
		UserInfosDatabase sql = UserInfosDatabase.getInstance(mContext);
		Tuzilma sett = sql.SozlamalarniOl();
		if (PREF_LOKATSIYA_TIL!=null){
			String[] lns=mContext.getResources().getStringArray(R.array.Tillar);
			ln = lns[Integer.valueOf(String.valueOf(sett.get(PREF_LOKATSIYA_TIL,"0")))];
		}
		setLanguage(context, ln);
	}

	public static String getLanguage() {
		return ln;
	}
	/**
	 * Bayram kunlari: { kun, hijriy oy } va ularning sharhlari
	 */
	private void initBayramlar() {
		// Each entry is {day, month}; for example, {12, 3} is the twelfth day of the third hijri
		// month.
		BAYRAM_KUNLARI.put(BAYRAM_YANGI_YIL, new int[] { 1, 1 });
		BAYRAM_KUNLARI.put(BAYRAM_ASHURO, new int[] { 10, 1 });
		BAYRAM_KUNLARI.put(BAYRAM_MAVLID, new int[] { 12, 3 });
		BAYRAM_KUNLARI.put(BAYRAM_MEROJ, new int[] { 27, 7 });
		BAYRAM_KUNLARI.put(BAYRAM_BAROT, new int[] { 15, 8 });
		BAYRAM_KUNLARI.put(BAYRAM_RAMAZON_BOSHLANISHI,
				new int[] { 1, 9 });
		BAYRAM_KUNLARI.put(BAYRAM_RAMAZON_HAYITI, new int[] { 30, 9 });
		BAYRAM_KUNLARI.put(BAYRAM_ARAFA, new int[] { 9, 12 });
		BAYRAM_KUNLARI.put(BAYRAM_QURBON_HAYITI, new int[] { 10, 12 });

		// The strings are resolved in the locale that is active at this point, which onCreate sets
		// just before.
		Resources res = mContext.getResources();
		BAYRAM_SHARHLAR.put(BAYRAM_YANGI_YIL, res.getString(R.string.BayramYangiYil));
		BAYRAM_SHARHLAR.put(BAYRAM_ASHURO, res.getString(R.string.BayramAshuro));
		BAYRAM_SHARHLAR.put(BAYRAM_MAVLID, res.getString(R.string.BayramMavlid));
		BAYRAM_SHARHLAR.put(BAYRAM_MEROJ, res.getString(R.string.BayramMeroj));
		BAYRAM_SHARHLAR.put(BAYRAM_BAROT, res.getString(R.string.BayramBarot));
		BAYRAM_SHARHLAR.put(BAYRAM_RAMAZON_BOSHLANISHI, res.getString(R.string.BayramRamazonBoshlanishi));
		BAYRAM_SHARHLAR.put(BAYRAM_RAMAZON_HAYITI, res.getString(R.string.BayramRamazonHayiti));
		BAYRAM_SHARHLAR.put(BAYRAM_ARAFA, res.getString(R.string.BayramArafa));
		BAYRAM_SHARHLAR.put(BAYRAM_QURBON_HAYITI,res.getString(R.string.BayramQurbonHayiti));
	}

	/**
	 * Returns the live table, so any change a caller makes is seen by all other users of it.
	 */
	public static Hashtable<Integer, int[]> getBayramlar() {
		return BAYRAM_KUNLARI;
	}

	public static Hashtable<Integer, String> getBayramSharhlar() {
		return BAYRAM_SHARHLAR;
	}

	/**
	 * Runs only while PREF_DEFAULTVALUES_SET is absent, and writing that key here makes later
	 * calls do nothing. Defaults go to the database first, then updateSettings re-arms the
	 * services, then every entry is copied as a string into the default SharedPreferences; for
	 * example, latitude 41.26 is stored there as "41.26".
	 */
	public static void setDefaultValues(Context ctx) {
		Context context = ctx;
		UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
		Object defVal=sql.SozlamalarniOl().get("PREF_DEFAULTVALUES_SET",null);
		if (defVal == null) {
			Tuzilma sett = new Tuzilma();
			// defaults
			sett.put(MyApp.PREF_LOKATSIYA_TIL, "0");
			sett.put(MyApp.PREF_USLUB, HisoblashUsullari.OZM.name());
			sett.put(MyApp.PREF_MOSLASHISH_YUQORI_KENGLIK, YuqoriKengliklardagiMoslashishlar.Qollama.name());
			sett.put(MyApp.PREF_MAZHAB, YuridikUslublar.Boshqalar.name());
			sett.put(MyApp.PREF_LOKATSIYA_KENGLIK, MyApp.DEFAULT_LATITUDE);
			sett.put(MyApp.PREF_LOKATSIYA_UZUNLIK, MyApp.DEFAULT_LONGITUDE);
			sett.put(MyApp.PREF_MOSLASHISH_HIJRIY_KUN, "avto");
			sett.put(MyApp.PREF_MOSLASH_BOMDOD, "0");
			sett.put(MyApp.PREF_MOSLASH_PESHIN, "5");
			sett.put(MyApp.PREF_MOSLASH_ASR, "2");
			sett.put(MyApp.PREF_MOSLASH_SHOM, "1");
			sett.put(MyApp.PREF_MOSLASH_XUFTON, "2");
			sett.put(MyApp.PREF_ESLATISH_BOMDOD, "false");
			sett.put(MyApp.PREF_ESLATISH_BOMDOD
					.concat(MyApp.ADJ_PREF_ESLATMA), "-40");
			sett.put(MyApp.PREF_ESLATISH_BOMDOD
					.concat(MyApp.PREF_ESLATMA_MUSIQA), "1");
			sett.put(MyApp.PREF_ESLATISH_PESHIN, "false");
			sett.put(MyApp.PREF_ESLATISH_PESHIN
					.concat(MyApp.ADJ_PREF_ESLATMA), "0");
			sett.put(MyApp.PREF_ESLATISH_PESHIN
					.concat(MyApp.PREF_ESLATMA_MUSIQA), "1");
			sett.put(MyApp.PREF_ESLATISH_ASR, "false");
			sett.put(MyApp.PREF_ESLATISH_ASR
					.concat(MyApp.ADJ_PREF_ESLATMA), "0");
			sett.put(MyApp.PREF_ESLATISH_ASR
					.concat(MyApp.PREF_ESLATMA_MUSIQA), "1");
			sett.put(MyApp.PREF_ESLATISH_SHOM, "false");
			sett.put(MyApp.PREF_ESLATISH_SHOM
					.concat(MyApp.ADJ_PREF_ESLATMA), "0");
			sett.put(MyApp.PREF_ESLATISH_SHOM
					.concat(MyApp.PREF_ESLATMA_MUSIQA), "1");
			sett.put(MyApp.PREF_ESLATISH_XUFTON, "false");
			sett.put(MyApp.PREF_ESLATISH_XUFTON
					.concat(MyApp.ADJ_PREF_ESLATMA), "0");
			sett.put(MyApp.PREF_ESLATISH_XUFTON
					.concat(MyApp.PREF_ESLATMA_MUSIQA), "1");
			sett.put(MyApp.PREF_ESLATISH_QAZO, "false");
			sett.put(MyApp.PREF_ESLATISH_QAZO
					.concat(MyApp.ADJ_PREF_ESLATMA), "0");
			sett.put(MyApp.PREF_SETTINGS_OPENED, "false");
			sett.put(MyApp.PREF_DEFAULTVALUES_SET, "true");
			// Stores a day number 29 days in the past. For example, if epoch milliseconds divided
			// by DAY gives 19000, "18971" is saved. The integer division counts whole UTC days.
			GregorianCalendar now = new GregorianCalendar();
			sett.put(MyApp.OHIRHI_FOYDALANICHI_FIKRI_SANA,
					String.valueOf((now.getTimeInMillis()/DAY)-29L));
			sql.SozlamalarniSaqla(sett, true);
			updateSettings();
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = settings.edit();
			for (Map.Entry<String, Object> i : sett.entrySet())
				editor.putString(i.getKey(), i.getValue().toString());
			editor.apply();
		}
	}
	public static final String BIRINCHI_OCHILISH_ASOSIY_SAHIFA = "BIRINCHI_OCHILISH_ASOSIY_SAHIFA";
	public static final String CHECK_FOR_UPDATE = "CHECK_FOR_UPDATE";
	public static final String CHECK_APP_VERSION_OFFLINE = "CHECK_APP_VERSION_OFFLINE";

	/**
	 * At most one fasting text is chosen, taking the first branch that matches in this order, and
	 * the Friday text is added on its own. Example: 13 Zulhijja matches the forbidden-fasting
	 * branch before the white-days check, so only that text appears. A Friday on 13 Rajab gets
	 * both the white-days and the Friday text. A Monday on 5 Shavvol gets the Monday/Thursday
	 * text.
	 */
	public static String bugungiAmallarniOl(Context context, Ext_HijriCalendar hijriCalendar) {
		StringBuilder amallar = new StringBuilder();
		// hafta kuni: 0 - dushanba, 3 - payshanba, 4 - juma
		int haftaKuni = hijriCalendar.getDayOfWeek();
		int hijriyOyKuni = hijriCalendar.getHijriDay();
		int hijriyOy = hijriCalendar.getHijriMonth();
		hijriCalendar.getHoliday();
		if (hijriyOy == Ext_HijriCalendar.RAMAZON)
			amallar.append(context.getString(R.string.amallar_roza_farz_kun));
		else if (hijriyOy == Ext_HijriCalendar.MUHARRAM && (hijriyOyKuni == 9 || hijriyOyKuni == 10))
			amallar.append(context.getString(R.string.amallar_ashuro_rozasi));
		else if (hijriyOy == Ext_HijriCalendar.SHAVVOL && hijriyOyKuni == 1)
			amallar.append(context.getString(R.string.amallar_roza_man_qilingan_kun));
		else if (hijriyOy == Ext_HijriCalendar.ZULHIJJA
				&& (hijriyOyKuni == 10 || hijriyOyKuni == 11 || hijriyOyKuni == 12 || hijriyOyKuni == 13))
			amallar.append(context.getString(R.string.amallar_roza_man_qilingan_kun));
		else if (hijriyOy == Ext_HijriCalendar.ZULHIJJA && hijriyOyKuni == 9)
			amallar.append(context.getString(R.string.amallar_arafa_rozasi));
		else if (hijriyOyKuni == 13
				|| hijriyOyKuni == 14
				|| hijriyOyKuni == 15)
			amallar.append(context.getString(R.string.amallar_oq_kunlar_rozasi));
		else if (haftaKuni == 0 || haftaKuni == 3)
			amallar.append(context.getString(R.string.amallar_dush_pays_nafl_rozasi));
		if (haftaKuni == 4)
			amallar.append(context.getString(R.string.amallar_juma));
		return amallar.toString();
	}
	public static final String QAZOGA_OTQIZILADIGAN_KUN="QAZOGA_OTQIZILADIGAN_KUN";

	/**
	 * Read on every call, so a change of time zone on the device is picked up.
	 */
	public static TimeZone getCurrentTimeZone() {
		return TimeZone.getDefault();
	}

	/**
	 * Synchronized lazy creation of the builder shared by the banner and native ad loads. The
	 * keywords are added only when this method is the one that creates it.
	 */
	public synchronized AdRequest.Builder getAdBuilder() {
		if (mAdBuilder==null) {
			mAdBuilder= new AdRequest.Builder()
					.addKeyword("Student")
					.addKeyword("University")
					.addKeyword("Study")
					.addKeyword("Bachelor")
				    .addKeyword("Notes")
					.addKeyword("Calendar")
					.addKeyword("Shopping")
					.addKeyword("Beauty");
		}
		return mAdBuilder;
	}

	/**
	 * Creates the single banner once, with its unit ID taken from preferences. It stays hidden
	 * until a load succeeds. The listener requests a new ad when one is closed, shows the view and
	 * tags it true when an ad loads, and hides it again when a load fails.
	 */
	private synchronized AdView getAdView(){
		if (mAdView==null) {
			SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
			mAdView=new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(preferences
					.getString(MyApp.PREF_AD_UNIT_ID_MAIN,
							"YOUR_AD_UNIT_ID"));
			mAdView.setVisibility(View.GONE);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					mAdView.loadAd(getAdBuilder().build());
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					mAdView.setVisibility(View.VISIBLE);
					mAdView.setTag(true);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					mAdView.setVisibility(View.GONE);
				}
			});

		}
		return mAdView;
	}
	/**
	 * A View can have only one parent, and adding one that already has a parent throws. The shared
	 * banner is therefore detached from its previous layout first, hidden, sent a fresh request,
	 * and then added to the new layout.
	 */
	public void loadAd(LinearLayout layAd){

		AdView adView=getAdView();
		if (adView.getParent()!=null){
			ViewGroup tempVg=(ViewGroup)adView.getParent();
				tempVg.removeView(adView);
		}
		// add an ad to the view
		adView.setVisibility(View.GONE);
		adView.loadAd(getAdBuilder().build());
		layAd.addView(adView);
	}
	/**
	 * Passes lifecycle events to the shared banner, creating it first if needed.
	 */
	public void resumeAd(){
			getAdView().resume();
	}

	public void pauseAd(){
			getAdView().pause();
	}
	/**
	 * With "avto", the first two letters of the stored English country code are upper-cased and
	 * matched, ignoring case, against the keys of "hicri_corrections" in update.txt. For example,
	 * a code of "uz" and {"hicri_corrections":{"uz":1}} give 1. No code, no file content, no
	 * matching key or invalid JSON leaves 0. Otherwise the stored number is truncated, so "-1"
	 * gives -1 and "1.7" gives 1.
	 */
	public static int getHicriAdjustment(Context context) {
		int adjustment=0;
		UserInfosDatabase sql = UserInfosDatabase
				.getInstance(context);
		Tuzilma sozlamalar = sql.SozlamalarniOl();
		String adj= sozlamalar.get(MyApp.PREF_MOSLASHISH_HIJRIY_KUN,
				"avto").toString();
		if (adj.equals("avto")) {
			String countryCode=sozlamalar.get(MyApp.PREF_LOKATSIYA_MAMLAKAT_ENGLISH,
					"").toString();
			String jsonContent= UmumiyFunksiyalar.readFromFile("update.txt");
			if (!countryCode.isEmpty()&&!jsonContent.isEmpty())
			{
				countryCode=countryCode.substring(0,2).toUpperCase();
				try {
					JSONObject jsonObject=new JSONObject(jsonContent);
					if (jsonObject.has("hicri_corrections")) {
						JSONObject hicriCorrections = jsonObject.getJSONObject("hicri_corrections");
						Iterator<String> iter = hicriCorrections.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							if (key.equalsIgnoreCase(countryCode)) {
								adjustment = hicriCorrections.getInt(key);
								break;
							}
						}
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		} else
			adjustment = Double.valueOf(adj).intValue();
		return adjustment;
	}
}
