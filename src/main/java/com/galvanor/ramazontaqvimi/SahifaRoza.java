/*
 * Shows a bundled HTML book in a zoomable WebView under the Roza title, picking the asset folder
 * from the app language before loading kitob.htm.
 */
package com.galvanor.ramazontaqvimi;

import android.os.Bundle;
import android.webkit.WebView;

import com.galvanor.ramazontaqvimi.controler.ActivityFragmentCommunication;

public class SahifaRoza extends BaseFragmentActivity {

	String mTitle, mSubTitle;
	ActivityFragmentCommunication comm;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sahifa_roza);
		webView = (WebView) findViewById(R.id.web_view);
		mTitle = getString(R.string.Roza);
		getSupportActionBar().setTitle(mTitle);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Any language other than uz, uz-CR, en or tr falls back to the Russian folder; for
		// example uz-CR loads roza/uz/kitob.htm and de loads roza/ru/kitob.htm.
		String bookLang = "ru";
		if (MyApp.getLanguage().equals("uz") || MyApp.getLanguage().equals("uz-CR"))
			bookLang = "uz";
		else if (MyApp.getLanguage().equals("en"))
			bookLang = "en";
		else if (MyApp.getLanguage().equals("tr"))
			bookLang = "tr";
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl("file:///android_asset/roza/" + bookLang + "/kitob.htm");
	}
}
