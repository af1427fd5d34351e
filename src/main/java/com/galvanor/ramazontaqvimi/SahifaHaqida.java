/*
 * Sets up an information screen whose views only pass taps on to static UmumiyFunksiyalar helpers,
 * giving this activity as the context. The action bar gets the Haqida title and a home button. The
 * children of three containers are then wired to onSendEmailClick, onShareClick and onRateClick,
 * and three single views are wired to page helpers of the same class.
 */
package com.galvanor.ramazontaqvimi;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galvanor.ramazontaqvimi.controler.ActivityFragmentCommunication;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

public class SahifaHaqida extends BaseFragmentActivity {

	String mSubTitle;
	String mTitle;
	ActivityFragmentCommunication comm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fragment_sahifa_haqida);

        mTitle = getString(R.string.Haqida);
        // getSupportActionBar is used without a null check, so the activity's theme must provide
        // an action bar.
        this.getSupportActionBar().setTitle(mTitle);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        LinearLayout sendEmail = (LinearLayout) findViewById(R.id.EmailJonating);
        // Each child gets its own listener, so every child of EmailJonating responds to a tap; a
        // container with no children wires nothing.
        for (int i = 0; i < sendEmail.getChildCount(); i++) {
            sendEmail.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSendEmailClick(v);
                }
            });
        }
        
        // Same per-child wiring as above, for the BahamKoring children.
        LinearLayout share = (LinearLayout) findViewById(R.id.BahamKoring);
        for (int i = 0; i < share.getChildCount(); i++) {
            share.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick(v);
                }
            });
        }
        
        LinearLayout rate = (LinearLayout) findViewById(R.id.BahoBering);
        for (int i = 0; i < rate.getChildCount(); i++) {
        	rate.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRateClick(v);
                }
            });
        }

        // These three views are looked up by id with no null check, so each id must exist in
        // fragment_sahifa_haqida.
        findViewById(R.id.facbook_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmumiyFunksiyalar.goToFacebookAppPage(SahifaHaqida.this);
            }
        });

        findViewById(R.id.ok_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmumiyFunksiyalar.goToOKAppPage(SahifaHaqida.this);
            }
        });

        findViewById(R.id.twitter_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmumiyFunksiyalar.goToTwitterAppPage(SahifaHaqida.this);
            }
        });
    }
    
    public void onSendEmailClick(View v)
    {
    	UmumiyFunksiyalar.openSendToDeveloperIntent(this);
    }
    
    public void onShareClick(View v)
    {
    	// The app name is looked up from resources at click time and passed to the share helper.
    	UmumiyFunksiyalar.shareWithFriends(this, getString(R.string.app_name));
    }
    
    public void onRateClick(View v)
    {
    	UmumiyFunksiyalar.goToAppPage(this);
    }
}
