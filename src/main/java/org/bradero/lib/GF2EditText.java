/*
 * Gives native code a hidden text field that can open the soft keyboard and reports typed text
 * back to it. The static show and hide methods act on the most recently constructed instance and
 * run on the UI thread through the activity from activityRef. The input connection hands the
 * keyboard an OverrideEditable that keeps its own content, and each replace sends the whole
 * current text to native through nativeInsertText rather than just the change.
 */
package org.bradero.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class GF2EditText extends EditText
{
	/**
	 * Most recently constructed instance, used by every static method; hideKeyboard returns early
	 * while it is null.
	 */
	private static GF2EditText activeInstance;
	private OverrideEditable editable;
	private CharSequence text;
	private int inputType;
	
	public GF2EditText(Context context)
	{
		super(context);
		initState();
	}
	
	private class OverrideInputConnection extends BaseInputConnection
	{
		public OverrideInputConnection(View targetView, boolean fullEditor)
		{
			super(targetView, fullEditor);
		}
		
		@Override
		public Editable getEditable()
		{
			// Built lazily from text. showKeyboardExtended clears editable so the next call starts
			// from the new value with the cursor at 0.
			if(editable == null)
			{
				editable = new OverrideEditable(text);
				Selection.setSelection(editable, 0);
			}
			
			return editable;
		}
		
		@Override
		public boolean sendKeyEvent(KeyEvent event)
		{
			// With TYPE_NULL the keyboard sends delete as a key event instead of editing, so the
			// last character is trimmed here: "abc" becomes replace(0, 3, "ab"), which sets
			// content to "ab" and sends it to native. The event still goes on to super.
			if(inputType == InputType.TYPE_NULL && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL)
			{
				Editable e = getEditable();
				String str = e.toString();
				if(str.length() > 0)
					e.replace(0, str.length(), str.subSequence(0, str.length() - 1));
			}
			
			return super.sendKeyEvent(event);
		}
	}
	
	/**
	 * Serves reads from content rather than the inherited buffer, which keeps only the initial
	 * text, so length, charAt and toString reflect every replace.
	 */
	private class OverrideEditable extends SpannableStringBuilder
	{
		private CharSequence content;
		
		OverrideEditable(CharSequence text)
		{
			super(text);
			content = text;
		}
		
		@Override
		public char charAt(int where)
		{
			return content.charAt(where);
		}
		
		@Override
		public void getChars(int start, int end, char[] tb, int tbstart)
		{
			content.toString().getChars(start, end, tb, tbstart);
		}
		
		@Override
		public int length()
		{
			return content.length();
		}
		
		@Override
		public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end)
		{
			// With TYPE_NULL, a non-empty range keeps the text outside it, while an insertion
			// point ignores its position and appends: content "ab" with "c" committed at 0 gives
			// "abc". Other input types take the source as the whole content.
			if(inputType == InputType.TYPE_NULL)
			{
				CharSequence before = "", after = "";
				if(content.length() > 0)
				{
					if(st != en)
					{
						if(st > 0)
							before = content.subSequence(0, st);
						if(en < content.length())
							after = content.subSequence(en, content.length());
					}
					else
					{
						before = content.subSequence(0, content.length());
					}
				}
				
				content = before.toString() + source.subSequence(start, end).toString();
				content = content + after.toString();
			}
			else
				content = source;
			
			nativeInsertText(content.toString());
			return this;
		}
		
		@Override
		public String toString()
		{
			return content.toString();
		}
	}
	
	private void initState()
	{
		activeInstance = this;
		inputType = InputType.TYPE_NULL;
		text = "";
	}
	
	@Override
	public boolean onCheckIsTextEditor()
	{
		return true;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		InputConnection con = new OverrideInputConnection(this, true);
		outAttrs.actionLabel = null;
		outAttrs.inputType = inputType;
		
		// Asks for ASCII-only input, no fullscreen extract editor and no action key; inputType
		// comes from the field, which defaults to TYPE_NULL.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE;
		
		return con;
	}
	
	public static GF2Activity getActivity()
	{
		return GF2Activity.activityRef.get();
	}

    static GF2EditText getActiveInstance()
    {
        return activeInstance;
    }

	// native
	public static native void nativeLoseFocus();
	public static native void nativeKeyBackspace();
	public static native void nativeInsertText(String text);
	public static native boolean nativeKeyUp(int keyCode);
	public static native boolean nativeKeyDown(int keyCode);

	public static void hideKeyboard()
	{
		// Does nothing before any instance exists. Otherwise it sets the window's soft input mode
		// to hidden and hides the keyboard from the active instance's window.
		if (activeInstance == null) return;
		GF2EditText.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GF2EditText.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				InputMethodManager manager = (InputMethodManager)GF2EditText.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(GF2EditText.getActiveInstance().getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Forces the keyboard open for the active instance, starting from empty text.
	 */
	public static void showKeyboard()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activeInstance.text = "";
				activeInstance.requestFocus();
				InputMethodManager manager = (InputMethodManager)GF2EditText.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
	}

	public static void showKeyboardExtended(final String value)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activeInstance.text = value;
				activeInstance.editable = null;
				activeInstance.requestFocus();
				InputMethodManager manager = (InputMethodManager)GF2EditText.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// A back key released before the IME handles it tells native the field lost focus; the
		// event still goes to super.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			nativeLoseFocus();

		return super.onKeyPreIme(keyCode, event);
	}
	
}
