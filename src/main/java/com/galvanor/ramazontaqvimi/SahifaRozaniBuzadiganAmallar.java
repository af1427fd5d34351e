/*
 * Shows the bundled rozabuzadiganamallar.htm page in a zoomable WebView, reusing the other Roza
 * page's layout and picking the asset language folder from the app language.
 */
package com.galvanor.ramazontaqvimi;

import android.os.Bundle;
import android.webkit.WebView;

import com.galvanor.ramazontaqvimi.controler.ActivityFragmentCommunication;

public class SahifaRozaniBuzadiganAmallar extends BaseFragmentActivity {

	String mTitle;
	ActivityFragmentCommunication comm;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sahifa_roza);
		webView = (WebView) findViewById(R.id.web_view);
		mTitle = getString(R.string.RozaniBuzadiganAmallar);
		getSupportActionBar().setTitle(mTitle);
		// Both uz and uz-CR map to the uz folder, en and tr to their own folders, and every other
		// language to ru.
		String bookLang = "ru";
		if (MyApp.getLanguage().equals("uz") || MyApp.getLanguage().equals("uz-CR"))
			bookLang = "uz";
		else if (MyApp.getLanguage().equals("en"))
			bookLang = "en";
		else if (MyApp.getLanguage().equals("tr"))
			bookLang = "tr";
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl("file:///android_asset/roza/" + bookLang + "/rozabuzadiganamallar.htm");
	}
}
