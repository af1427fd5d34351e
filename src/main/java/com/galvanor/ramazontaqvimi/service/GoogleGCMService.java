/*
 * IntentService that manages this device's GCM token and its upstream messages, handling one
 * intent at a time on its worker thread. CHECK_REGISTRATION gets a new InstanceID token when none
 * is stored or the stored app version differs; it subscribes the token to the rt_feeds topic and
 * saves the token with the version. STORE_TOKEN_ON_SERVER sends a registration upstream message
 * until GcmIntentService records its acknowledgement. SEND_MESSAGES, started by
 * SendMessageService, sends each outbox Message and broadcasts the successful ones locally.
 * onCreate sets the gcm client and mContext that every handler relies on.
 */
package com.galvanor.ramazontaqvimi.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.gcm.GcmSubscriber;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GoogleGCMService extends IntentService {
    /**
     * The sender id is the authorizing entity for getToken and also forms the upstream address
     * used in every gcm.send.
     */
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String SERVER = "http://192.168.0.102:8080";
    /**
     * Static, so it is shared by all instances; only SendMessageTask changes it, and isRunning
     * reads it.
     */
    private static boolean running = false;

    private GoogleCloudMessaging gcm;
    private Context mContext;

    /**
     * Request code given to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        gcm = GoogleCloudMessaging.getInstance(mContext);
    }

    public GoogleGCMService() {
        super("GCM Service");
    }


    public static boolean isRunning()  {
        return running;
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        String action = intent.getAction();
        if ("CHECK_REGISTRATION".equals(action)) {
            checkRegistration();
        } else if ("STORE_TOKEN_ON_SERVER".equals(action)) {
            sendRegistrationId();
        } else if ("SEND_MESSAGES".equals(action)) {
            // The extra must be the ArrayList<Message> that SendMessageService puts in as a
            // Serializable.
            ArrayList<Message> outboxMessages = (ArrayList<Message>) intent.getSerializableExtra("messages");
            for (Message message:outboxMessages) {
                // The local broadcast happens only when gcm.send returned without throwing; the
                // delivery acknowledgement arrives later through GcmIntentService.
                if (sendMessage(message))
                    sendMessageChangeReceiveNotification(this, message);
            }
        }
    }


    public void checkRegistration() {
        UserInfosDatabase sql = new UserInfosDatabase(mContext);
        Tuzilma sozlama = sql.SozlamalarniOl();

        try {
            // A missing token means this device was never registered.
            boolean registerBackground = sozlama.get("GOOGLE_GCM_REGISTERED_ID") == null;
            if (!registerBackground) {
                // The stored version is read through toString and parsed, with "0" as the default.
                // For example, stored 12 against installed 13 triggers a new registration.
                int registeredVersion = Integer.valueOf(sozlama.get("PREF_GCM_REGISTERED_APP_VERSION","0").toString());
                int currentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionCode;
                if (registeredVersion != currentVersion) {
                    registerBackground = true;
                }
            }

            if (registerBackground) {
                registerOnBackground();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtains a GCM token, subscribes it to the feeds topic and stores it
     * together with the app versionCode.
     */
    public void registerOnBackground(){

        try                {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken performs blocking network work, which this worker thread allows.
            String token = instanceID.getToken(GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.d("RegisterActivity", "registerInBackground - regId received");
            GcmSubscriber.subscribeToTopic(mContext, token, "rt_feeds");
            // The token is stored only after the subscription call returns, so an IOException
            // keeps the old values and the next CHECK_REGISTRATION tries again.
            storeRegistrationId(token);

        } catch (IOException ex) {
            String msg = "Error :" + ex.getMessage();
            Log.d("RegisterActivity", "Error: " + msg);
        }

    }

    /**
     * Stores the registration ID.
     *
     * @param regId
     *            registration ID
     */
    public void storeRegistrationId(String regId) {
        UserInfosDatabase sql = new UserInfosDatabase(mContext);
        try {

            // The comma-separated keys pair in order with the token, the versionCode and null. The
            // null for GCM_REGISTERED_ID_SAVED is what sendRegistrationId treats as not yet
            // acknowledged, so the new token gets sent.
            sql.SozlamalarniSaqla(
                    new Tuzilma("GOOGLE_GCM_REGISTERED_ID,PREF_GCM_REGISTERED_APP_VERSION,GCM_REGISTERED_ID_SAVED",
                            regId, mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionCode,null),true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void sendRegistrationId() {
        UserInfosDatabase sql = new UserInfosDatabase(mContext);
        Tuzilma sozlamalar = sql.SozlamalarniOl();

        Object registeredId =sozlamalar.get("GOOGLE_GCM_REGISTERED_ID");
        Object registeredIdSaved =sozlamalar.get("GCM_REGISTERED_ID_SAVED");
        // Sends only when a token exists and the acknowledgement flag is null or empty.
        if ((registeredId!=null)&&((registeredIdSaved==null)||("".equals(registeredIdSaved)))) {
            // A Foydalanuvchi setting must also exist, although its value is not sent.
            if (sozlamalar.get("Foydalanuvchi") != null) {
                @SuppressWarnings("unused")
                String userName = sozlamalar.get("Foydalanuvchi").toString();

                String[] languages = mContext.getResources().getStringArray(R.array.Tillar);
                // This is the same Til-to-Tillar lookup that GcmIntentService uses, so the sent
                // language matches the one it filters incoming messages on.
                String userLanguage = languages[Integer.valueOf(sozlamalar.get("Til").toString())];

                Bundle data = new Bundle();
                data.putInt("messageType", Message.MESSAGE_TYPE_REGISTRATION);
                data.putString("deviceId", registeredId.toString());
                data.putString("email", "RAMAZONTAQVIMI");

                data.putString("language", userLanguage);
                data.putString("ads", "location");

                try {
                    // The fixed id is how GcmIntentService recognises the acknowledgement. On an
                    // IOException the flag stays unset, so the next STORE_TOKEN_ON_SERVER retries.
                    gcm.send(GCM_SENDER_ID + "@gcm.googleapis.com", Message.DEVICE_REGISTRATION_MESSAGE_ID, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean sendMessage(Message message) {
        boolean isMessageSent = false;

        Bundle data;
        try {

            data = new Bundle();
            // Numbers are sent as strings; GcmIntentService parses them back with Integer.valueOf
            // and Long.valueOf.
            data.putString("id",String.valueOf(message.getId()));
            data.putString("message",message.getMessage());
            data.putString("messageType",String.valueOf(message.getMessageType()));
            data.putString("uniqueId",message.getUniqueId());
            data.putString("deviceId",message.getDeviceId());
            data.putString("email",message.getEmail());
            data.putString("recipientDeviceId",message.getRecipientDeviceId());
            data.putString("recipientEmail",message.getRecipientEmail());
            data.putString("messageDirection",String.valueOf(message.getMessageDirection()));
            data.putString("time",String.valueOf(message.getTime()));
            data.putString("language",message.getLanguage());

            // uniqueId serves as the upstream message id and comes back in the send event used for
            // markMessageAsSent.
            gcm.send(GCM_SENDER_ID + "@gcm.googleapis.com", message.getUniqueId(), data);
            // True means only that gcm.send did not throw.
            isMessageSent = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isMessageSent;

    }


    public static void sendMessageChangeReceiveNotification (Context context, Message message) {
        // Receivers must register for this exact action string; the Message goes along as an
        // extra.
        Intent resultIntent = new Intent("GCM_RECIEVERS");
        resultIntent.putExtra("message",message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntent);
    }

    /**
     * Returns true only on SUCCESS. For a user-recoverable error it also shows the resolution
     * dialog over the given activity.
     */
    private static boolean checkPlayServices(Context context, Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GCM SERVER", "This device is not supported.");
            }
            return false;
        }
        return true;
    }


    /**
     * Runs sendMessage for the first argument on an AsyncTask thread and sets the static running
     * flag around the call.
     */
    private class SendMessageTask extends AsyncTask<Message, Void, Void> {

        @Override
        protected Void doInBackground(Message... message) {
            running = true;
            sendMessage(message[0]);
            running = false;
            return null;
        }


        @Override
        protected void onPostExecute(Void msg) {

        }
    }

    /**
     * Sends a registration message with deviceId, email and language taken from the arguments in
     * that order, and always returns an empty string.
     */
    private class SendRegistrationIdTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... data ) {
            String msg = "";
            try {

                Bundle nData = new Bundle();
                nData.putInt("messageType", Message.MESSAGE_TYPE_REGISTRATION);
                nData.putString("deviceId", data[0]);
                nData.putString("email", data[1]);
                nData.putString("language", data[2]);
                nData.putString("ads", "location");

                gcm.send(GCM_SENDER_ID + "@gcm.googleapis.com", Message.DEVICE_REGISTRATION_MESSAGE_ID, nData);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return msg;

        }


        @Override
        protected void onPostExecute(String msg) {

        }
    }
}
