/*
 * Offers static share entry points and looks up the current activity from GF2Activity's shared
 * reference.
 */
package org.bradero.lib;

public class NativeShare {
	protected static GF2Activity getActivity() {
		return GF2Activity.activityRef.get();
	}

	public static void showNativeShare(String title, String message, String absoluteImagePath) {
	}

	public static void showNativeShareImage(String title, String message, String relativeImagePath) {
	}
}
