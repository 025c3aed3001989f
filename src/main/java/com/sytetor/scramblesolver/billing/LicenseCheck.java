/*
 * Persists feature ownership and prices in the app's default SharedPreferences, so both billing
 * services and the rest of the app can read them without a store call. Ownership is stored under
 * an encoded form of each feature key, built once in init. Prices are stored under the plain key
 * plus "_price". init must run before any other method, because prefs and the key map start empty.
 */
package com.sytetor.scramblesolver.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;

import java.util.HashMap;

public class LicenseCheck {

	/** Encoded preference key of each feature */
	private static HashMap<Feature, String> preferenceKeys = new HashMap<Feature, String>();
	/** SharedPreferences for storage */
	private static SharedPreferences prefs;
	private static String defaultPrice = null;

	public static void init(Context ctx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		defaultPrice = null;
		
		for (Feature f : Feature.values()) {
			preferenceKeys.put(f, encryptKey(f.getKey()));
		}
	}

	/**
	 * True writes the flag, and false removes the entry so that isOwned falls back to false;
	 * commit writes synchronously.
	 */
	public static void setOwned(Feature feature, boolean availability) {
		SharedPreferences.Editor ed = prefs.edit();
		if (availability) {
			ed.putBoolean(preferenceKeys.get(feature), availability);
		} else {
			ed.remove(preferenceKeys.get(feature));
		}
		ed.commit();
	}

	public static boolean isAdFree() {
		return isOwned(Feature.AD_FREE);
	}
	
	public static boolean isOwned(Feature feature) {
		return prefs.getBoolean(preferenceKeys.get(feature), false);
	}

	public static void setPrice(Feature feature, String price) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(feature.getKey() + "_price", price);
		ed.commit();
	}
	
	public static String getPrice(Feature feature) {
		// Returns null when no price was stored, because init resets defaultPrice to null.
		return prefs.getString(feature.getKey() + "_price", defaultPrice);
	}

	private static String encryptKey(String key) {
		try {
			return KeyEncoder.encode(key);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failure here aborts init with a runtime exception rather than leaving a feature
			// without a preference key.
			throw new AndroidRuntimeException("Could not encrypt preference key");
		}
	}
}
