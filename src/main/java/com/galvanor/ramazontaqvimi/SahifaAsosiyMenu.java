/*
 * Builds the app's main screen for one selected day, held in mCurrentDate. It shows that day's
 * Gregorian and hijri dates, the schedule from Jadval with its next entry highlighted, a message
 * line, two text blocks in tab hosts, and a 60-day list built by TaqvimAdapter. The previous and
 * next buttons shift mCurrentDate and then call calculateHijriDate, updateContent and
 * updatePageDateInfo in that order, because the last two read the hijri calendar the first one
 * rebuilds. While settings hold no PREF_LOKATSIYA_SET value, onStart connects a GoogleApiClient.
 * Each location it reports is passed to UmumiyFunksiyalar.onLocationChange and the activity is
 * recreated.
 */
package com.galvanor.ramazontaqvimi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.models.KalendarKuni;
import com.galvanor.ramazontaqvimi.service.ContentUpdater;
import com.galvanor.ramazontaqvimi.widget.DateTextView;
import com.galvanor.ramazontaqvimi.widget.MarqueeTextView;
import com.galvanor.ramazontaqvimi.widget.ToolTipView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class SahifaAsosiyMenu extends BaseFragmentActivity implements ToolTipView.OnToolTipViewClickedListener, 
																		GoogleApiClient.ConnectionCallbacks,
																		GoogleApiClient.OnConnectionFailedListener,
																		LocationListener {

	/**
	 * Log tag used by the location callbacks below.
	 */
	private static final String TAG = "Sahifa Asosiy";
	
	/**
	 * Settings snapshot read once in onCreate; updateContent and onStart read it, and a recreate()
	 * is what loads fresh values.
	 */
	private Tuzilma			sozlamalar;
	
	private FloatingActionsMenu mMenu;
	
	// Sahifa kontentlari
	private MarqueeTextView mKunHadisi;
	private TextView		mTextBugungiAmallar;
	private TextView 		mShahar;
	private ListView mKalendarList;
	
	/**
	 * Shows the Gregorian and hijri strings that updateContent builds for mCurrentDate.
	 */
	private DateTextView mDateLabel;
	/**
	 * Day being shown; the previous and next buttons change it in place, one calendar day per tap.
	 */
	private Calendar	 mCurrentDate;
	/**
	 * Hijri view of mCurrentDate; calculateHijriDate must rebuild it after every change to
	 * mCurrentDate.
	 */
	private Ext_HijriCalendar mCurrentHicriCalendar;
	
	private TabHost 	 mTabHostSaharlik;
	private TabHost 	 mTabHostIftorlik;
	private TextView 	 mSaharlikDuosi;
	private TextView 	 mSaharlikDuosiArabcha;
	private TextView 	 mIftorlikDuosi;
	private TextView 	 mIftorlikDuosiArabcha;
	
	/**
	 * Kept as plain strings so the share button can format the current day's text without reading
	 * the views back.
	 */
	private String mMelodiySana;
	private String mSaharlikVaqti;
	private String mIftorlikVaqti;
	private String mShaharVaDavlat;
	private String mSaharlikDuosiToliq;
	private String mIftorlikDuosiToliq;
	
	/**
	 * Remaining-time view of the entry marked as next in the last updatePageDateInfo run, or null
	 * if no entry matched.
	 */
	private TextView mEstimatedTimeView;
	
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	
	private UserInfosDatabase sql;
	
	private AdView adView;
	private AdRequest mAdRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Publishes this instance and a running flag through MyApp; onPause and onResume switch
		// the flag as the screen leaves and returns.
		MyApp.mMenu = this;
		MyApp.isRunning = true;
		
		sql = UserInfosDatabase.getInstance(this);
		sozlamalar = sql.SozlamalarniOl();
		
		// Hides the title bar only below API 11; newer versions keep the theme's own setting.
		if(Build.VERSION.SDK_INT<11)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_slide_in_menu_2);
		
		// Hozirgi kun
		mCurrentDate = UmumiyFunksiyalar.kunniOrtasiniOl(Calendar.getInstance());
		
		// Must run before updateContent, which reads mCurrentHicriCalendar.
		calculateHijriDate();
		
		mTextBugungiAmallar = (TextView) findViewById(R.id.bugungi_amallar);
		mDateLabel = (DateTextView) findViewById(R.id.date_label);
		mShahar = (TextView) findViewById(R.id.shahar);
		
		mKunHadisi = (MarqueeTextView) findViewById(R.id.kund_hadisi);
		mKunHadisi.setMarqueeSpeed(1.5f, true);
		
		mSaharlikDuosi = (TextView) findViewById(R.id.SaharlikDuosi);
		mSaharlikDuosiArabcha = (TextView) findViewById(R.id.SaharlikDuosiArabcha);
		mIftorlikDuosi = (TextView) findViewById(R.id.IftorlikDuosi);
		mIftorlikDuosiArabcha = (TextView) findViewById(R.id.IftorlikDuosiArabcha);
		
		// Gets its own Calendar, because the adapter's constructor moves the Calendar it receives
		// 30 days ahead. Passing mCurrentDate here would shift the day shown on the page.
		mKalendarAdapter = new TaqvimAdapter(this, UmumiyFunksiyalar.kunniOrtasiniOl(Calendar.getInstance()));
		mKalendarList = (ListView) findViewById(R.id.kalendarList);
		mKalendarList.setAdapter(mKalendarAdapter);
		
		findViewById(R.id.find_location).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SahifaSozlash.class));
			}
		});
		
		findViewById(R.id.shahar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SahifaSozlash.class));
			}
		});
		
		// Do`stlarga yuborish.
		findViewById(R.id.namoz_vaqtlari_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Builds the message from the cached date, place, message line, both text blocks
		        // and both times, in that argument order, for the format string.
		        String message = String.format(getString(R.string.kunlik_roza_vaqti_baxam_korish),
																mMelodiySana,
																mShaharVaDavlat,
																mKunHadisi.getText().toString(),
																mSaharlikDuosiToliq,
																mSaharlikVaqti,
																mIftorlikDuosiToliq,
																mIftorlikVaqti);
		        
		        UmumiyFunksiyalar.shareWithFriends(SahifaAsosiyMenu.this, message);
			}
		});
		
		adView = (AdView) findViewById(R.id.adView);
		
		mMenu =  (FloatingActionsMenu) findViewById(R.id.button_menu);
		
		mTabHostSaharlik = (TabHost) findViewById(R.id.tabhostSaharlik);
		// Tab hosts are set up only when the layout has them. Each gets a first tab, an optional
		// middle tab if its view exists, and an arabcha tab, and tab heights are then fixed.
		if(mTabHostSaharlik != null) {
			mTabHostSaharlik.setup();
			TabHost.TabSpec spec = mTabHostSaharlik.newTabSpec(getString(R.string.SaharlikDuosi));
			spec.setContent(R.id.SaharlikDuosi);
			spec.setIndicator(getString(R.string.duo));
			mTabHostSaharlik.addTab(spec);
			
			if(findViewById(R.id.SaharlikManosi) != null) {
				
				spec = mTabHostSaharlik.newTabSpec(getString(R.string.manosi));
				spec.setContent(R.id.SaharlikManosi);
				spec.setIndicator(getString(R.string.manosi));
				mTabHostSaharlik.addTab(spec);
			}
			
			spec = mTabHostSaharlik.newTabSpec(getString(R.string.arabcha));
			spec.setContent(R.id.SaharlikDuosiArabcha);
			spec.setIndicator(getString(R.string.arabcha));
			mTabHostSaharlik.addTab(spec);
			
			setTabWidgetTabsHeight(mTabHostSaharlik.getTabWidget());
			
			mTabHostIftorlik = (TabHost) findViewById(R.id.tabhostIftorlik);
			mTabHostIftorlik.setup();
			spec = mTabHostIftorlik.newTabSpec(getString(R.string.duo));
			spec.setContent(R.id.IftorlikDuosi);
			spec.setIndicator(getString(R.string.duo));
			mTabHostIftorlik.addTab(spec);
			
			
			if(findViewById(R.id.IftorlikManosi) != null) {
				spec = mTabHostIftorlik.newTabSpec(getString(R.string.manosi));
				spec.setContent(R.id.IftorlikManosi);
				spec.setIndicator(getString(R.string.manosi));
				mTabHostIftorlik.addTab(spec);
			}
			
			spec = mTabHostIftorlik.newTabSpec(getString(R.string.arabcha));
			spec.setContent(R.id.IftorlikDuosiArabcha);
			spec.setIndicator(getString(R.string.arabcha));
			mTabHostIftorlik.addTab(spec);
			
			setTabWidgetTabsHeight(mTabHostIftorlik.getTabWidget());
		}
		
		// The first fill of the page uses the current day; the button handlers below repeat the
		// same three calls after moving the date.
		updateContent();
		updatePageDateInfo();
		
		super.loadAd();
		
		MyApp.checkIfSettingsDirty();
		
		//Listeners
		findViewById(R.id.kechagi_kun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calendar.add rolls month and year, so stepping back from the 1st lands on the
				// last day of the previous month.
				mCurrentDate.add(Calendar.DATE, -1);
				calculateHijriDate();
				updateContent();
				updatePageDateInfo();
			}
		});
		
		findViewById(R.id.ertangi_kun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCurrentDate.add(Calendar.DATE, 1);
				calculateHijriDate();
				updateContent();
				updatePageDateInfo();
			}
		});
		
		// A missing key reads as "false", so the settings screen opens on top of this one until
		// that preference holds another value.
		if(sozlamalar.get("PREF_SETTINGS_OPENED", "false").equals("false")) {
			startActivity(new Intent(this, SahifaSozlash.class));
		}
		
		// Interface actions here:
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200); //You can manage the blinking time with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(3);
		findViewById(R.id.fab_expand_menu_button).startAnimation(anim);
		
		/**
		 * Yangilanishlarni tekshirish.
		 */
		Intent dwn_srv = new Intent("CHECK_FOR_UPDATE");
		dwn_srv.setClass(this, ContentUpdater.class);
		startService(dwn_srv);
		
		Intent app_version_ch_srv = new Intent("CHECK_APP_VERSION_OFFLINE");
		app_version_ch_srv.setClass(this, ContentUpdater.class);
		startService(app_version_ch_srv);
		
		showUserOpinionDialog();
		
		// Lokatsiyani olish. GoogleApi orqali:
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
	}

	/**
	 * Opens the opinion dialog when more than 30 units have passed since the stored value. Current
	 * millis are divided by MyApp.DAY, so the stored value must use the same unit. With no stored
	 * value the default "0" is compared against the whole count since the epoch, so the dialog
	 * opens.
	 */
	public void showUserOpinionDialog(){
		long ohirgi_sana = Long.valueOf(sql.SozlamalarniOl().get("OHIRHI_FOYDALANICHI_FIKRI_SANA", "0").toString());
		
		GregorianCalendar calendar = new GregorianCalendar();
		
		if((calendar.getTimeInMillis()/MyApp.DAY - ohirgi_sana) > 30) // 1 oydan beri chiqarilmagan bo'lsa
			UmumiyFunksiyalar.openUserOpinionDialog(this);
		
	}
	/**
	 * Sets every tab indicator's layout height to 70 pixels before the first layout pass; the
	 * count comes from the widget, so optional tabs are covered too.
	 */
	private void setTabWidgetTabsHeight(TabWidget tab_widget) {
		for(int i=0; i< tab_widget.getTabCount(); i++) 
			tab_widget.getChildTabViewAt(i).getLayoutParams().height = 70;
	}
	
	/**
	 * Passes MyApp's hijri adjustment so the hijri day can be shifted from the calculated one.
	 */
	private void calculateHijriDate() {
		mCurrentHicriCalendar = new Ext_HijriCalendar(this, mCurrentDate, MyApp.getHicriAdjustment(this));
	}

	private TaqvimAdapter mKalendarAdapter;
	/**
	 * Refreshes the date label and the place line from mCurrentDate, mCurrentHicriCalendar and the
	 * settings snapshot, and caches the date and place strings for sharing.
	 */
	private void updateContent() {
		mTextBugungiAmallar.setText(MyApp.bugungiAmallarniOl(this, mCurrentHicriCalendar));
		
		// Standard dates
		mMelodiySana = UmumiyFunksiyalar
				.getDayPresentation(this, 
										mCurrentDate.get(Calendar.DAY_OF_WEEK), 
										mCurrentDate.get(Calendar.DAY_OF_MONTH), 
										mCurrentDate.get(Calendar.MONTH), 
										mCurrentDate.get(Calendar.YEAR));
		mDateLabel.setGregorianDate(mMelodiySana);
		
		// Hijri dates
		mDateLabel.setHijriDate(UmumiyFunksiyalar.getHijriDayPresentation(this, mCurrentHicriCalendar));
		
		// With no city saved the resource fallback is shown; with no country the line ends in a
		// comma and space, e.g. "Tashkent, ".
		String city = String.valueOf(sozlamalar.get("Shahar", getString(R.string.shahar_tanlanmagan)));
    	String country = String.valueOf(sozlamalar.get("Mamlakat", ""));
    	mShaharVaDavlat = city.concat(", ").concat(country);
		
						
		mShahar.setText(mShaharVaDavlat);
	}
	
	// Update date Info
	private void updatePageDateInfo() {
		// Fills the schedule views for mCurrentDate from Jadval, marks the entry at
		// keyingiFarzEslatmaIndeksi2 in bold, and then sets the message line and both tabbed text
		// blocks.
		Jadval jadval = new Jadval(this, mCurrentDate);
		
		List<HashMap<String, Object>> farzlar = jadval.jadvalniOl();
		mEstimatedTimeView = null;

		String page_names[] 
				= new String[5];
		// View ids are looked up by name, as a key plus the entry's FARZ_ID. For example, FarzNomi
		// plus 3 gives the id named FarzNomi3.
		page_names[0] = "FarzNomi";
		page_names[1] = "FarzSoati";
		page_names[2] = "FarzSoatiSurilish";
		page_names[4] = "FarzSoatiQoldi";
		
		// Index into farzlar of the entry to highlight; it is compared with the loop index i, not
		// with FARZ_ID.
		int keyingiEslatma = jadval.keyingiFarzEslatmaIndeksi2();
		
		int nomi, vaqti, surilish, vaqtQoldi;
		String idx = "";
		nomi = vaqti = surilish = vaqtQoldi = 0;
		
		TextView txtName, txtTime, txtEstimated;
		
		for(int i = 0; i < farzlar.size(); i++) {
			HashMap<String, Object> jadval_itm = farzlar.get(i);
			
			int farzId = (Integer) jadval_itm.get("FARZ_ID");
			idx = String.valueOf(farzId);
			
			// The FARZ_BOMDOD_ERTANGI entry uses the suffix "0" to find its views.
			if(farzId == MyApp.FARZ_BOMDOD_ERTANGI)
				idx = "0";
			
			// $NOMINING IDSILARI
			nomi = UmumiyFunksiyalar.getResourceId(this, page_names[0].concat(idx), "id");
			vaqti = UmumiyFunksiyalar.getResourceId(this, page_names[1].concat(idx), "id");
			surilish = UmumiyFunksiyalar.getResourceId(this, page_names[2].concat(idx), "id");
			vaqtQoldi = UmumiyFunksiyalar.getResourceId(this, page_names[4].concat(idx), "id");
			
			// $NOMINING OBJECTLARI
			txtName = ((TextView) findViewById(nomi));
			txtTime = ((TextView) findViewById(vaqti));
			txtEstimated = ((TextView) findViewById(vaqtQoldi));
			
			// The FARZ_BOMDOD_ERTANGI entry is drawn only when it is the highlighted one. It
			// copies its time into mNextNotification and fills name and time, then the continue
			// below skips the rest of the loop for it.
			if(i == keyingiEslatma && farzId == MyApp.FARZ_BOMDOD_ERTANGI) {
				mEstimatedTimeView = txtEstimated;
				
				mNextNotification.setTimeInMillis(((GregorianCalendar)farzlar.get(keyingiEslatma).get("FARZ_VAQTI")).getTimeInMillis());
				
				// Name Color
				if(i == keyingiEslatma) 
					txtName.setTextAppearance(this, R.style.farzItemBoldStyle);
				else 
					txtName.setTextAppearance(this, R.style.farzItemNormalStyle);
				
				txtName.setText(jadval_itm.get("FARZ_NOMI").toString());
				
				// Time Color
				if(i == keyingiEslatma) 
					txtTime.setTextAppearance(this, R.style.farzItemBoldStyle);
				else 
					txtTime.setTextAppearance(this, R.style.farzItemNormalStyle);
				
				txtTime.setText(jadval_itm.get("FARZ_VAQTI_STR").toString());
				
			}
			
			// Every FARZ_BOMDOD_ERTANGI entry stops here, so it never overwrites the cached times,
			// offsets or remaining-time text.
			if(farzId == MyApp.FARZ_BOMDOD_ERTANGI)
				continue;
			
			if(i == keyingiEslatma) {
				mEstimatedTimeView = txtEstimated;
				
				// Replaces mNextNotification with the Calendar object held in the schedule entry.
				mNextNotification= (Calendar) jadval_itm.get("FARZ_VAQTI");
			}
			
			// Name Color
			if(i == keyingiEslatma) 
				txtName.setTextAppearance(this, R.style.farzItemBoldStyle);
			else 
				txtName.setTextAppearance(this, R.style.farzItemNormalStyle);
			
			txtName.setText(jadval_itm.get("FARZ_NOMI").toString());
			
			// Time Color
			if(i == keyingiEslatma) 
				txtTime.setTextAppearance(this, R.style.farzItemBoldStyle);
			else 
				txtTime.setTextAppearance(this, R.style.farzItemNormalStyle);
			
			txtTime.setText(jadval_itm.get("FARZ_VAQTI_STR").toString());
			
			// Caches only these two times, for the share message.
			if(farzId == MyApp.FARZ_BOMDOD)
				mSaharlikVaqti = jadval_itm.get("FARZ_VAQTI_STR").toString(); 
			else if(farzId == MyApp.FARZ_SHOM)
				mIftorlikVaqti = jadval_itm.get("FARZ_VAQTI_STR").toString(); 
			
			// Clears any remaining-time text left from a previously shown day.
			txtEstimated.setText(""); // Tozalab tashlaydi
			
			// Surilish
			TextView txtSurilish = ((TextView) findViewById(surilish));
			
			// Offset shown with its sign: -5 gives "-5", 5 gives "+5" and 0 gives an empty string.
			int thisSurilish = ((Integer) jadval_itm.get("FARZ_VAQTI_ESLAT_SURILISH")).intValue();
					
			txtSurilish.setText(thisSurilish<0 ? String.valueOf(thisSurilish) :
												(thisSurilish>0 ? "+" + String.valueOf(thisSurilish) : 
																""));
			
		}
		
		
		// Sha'bon oyida Ramazongacha qolgan kunlar, boshqa vaqtda tasodifiy xabar ko`rsatiladi
		int adjustment = MyApp.getHicriAdjustment(this);
		// When the hijri month is anything other than 8, a random message from the database is
		// shown, and the line keeps its old text if none comes back. In month 8 it shows the day
		// count from mCurrentDate to day 1 of RAMAZON.
		if(mCurrentHicriCalendar.getHijriMonth() != 8){
			Message  msg = sql.getRandomMessage();
			
			if(msg!=null)
				mKunHadisi.setText(msg.getMessage());
			
		}else {
			// Uses the current hijri year when the current month is before RAMAZON and the next
			// year otherwise, with the same adjustment as the page.
			Calendar dateOfRamazan = Ext_HijriCalendar.convertHijriToGregorianCalendar(this,
																						mCurrentHicriCalendar.getHijriMonth()<Ext_HijriCalendar.RAMAZON ? mCurrentHicriCalendar.getHijriYear() : (mCurrentHicriCalendar.getHijriYear()+1),
																						Ext_HijriCalendar.RAMAZON,
																						1,
																						adjustment);
			
			int daysBetween = UmumiyFunksiyalar.getDateDifference(mCurrentDate, dateOfRamazan);
			
			mKunHadisi.setText(String.format(getString(R.string.RamazonBoshlanishiga), daysBetween));
			
		}

		String tNameSahar = getString(R.string.SaharlikDuosi);
		String tNameSaharNiyat = getString(R.string.OgizYopishDuosi);
		String tNameSaharArabcha = getString(R.string.OgizYopishDuosiArabcha);
		
		// Joins the name and the text as "name: text"; the cached share string adds the arabcha
		// text in parentheses.
		String finalText = tNameSahar.concat(": ").concat(tNameSaharNiyat);
		mSaharlikDuosiToliq = finalText.concat(" (").concat(tNameSaharArabcha).concat(")");
		
		Spannable titleSpannable = new SpannableString(finalText);
		// Colours the name and its colon red (indices 0 to name length + 1) and the rest black.
		// For a name of 3 characters, red covers 0..4 and black 4..end.
		titleSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 
								tNameSahar.length()+1, 0);
		titleSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), tNameSahar.length()+1, finalText.length(), 0);
        mSaharlikDuosi.setText(titleSpannable, TextView.BufferType.SPANNABLE);
        
        Spannable arabicaSpannable = new SpannableString(tNameSaharArabcha);
        // The arabcha view is optional in the layout, so its text is set only when the view
        // exists.
        if(mSaharlikDuosiArabcha != null){
        	arabicaSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navy)), 0, 
					tNameSaharArabcha.length(), 0);
        	mSaharlikDuosiArabcha.setText(arabicaSpannable, TextView.BufferType.SPANNABLE);
        }
        
        
        // Repeats the same build for the second block, reusing the local variables.
        tNameSahar = getString(R.string.IftorlikDuosi);
		tNameSaharNiyat = getString(R.string.OgizOchishDuosi);
		tNameSaharArabcha = getString(R.string.OgizOchishDuosiArabcha);
		
		finalText = tNameSahar.concat(": ").concat(tNameSaharNiyat);
		mIftorlikDuosiToliq = finalText.concat(" (").concat(tNameSaharArabcha).concat(")");
 		
		titleSpannable = new SpannableString(finalText);
		titleSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 
								tNameSahar.length()+1, 0);
		titleSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), tNameSahar.length()+1, finalText.length(), 0);
        mIftorlikDuosi.setText(titleSpannable, TextView.BufferType.SPANNABLE);
        
        arabicaSpannable = new SpannableString(tNameSaharArabcha);
        if(mIftorlikDuosiArabcha != null){
        	arabicaSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navy)), 0, 
					tNameSaharArabcha.length(), 0);
        	mIftorlikDuosiArabcha.setText(arabicaSpannable, TextView.BufferType.SPANNABLE);
        }
        
	}
	
	@Override
	public void onToolTipViewClicked(ToolTipView toolTipView) {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A location is requested only while none is stored in settings. Once one is saved, the
		// recreated activity's onStart skips the connection.
		if(sozlamalar.get("PREF_LOKATSIYA_SET")==null) {
			mGoogleApiClient.connect();
		}
		
	}
	
	@Override
	protected void onStop() {
		// Updates end with the screen; onStart asks again while no location is stored.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}
	
	private long lastUpdate;
	
	private void updateAd(){
		if(new GregorianCalendar().getTimeInMillis() - lastUpdate >= 1 * 60 * 1000) {
			lastUpdate = new GregorianCalendar().getTimeInMillis();
			
			adView.setAdListener(new AdListener() {
														
														@Override
													     public void onAdOpened() {
														    super.onAdOpened();
														}
														
														@Override
													     public void onAdLoaded() {												    
														    super.onAdLoaded();
														    adView.setVisibility(View.VISIBLE);
														    
														}

														@Override
													     public void onAdFailedToLoad(int errorCode) {
														    super.onAdFailedToLoad(errorCode);
														    
														}
														
													
														@Override
													     public void onAdClosed() {
														    super.onAdClosed();
														    adView.loadAd(getAdRequest());
														}
														
														@Override
													     public void onAdLeftApplication() {
														    super.onAdLeftApplication();
														}
													});
			
			adView.loadAd(getAdRequest());
		}
	}
	
	/**
	 * Builds one AdRequest on first use and returns that same instance on every later call.
	 */
	private AdRequest getAdRequest() {
		if(mAdRequest==null)
			mAdRequest = new AdRequest.Builder().build();
		return mAdRequest;
	}

	@Override
	public void onPause() {
		MyApp.isRunning = false;
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MyApp.isRunning = true;
		
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Settings may have changed while another screen was shown; onCreate reads them again.
		recreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Each known id opens one screen. Any other id opens nothing, and the floating menu collapses
	 * in every case.
	 */
	public void menuButtonOnClick(View view){
		switch(view.getId()) {
		case R.id.button_fast:
			startActivity(new Intent(this, SahifaRoza.class));
			break;
		case R.id.button_fast_invalidate:
			startActivity(new Intent(this, SahifaRozaniBuzadiganAmallar.class));
			break;
		case R.id.button_hadiths:
			startActivity(new Intent(this, SahifaOyatHadislar.class));
			break;
		case R.id.button_calendar:
			startActivity(new Intent(this, SahifaKalendar.class));
			break;
		case R.id.button_places:
			startActivity(new Intent(this, SahifaJoylar.class));
			break;
		case R.id.button_settings:
			startActivity(new Intent(this, SahifaSozlash.class));
			break;
		case R.id.button_about:
			startActivity(new Intent(this, SahifaHaqida.class));
			break;
		}
		mMenu.collapse();
	}

	/**
	 * Asks for updates at balanced power accuracy, delivered to this activity's onLocationChanged
	 * until onStop removes them.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(
					LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		
	}

	/**
	 * Only logs; nothing retries here, but the next onStart connects again while no location is
	 * stored.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "GoogleApiClient connection has been suspend");
	}

	/**
	 * The new location is handed to UmumiyFunksiyalar.onLocationChange, and then recreate()
	 * reloads settings and the page.
	 */
	@Override
	public void onLocationChanged(Location location) {
		UmumiyFunksiyalar.onLocationChange(this, location);
		recreate();
		
		Log.i(TAG, "Location received: " + location.toString());
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i(TAG, "GoogleApiClient connection has failed");
	}
	
	/**
	 * Given a Calendar at construction, so the setTimeInMillis call in updatePageDateInfo always
	 * has an instance to write to.
	 */
	private Calendar mNextNotification = Calendar.getInstance();
	
	/**
	 * Lists 60 consecutive days, each with its Gregorian and hijri date and two times from that
	 * day's Jadval. Days in the RAMAZON hijri month are drawn in green.
	 */
	private class TaqvimAdapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> data;
		Context ctx;
		Calendar sana;
		UserInfosDatabase sql;
		Tuzilma sozlamalar;
		
		String[] monthNames; 
		String[] hMonthNames;
		
		/**
		 * Mutates thisDay. The first batch covers days 0 to 29 from it; the Calendar is then moved
		 * 30 days ahead and the second batch covers days 30 to 59.
		 */
		public TaqvimAdapter(Context ctx, Calendar thisDay) {
			
			this.ctx = ctx;
			sql = UserInfosDatabase.getInstance(ctx);
			sozlamalar = sql.SozlamalarniOl();
			
			sana = thisDay;
			
			monthNames = ctx.getResources().getStringArray(R.array.Oylar);
	    	hMonthNames = ctx.getResources().getStringArray(R.array.HijriyOylar);

			addList30Days(sana, 1);
			sana.add(Calendar.DATE, 30);
			addList30Days(sana, 1);
		}
	    
		/**
		 * Works on a copy of cal, so cal itself is not moved. A positive direction appends while
		 * stepping forward; otherwise each new day is inserted at the front while stepping back,
		 * which also keeps the list in date order.
		 */
		public void addList30Days(Calendar cal, int direction) {
			if(data==null)
				data = new ArrayList<HashMap<String,Object>>();
			
			int adj = MyApp.getHicriAdjustment(ctx);
			
			GregorianCalendar d = new GregorianCalendar();
			d.setTimeInMillis(cal.getTimeInMillis());
			
			for(int i=1; i <= 30; i++) {
				HashMap<String, Object> itm = new HashMap<String, Object>();
				KalendarKuni kun = new KalendarKuni();
				
				// Melodiy
				kun.gDay = d.get(GregorianCalendar.DAY_OF_MONTH);
				kun.gMonth = d.get(GregorianCalendar.MONTH);
				kun.gYear = d.get(GregorianCalendar.YEAR);
					
				// Hijriy
				Ext_HijriCalendar hc = new Ext_HijriCalendar(SahifaAsosiyMenu.this, d, adj);
				
				kun.hDay = hc.getHijriDay();
				kun.hMonth = hc.getHijriMonth();
				kun.hYear = hc.getHijriYear();
				
				// Namoz Vaqtlarini Ol.
				Jadval jadval = new Jadval(ctx, d);
				
				ArrayList<HashMap<String, Object>> royhat = jadval.jadvalniOl();
				
				HashMap<Integer, String> vaqtlar = new HashMap<Integer, String>();
				
				// Maps FARZ_ID to its time string for every entry except FARZ_BOMDOD_ERTANGI.
				for(HashMap<String, Object> item : royhat) {
					int id = Integer.valueOf(item.get("FARZ_ID").toString());
					if(id != MyApp.FARZ_BOMDOD_ERTANGI) {
						String vaqt = item.get("FARZ_VAQTI_STR").toString();
						vaqtlar.put(id, vaqt);
					}
				}
				
				// Qo`shib qo`yamiz
				itm.put("HIJRIY_KUN", kun);
				itm.put("FARZ_VAQTI", vaqtlar);
				// Stores a clone because d keeps moving on each pass.
				itm.put("MELODIY_KUN", d.clone());
				
				if(direction > 0)
					data.add(itm);
				else
					data.add(0, itm);
				
				d.add(GregorianCalendar.DATE, direction);
			}
		}
		
		public ArrayList<HashMap<String, Object>> getData() {
			return data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Position doubles as the id, since rows are never reordered after construction.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// In a view recycling situation, convertView may be non-null. If so,
			// reuse it.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.taqvim_item, null);
			}
			
			TextView milodiyKunTxt = (TextView) v.findViewById(R.id.MelodiyKun);
			TextView hijriyKunTxt = (TextView) v.findViewById(R.id.HijriyKun);
			TextView bomdodTxt = (TextView) v.findViewById(R.id.Bomdod);
			TextView shomTxt = (TextView) v.findViewById(R.id.Shom);
			
			HashMap<String, Object> itm = data.get(i);
			
			KalendarKuni kun = (KalendarKuni) itm.get("HIJRIY_KUN");
			HashMap<Integer, String> vaqtlar = (HashMap<Integer, String>) itm.get("FARZ_VAQTI");
			
			// Calendar.MONTH is zero-based, so gMonth indexes monthNames directly. The hijri month
			// is used as one-based, hence the -1.
			String milodiyKun = String.valueOf(kun.gDay) + " "
								+ monthNames[kun.gMonth] + " "
								+ kun.gYear;
			
			String hijriyKun = String.valueOf(kun.hDay) + " "
					+ hMonthNames[kun.hMonth-1] + " "
					+ kun.hYear;
			
			milodiyKunTxt.setText(milodiyKun);
			hijriyKunTxt.setText(hijriyKun);
			
			int textColor = ctx.getResources().getColor(R.color.black);
			
			// The same colour goes to all four texts; a reused row is always reset to black or
			// green, so no earlier colour carries over.
			if(kun.hMonth == Ext_HijriCalendar.RAMAZON) // Ramazon oyi yashil rangda
				textColor = ctx.getResources().getColor(R.color.green);
				
			milodiyKunTxt.setTextColor(textColor);
			hijriyKunTxt.setTextColor(textColor);
			bomdodTxt.setTextColor(textColor);
			shomTxt.setTextColor(textColor);
			
			bomdodTxt.setText(vaqtlar.get(MyApp.FARZ_BOMDOD));
			shomTxt.setText(vaqtlar.get(MyApp.FARZ_SHOM));
			
			return v;
		}

	}
}
