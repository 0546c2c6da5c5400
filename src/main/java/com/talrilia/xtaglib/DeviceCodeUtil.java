package com.talrilia.xtaglib;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing and phone identity helpers shared by the configuration screens.
 */
public class DeviceCodeUtil {

	/**
	 * Lower-case hex MD5 of the UTF-8 text.
	 */
	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask gives 0..255 and %02x pads to two digits, so every digest becomes 32
				// hex characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The code that identifies this phone to the remote operator: the MD5 of ANDROID_ID, or with
	 * shortForm its first six hex digits in upper case, as people read it.
	 */
	public static String getDeviceCode(Context context, boolean shortForm) {
		// String.valueOf turns a null ANDROID_ID into the text "null", so a code is still
		// produced.
		String code = md5Hex(String.valueOf(
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		return shortForm ? code.substring(0, 6).toUpperCase() : code;
	}

	/**
	 * True while X-Tag Personal Monitor has a service running.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			// This matches any running package whose name contains "personal", not one exact
			// package.
			if (info.service.getPackageName().contains("personal")) {
				return true;
			}
		}
		return false;
	}
}
