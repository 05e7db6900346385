package org.bradero.lib;

import android.app.Activity;

/**
 * Native message boxes: the engine asks for a dialog, and each button's label goes back to it.
 */
public class NativeUI
{
	private static NativeUI instance = null;

	public NativeUI()
	{
		instance = this;
	}

	public static NativeUI Instance()
	{
		return instance;
	}

	public void initialize()
	{
	}

	public void showDialog(String title, String text)
	{
		Activity activity = GF2Activity.activityRef.get();
		GhMessageBoxDialog.newInstance(title, text, activity.getString(android.R.string.ok), "", "").show(activity.getFragmentManager(), "NativeUI");
	}

	public static native void nativeMessageBoxResponsed(String title, String button);
}
