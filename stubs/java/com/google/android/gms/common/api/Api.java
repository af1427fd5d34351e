// Stand-in for Google Play services: the name of an API a client is built with.
package com.google.android.gms.common.api;

public class Api {
	public final String name;

	public Api(String name) {
		this.name = name;
	}
}
