// Stand-in for Google Play services: the GCM client. It keeps what it was asked to send; nothing leaves
// the device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final List<Bundle> sent = new ArrayList<Bundle>();
	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	public void send(String to, String msgId, Bundle data) throws IOException {
		Bundle b = new Bundle(data);
		b.putString("to", to);
		b.putString("google.message_id", msgId);
		synchronized (sent) {
			sent.add(b);
		}
	}

	/** The type a delivered intent carries in "message_type"; an ordinary message has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
