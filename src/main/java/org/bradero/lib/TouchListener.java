package org.bradero.lib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands every touch on the game view to the engine: action, pointer id and position, one call
 * a pointer. Only the pointer that the action is about gets it; the others are moves.
 */
public class TouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getActionMasked();
		for (int i = 0; i < event.getPointerCount(); i++)
		{
			nativeTouch(i == event.getActionIndex() ? action : MotionEvent.ACTION_MOVE, event.getPointerId(i), event.getX(i), event.getY(i));
		}
		return true;
	}

	public static native void nativeTouch(int action, int pointer, float x, float y);
}
