/*
 * Builds and posts the prayer-time reminder notification, with a custom layout, a share button, a
 * chosen sound, vibration and lights, and cancels it again. boshla posts under id 565, and toxtat
 * cancels that same id, stops the static player if it is playing and releases the wake lock.
 * toxtat reaches the notification manager through the static context saved by boshla, so it leaves
 * the notification alone until boshla has run once. A separate instance method posts an ongoing
 * update notice under id 474.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.SahifaAsosiyMenu;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.receiver.ClickContentReceiver;
import com.galvanor.ramazontaqvimi.receiver.DeleteAlarmReceiver;
import com.galvanor.ramazontaqvimi.receiver.StartAlarmReceiver;

import java.util.Calendar;

public class AzonEslatish {
	private static Notification n;
	private static Notification.Builder builder;
	private static Context ctx;
	private static MediaPlayer mp;
	/**
	 * FLAG_ONE_SHOT lets each of these pending intents fire once, and FLAG_UPDATE_CURRENT replaces
	 * the extras of a matching existing one.
	 */
	private static int PendingIntentFlags =
			PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;

	@SuppressLint("NewApi")
	public static void boshla(Context context, int timeIndex,long actualTime,int mp3) {
		ctx = context;
		MyApp.setLanguage(context);

		Jadval bugun = Jadval.bugun(context);

		// The notification is skipped only when both the per-prayer reminder for timeIndex and
		// today's Ramazon reminder are off; the wake lock is released here because this path posts
		// nothing.
		if (!Jadval.getEslatmalar()[timeIndex] && !bugun.isRamazondaEslatilsin()) {
			WakeLock.release();
			return;
		}

		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(actualTime);

		// This activity intent goes to setContentIntent first, but the later setContentIntent in
		// the builder chain replaces it, so a tap sends the ClickContentReceiver broadcast
		// instead.
		Intent notificationIntent = new Intent(ctx, SahifaAsosiyMenu.class);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				notificationIntent, PendingIntentFlags);

		// create RemoteViews object
		Resources res = ctx.getResources();
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.namozni_oz_vaqtida_oqing);
		UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
		// The %% placeholder in the resource text becomes the prayer name for timeIndex, then the
		// city from settings is appended in parentheses; String.valueOf turns a missing setting
		// into the text null.
		String eslatmaMatni = res.getString(R.string.EslatmaMatni).replace("%%", Jadval.getFarzIsmi(timeIndex));
		String shahar = String.valueOf(sql.SozlamalarniOl().get("Shahar"));
		eslatmaMatni += " (" + shahar + ")";

		contentView.setTextViewText(R.id.prayer_time_name, eslatmaMatni);
		contentView.setTextViewText(R.id.prayer_time, MyApp.FORMAT_SOAT_DAQIQA.format(time.getTime()));
		String note = res.getString(R.string.NamozniKechiktirishZiyoni);
		contentView.setTextViewText(R.id.notification, note);
		String contentText = eslatmaMatni.concat("\n").concat(note);

		// The share button opens a chooser over a share intent that carries the reminder text and
		// the warning note, joined by a newline.
		Intent share = UmumiyFunksiyalar.getShareIntent(context, contentText);
		Intent chooser = Intent.createChooser(share, context.getString(R.string.BahamKor));
		PendingIntent shareIt = PendingIntent.getActivity(context, 11, chooser, PendingIntent.FLAG_UPDATE_CURRENT);

		//update the click button action
		contentView.setOnClickPendingIntent(R.id.share, shareIt);

		// An mp3 value of 0 picks azan_madina; 1 and any other value keep eslatma_2.
		String mp3Path = "eslatma_2";
		switch(mp3){
			case 0:
				mp3Path = "azan_madina";
				break;
			case 1:
				mp3Path = "eslatma_2";
				break;
			default:
				break;
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		// The vibration pattern alternates pause and buzz in milliseconds (200 off, 1000 on, 300
		// off, and so on), the lights blink 500 ms on and 300 ms off, and the delete broadcast
		// fires when the user dismisses the notification.
		notificationBuilder
			.setContentIntent(contentIntent)
			.setTicker(res.getString(R.string.NamozniKechiktirishZiyoni))
			.setSmallIcon(R.drawable.ic_kaba)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setContentTitle(eslatmaMatni)
			.setContentText(eslatmaMatni)
			.setDeleteIntent(PendingIntent.getBroadcast(ctx, 20, new Intent(ctx, DeleteAlarmReceiver.class), PendingIntentFlags))
			.setContentIntent(PendingIntent.getBroadcast(ctx, 21, new Intent(ctx, ClickContentReceiver.class), PendingIntentFlags))
			.setLights(context.getResources().getColor(R.color.red), 500, 300)
			.setVibrate(new long[] { 200, 1000, 300, 1000, 400, 1000})
			.setContent(contentView)
			.setSound(UmumiyFunksiyalar.getAssetFileUri(context, mp3Path))
			.setPriority(Notification.PRIORITY_MAX);

		Notification notification = notificationBuilder.build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 565 makes a new reminder replace any that is still shown, and toxtat
		// cancels by the same id.
		notificationManager.notify(565, notification);

	}

	public static void toxtat() {
		if (mp != null && mp.isPlaying())
			mp.stop();

		if (ctx != null) {
			NotificationManager notificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(565);
		}

		// Released even when ctx is still null and nothing was cancelled.
		WakeLock.release();

	}

	/**
	 * Tapping sends a broadcast with the action OPEN_UPDATE_PAGE to StartAlarmReceiver, and
	 * versionName fills the placeholder of the resource text through String.format.
	 */
	public void createUpdateAvailableNotification(Context context, String versionName) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		Intent intent = new Intent(context, StartAlarmReceiver.class);
		intent.setAction("com.galvanor.ramazontaqvimi.OPEN_UPDATE_PAGE");
		String title = context.getString(R.string.dasturni_yangilash);
		String contentText = String.format(context.getString(R.string.yangi_versiyani_yuklab_oling), versionName);
		notificationBuilder.setTicker(title.concat("\n").concat(contentText))
			    .setContentTitle(title)
			    .setContentText(contentText)
			    .setSmallIcon(R.drawable.ic_kaba)
			    .setContentIntent(PendingIntent.getBroadcast(context, 13, intent, PendingIntent.FLAG_UPDATE_CURRENT))
			    .setLights(context.getResources().getColor(android.R.color.holo_red_light), 1000, 300)
			    .setWhen(System.currentTimeMillis())
			    .setPriority(Notification.PRIORITY_MAX);

		Notification notification = notificationBuilder.build();

		// ONGOING is added to the flags the builder set, so the user cannot swipe it away.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		NotificationManager notificationManager = (NotificationManager) context
			    .getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(474, notification);
	}

}
