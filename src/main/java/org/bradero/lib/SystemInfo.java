/*
 * Static getters for app and device facts. All of them except the storage check resolve through
 * the activity held in GF2Activity.activityRef, so they need that activity alive. The
 * ComponentCallbacks methods are empty.
 */
package org.bradero.lib;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;

import java.io.File;

/**
 * Facts about the device and the app, read through the running game activity.
 */
public class SystemInfo implements ComponentCallbacks
{
	/**
	 * The getters below that need a context take it from here at each call, not from a cached
	 * copy.
	 */
	private static Context context()
	{
		return GF2Activity.activityRef.get();
	}

	public static String getApkDir()
	{
		return context().getApplicationInfo().sourceDir;
	}

	public static File getCacheDir()
	{
		return context().getCacheDir();
	}

	public static String getPackageName()
	{
		return context().getPackageName();
	}

	public static boolean isExternalStorageWritable()
	{
		// Only the fully mounted state counts as writable, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isPermissionGranted(String permission)
	{
		// checkSelfPermission answers for this app's own package.
		return context().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	}

	@Override
	public void onLowMemory()
	{
	}
}
