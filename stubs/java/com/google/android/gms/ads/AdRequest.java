// Stand-in for Google Mobile Ads: an ad request that keeps its keywords and location. Nothing is sent.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public final List<String> keywords;
	public final Location location;

	private AdRequest(Builder b) {
		keywords = new ArrayList<String>(b.keywords);
		location = b.location;
	}

	public static class Builder {
		private final List<String> keywords = new ArrayList<String>();
		private Location location;

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
