/*
 * Shows an AlertDialog with a button for each listed messaging or social app that is installed,
 * plus an "others" button that is always wired. Tapping a button builds a share intent for mText
 * through UmumiyFunksiyalar, opens it inside a system chooser and dismisses the dialog. share is
 * the entry point. openChooser fills the view and stores the dialog in mDialog, and the one shared
 * click listener reads the target package back from the button's tag. Because the buttons live
 * inside that dialog's view, mDialog is already set by the time any click arrives.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

public class DialogShare {

	/**
	 * Each package name does two jobs: it is checked to decide whether a button appears, and it is
	 * stored as that button's tag, which the click listener passes to getShareIntent.
	 */
	final static String PACKAGE_TELEGRAM = "org.telegram.messenger";
	final static String PACKAGE_WHATSAPP = "com.whatsapp";
	final static String PACKAGE_VIBER = "com.viber.voip";
	final static String PACKAGE_WECHAT = "com.tencent.mm";
	final static String PACKAGE_SKYPE = "com.skype.raider";
	final static String PACKAGE_FACEBOOK = "com.facebook.katana";
	final static String PACKAGE_MESSENGER = "com.facebook.orca";
	final static String PACKAGE_TWITTER = "com.twitter.android";
	final static String PACKAGE_OK = "ru.ok.android";
	final static String PACKAGE_MAIL_AGENT = "ru.mail";

	Context mContext;
	String mText;
	AlertDialog mDialog;

	public DialogShare(Context context, String text) {
		mContext = context;
		mText = text;
	}

	public void share() {
		openChooser();
	}

	/**
	 * All buttons share this listener. The target package comes only from the tapped view's tag,
	 * set in openChooser for each app button, so the buttons need no separate handlers.
	 */
	View.OnClickListener mButtonsOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String clickedPackage = v.getTag().toString();
			Intent intent = UmumiyFunksiyalar.getShareIntent(mContext, mText, true, clickedPackage);

			// The intent is wrapped in a chooser whose title is the same BahamKor string used as
			// the dialog title.
			mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.BahamKor)));
			// Dismissing after startActivity keeps the share dialog from staying open behind the
			// chooser when the user comes back.
			mDialog.dismiss();
		}
	};

	/**
	 * Each app block repeats the same steps. It finds the layout's button for that app and puts
	 * the installed app's icon on its left and its label as its text. It then tags the button with
	 * the package name, makes it visible and attaches the shared listener. Buttons for apps that
	 * are not installed are left as the layout defines them.
	 */
	private void openChooser() {
		// Inflate the dialog view and set click listeners
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
		Button button;

		// Screen order comes from the layout, not from the order of these checks, because each
		// button is looked up by its id.
		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_WHATSAPP, mContext)) {
			button = (Button) view.findViewById(R.id.whatsapp);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_WHATSAPP, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_WHATSAPP, mContext));
			button.setTag(PACKAGE_WHATSAPP);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_VIBER, mContext)) {
			button = (Button) view.findViewById(R.id.viber);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_VIBER, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_VIBER, mContext));
			button.setTag(PACKAGE_VIBER);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_WECHAT, mContext)) {
			button = (Button) view.findViewById(R.id.wechat);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_WECHAT, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_WECHAT, mContext));
			button.setTag(PACKAGE_WECHAT);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_SKYPE, mContext)) {
			button = (Button) view.findViewById(R.id.skype);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_SKYPE, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_SKYPE, mContext));
			button.setTag(PACKAGE_SKYPE);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_FACEBOOK, mContext)) {
			button = (Button) view.findViewById(R.id.facebook);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_FACEBOOK, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_FACEBOOK, mContext));
			button.setTag(PACKAGE_FACEBOOK);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_MESSENGER, mContext)) {
			button = (Button) view.findViewById(R.id.messanger);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_MESSENGER, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_MESSENGER, mContext));
			button.setTag(PACKAGE_MESSENGER);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_TELEGRAM, mContext)) {
			button = (Button) view.findViewById(R.id.telegram);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_TELEGRAM, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_TELEGRAM, mContext));
			button.setTag(PACKAGE_TELEGRAM);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_TWITTER, mContext)) {
			button = (Button) view.findViewById(R.id.twitter);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_TWITTER, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_TWITTER, mContext));
			button.setTag(PACKAGE_TWITTER);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_OK, mContext)) {
			button = (Button) view.findViewById(R.id.ok);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_OK, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_OK, mContext));
			button.setTag(PACKAGE_OK);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		if (UmumiyFunksiyalar.isPackageInstalled(PACKAGE_MAIL_AGENT, mContext)) {
			button = (Button) view.findViewById(R.id.mail_agent);
			button.setCompoundDrawablesWithIntrinsicBounds(UmumiyFunksiyalar.getApplicationIcon(
					PACKAGE_MAIL_AGENT, mContext), null, null, null);
			button.setText(UmumiyFunksiyalar.getApplicationLabel(PACKAGE_MAIL_AGENT, mContext));
			button.setTag(PACKAGE_MAIL_AGENT);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonsOnClickListener);
		}

		// The others button is wired with no install check, so the dialog offers at least one
		// target even when none of the listed apps is installed.
		view.findViewById(R.id.others).setOnClickListener(mButtonsOnClickListener);

		// Show android standard dialog
		mDialog = new AlertDialog.Builder(mContext).setNegativeButton(R.string.BekorQil, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setTitle(R.string.BahamKor).create();
		// Zero spacing on every side lets the inflated layout fill the dialog body without the
		// default padding.
		mDialog.setView(view, 0, 0, 0, 0);
		mDialog.show();
	}
}
