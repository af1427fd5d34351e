/*
 * Processes intents handed over by GcmBroadcastReceiver. Upstream send errors and server-side
 * deletions become plain notifications. Send events mark either the device registration or a
 * single message as sent. Downstream data messages are dispatched on their "messageType" extra:
 * ALT_LOC values go into default SharedPreferences, TOKEN_STORED sets a flag in UserInfosDatabase,
 * and numeric types in the user's language become a Message that is shown, stored through the
 * content provider and broadcast locally via GoogleGCMService. Every path ends with
 * completeWakefulIntent, which releases the wake lock the receiver took.
 */
package com.galvanor.ramazontaqvimi.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.SahifaOyatHadislar;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.ProviderContract;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.receiver.GcmBroadcastReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);
        // An intent carrying registration_id matches none of the branches below and only releases
        // the wake lock.
        String reg_id = extras.getString("registration_id");
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            sendNotification(context.getString(R.string.app_name), "Send error", false);
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            sendNotification(context.getString(R.string.app_name), "Deleted messages on server", false);
        } else if (Message.MESSAGE_TYPE_SEND_EVENT.equals(messageType)) {
            String regMsgId = extras.getString("google.message_id");

            UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
            // sendRegistrationId always sends with DEVICE_REGISTRATION_MESSAGE_ID, so this
            // acknowledgement sets GCM_REGISTERED_ID_SAVED, and sendRegistrationId does not send
            // again while that flag is set.
            if (Message.DEVICE_REGISTRATION_MESSAGE_ID.equals(regMsgId)) {
                sql.SozlamalarniSaqla(new Tuzilma("GCM_REGISTERED_ID_SAVED", true), true);
            } else {
                // sendMessage uses the message uniqueId as the upstream id, so a Message with only
                // uniqueId set is enough for markMessageAsSent.
                Message message = new Message();
                message.setUniqueId(regMsgId);
                sql.markMessageAsSent(message);
                GoogleGCMService.sendMessageChangeReceiveNotification(context, message);
            }

        } else if (reg_id == null) {
            UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
            Message message = new Message();
            message.setUniqueId(extras.getString("uniqueId"));

            // A data message without messageType is dropped.
            String mgsTypeS = extras.getString("messageType");
            if (mgsTypeS == null) {
                // Each early return must release the wake lock itself, because it skips the call
                // at the end of the method.
                GcmBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }
            else if ("ALT_LOC".equals(mgsTypeS)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

                // The three extras are stored exactly as received, so a missing one is stored as
                // null.
                prefs
                        .edit()
                        .putString("ALT_LOC", extras.getString("loc"))
                        .putString("UNIT_ID_MAIN", extras.getString("unit_id_main"))
                        .putString("UNIT_ID_NATIVE", extras.getString("unit_id_native"))
                .apply();
            }
            else if ("TOKEN_STORED".equals(mgsTypeS)) {
                // A server confirmation sets the same flag as the registration acknowledgement.
                sql.SozlamalarniSaqla(new Tuzilma("GCM_REGISTERED_ID_SAVED", true), true);
            }
            else {
                Tuzilma setting = sql.SozlamalarniOl();
                // Til holds an index, as a string, into R.array.Tillar. For example, "1" selects
                // languages[1], and "0" is the default when it is unset. These are the same
                // strings that sendRegistrationId sends as "language".
                String languagesString = (String) setting.get("Til", "0");
                String[] languages = context.getResources().getStringArray(R.array.Tillar);
                String userLanguage = languages[Integer.valueOf(languagesString)];

                String msgLanguage = extras.getString("language");
                // A message addressed to another language is dropped without a notification.
                if (!userLanguage.equals(msgLanguage)) {
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // Every messageType other than ALT_LOC and TOKEN_STORED must be numeric, or
                // Integer.valueOf throws.
                message.setMessageType(Integer.valueOf(mgsTypeS));

                // Delivery receipt: only mark the original message as sent
                if (message.getMessageType()==Message.MESSAGE_TYPE_CONFIRMATION) {
                    sql.markMessageAsSent(message);
                    GoogleGCMService.sendMessageChangeReceiveNotification(context, message);
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }
                // id, messageDirection and time arrive as strings, matching sendMessage, which
                // sends them through String.valueOf.
                message.setId(Integer.valueOf(extras.getString("id")));
                message.setMessage(extras.getString("message"));
                message.setDeviceId(extras.getString("deviceId"));
                message.setEmail(extras.getString("email"));
                message.setRecipientDeviceId(extras.getString("recipientDeviceId"));
                message.setRecipientEmail(extras.getString("recipientEmail"));
                message.setMessageDirection(Integer.valueOf(extras.getString("messageDirection")));
                message.setTime(Long.valueOf(extras.getString("time")));
                message.setSent(true);
                message.setMessageBase64(extras.getString("messageBase64"));

                // The messageBase64 value is URL-decoded as UTF-8, and the result replaces the
                // plain message text.
                if (message.getMessageBase64() != null) {
                    try {
                        String messageText = message.getMessageBase64();
                        message.setMessage(URLDecoder.decode(messageText, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                message.setMessageLink(extras.getString("messageLink"));
                // A link overrides both texts: the message becomes whatever getUrlContents
                // returns, and it is fetched on this worker thread.
                if (message.getMessageLink() != null) {
                    message.setMessage(UmumiyFunksiyalar.getUrlContents(message.getMessageLink()));
                }
                // The notification is posted before the switch. Every numeric type that gets this
                // far, including status changes and unknown types, therefore notifies with the
                // sender email as title.
                sendNotification(extras.getString("email"), message.getMessage(), true);

                // Questions, updates and rivoyat are handled the same way: inserted, then
                // broadcast to local listeners.
                switch (message.getMessageType()) {
                    case Message.MESSAGE_TYPE_QUESTION:
                        saveMessage(message);
                        GoogleGCMService.sendMessageChangeReceiveNotification(context, message);

                        break;
                    case Message.MESSAGE_TYPE_UPDATE:
                        saveMessage(message);
                        GoogleGCMService.sendMessageChangeReceiveNotification(context, message);

                        break;
                    case Message.MESSAGE_TYPE_RIVOYAT:
                        saveMessage(message);
                        GoogleGCMService.sendMessageChangeReceiveNotification(context, message);

                        break;
                    case Message.MESSAGE_TYPE_DEVICE_STATUS_CHANGE:
                        // For a status change the message text is the status itself; it is saved
                        // as GCM_OPERATOR_STATUS and not inserted as a message.
                        String status = message.getMessage();
                        sql.SozlamalarniSaqla(new Tuzilma("GCM_OPERATOR_STATUS", status), true);
                        break;
                    default:
                        break;
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void saveMessage(Message message) {
        // The row values come from Message.toValues and go through the Messages content URI.
        getContentResolver().insert(ProviderContract.Messages.CONTENT_URI, message.toValues());
    }

    // Put the message into a notification and post it.
    private void sendNotification(String title, String msg, boolean isOperatorSent) {
        // Builds an auto-cancelling notification; only operator-sent ones get a tap action.
        Context mContext = getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(msg);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_kaba);
        // The LED blinks white, on for 1000 ms and off for 300 ms.
        mBuilder.setLights(Color.WHITE, 1000, 300);

        if (isOperatorSent) {
            Intent notifyIntent = new Intent(mContext, SahifaOyatHadislar.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing SahifaOyatHadislar instead of
            // stacking a new one, and FRAGMENT_FLAG selects R.id.SahifaYordam.
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notifyIntent.putExtra("FRAGMENT_FLAG", R.id.SahifaYordam);
            // Fixed request code 111 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // replaces its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 111, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pendingIntent);

        }
        // A fixed id means each new notification replaces the previous one, so only the latest is
        // visible.
        int ID = 5;
        mNotificationManager.notify(ID, mBuilder.build());
    }

}
