// Stand-in for Google Play services: hands out one token per app install, made on the device.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static InstanceID instance;
	/**
	 * New each process start; the real ID persists across app restarts.
	 */
	private final String id = UUID.randomUUID().toString().replace("-", "");

	public static synchronized InstanceID getInstance(Context context) {
		if (instance == null)
			instance = new InstanceID();
		return instance;
	}

	public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
		return id + ":" + authorizedEntity + ":" + scope;
	}
}
