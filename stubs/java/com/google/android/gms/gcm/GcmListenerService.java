// Stand-in for Google Play services: the service that Play services calls with each push message.
// Nothing delivers messages here; a test or the start calls onMessageReceived as Play services would.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
