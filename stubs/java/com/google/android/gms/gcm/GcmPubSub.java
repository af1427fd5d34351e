// Stand-in for Google Play services: topic subscriptions, kept per token.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GcmPubSub {
	private static GcmPubSub instance;
	public final List<String> subscriptions = new ArrayList<String>();

	public static synchronized GcmPubSub getInstance(Context context) {
		if (instance == null)
			instance = new GcmPubSub();
		return instance;
	}

	/**
	 * No topic check here; the real one rejects topics not starting with /topics/.
	 */
	public synchronized void subscribe(String token, String topic, android.os.Bundle extras) throws IOException {
		subscriptions.add(token + " " + topic);
	}

	public synchronized void unsubscribe(String token, String topic) throws IOException {
		subscriptions.remove(token + " " + topic);
	}
}
