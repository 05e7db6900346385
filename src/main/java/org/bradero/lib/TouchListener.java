package org.bradero.lib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands every touch on the game view to the engine: action, pointer id and position, one call
 * a pointer.
 */
public class TouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getActionMasked();
		for (int i = 0; i < event.getPointerCount(); i++)
		{
			nativeTouch(action, event.getPointerId(i), event.getX(i), event.getY(i));
		}
		return true;
	}

	public static native void nativeTouch(int action, int pointer, float x, float y);
}
