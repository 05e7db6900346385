/*
 * Runs the rating flow as native-driven dialogs. The first dialog asks whether the player likes
 * the game and passes Yes or No to native callbacks. The like and dislike dialogs record a
 * never-show choice and tell native code when the flow may continue. Titles, messages and button
 * labels are looked up by key through native code, and every dialog is built inside runOnUiThread.
 * A helper also opens a prefilled support email.
 */
package org.bradero.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RatingPrompt {

	/**
	 * Can return null. Only showNativeRatingPrompt checks for null; the other entry points call it
	 * directly and need a live activity.
	 */
	protected static GF2Activity getActivity() {
		return GF2Activity.activityRef.get();
	}

	public static void showNativeRatingPrompt ()
	{
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void showRatingPromptDeriver() {
    // The texts are fetched on the calling thread before posting and are final so the anonymous
    // runnable can capture them.
    final String title = getTextWithId("RATING_DERIVER_TITLE");
    final String noButton = getTextWithId("BUTTON_NO");
    final String yesButton = getTextWithId("BUTTON_YES");

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A cancel listener fires only on back or an outside touch, so pressing Yes or No
				// does not continue the native flow; those buttons hand off to the like and
				// dislike callbacks instead.
				new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						nativeContinueDialogFlowAfterRatingPrompt();
					}
				}).setTitle(title).setMessage("").setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nativeShowRatingPromptLike();
					}
				}).setNegativeButton(noButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nativeShowRatingPromptDislike();
					}
				}).show();
			}
		});
	}

	public static void showRatingPromptDislike() {
    final String title = getTextWithId("RATING_DISLIKE_TITLE");
    final String message = getTextWithId("RATING_DISLIKE_MESSAGE");
    final String feedbackButton = getTextWithId("RATING_DISLIKE_FEEDBACK_BUTTON");
    final String rateButton = getTextWithId("RATING_LIKE_RATE_BUTTON");
    final String cancelButton = getTextWithId("BUTTON_CANCEL");

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dismiss listener fires after any button as well as after cancelling, so the
				// native flow continues however this dialog closes.
				new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog).setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            nativeContinueDialogFlowAfterRatingPrompt();
          }
        }).setTitle(title).setMessage(message).setPositiveButton(feedbackButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The send feedback button on the dislike page was clicked, send the player to customer support.
            nativeSetNeverShowRatingPrompt(true);

						GF2Activity.showCustomerSupportLayoutConversation();
					}
				}).setNegativeButton(rateButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Open the current app in the store.
						String packageName = SystemInfo.getPackageName();
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
								android.net.Uri.parse("market://details?id=" + packageName)));

            nativeSetNeverShowRatingPrompt(true);
					}
				}).setNeutralButton(cancelButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
            // Here Cancel also stops future prompts, unlike the Remind button on the like dialog.
            nativeSetNeverShowRatingPrompt(true);
					}
				}).show();
			}
		});
	}

	public static void showRatingPromptLike() {
		final String title = getTextWithId("RATING_LIKE_TITLE");
		final String message = getTextWithId("RATING_LIKE_MESSAGE");
		final String rateButton = getTextWithId("RATING_LIKE_RATE_BUTTON");
		final String remindButton = getTextWithId("RATING_LIKE_REMIND_BUTTON");
		final String noButton = getTextWithId("RATING_LIKE_NO_BUTTON");

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// As on the dislike dialog, continuing the flow is tied to dismissal, so every
				// button leads to it.
				new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						nativeContinueDialogFlowAfterRatingPrompt();
					}
				}).setTitle(title).setMessage(message).setPositiveButton(rateButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Open the current app in the store.
						String packageName = SystemInfo.getPackageName();
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
								android.net.Uri.parse("market://details?id=" + packageName)));

						// The flag is set only after the store intent was started without
						// throwing.
						nativeSetNeverShowRatingPrompt(true);
					}
				}).setNeutralButton(remindButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog just closes; the never-show flag is not set.
					}
				}).setNegativeButton(noButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
            // Declining is permanent, like rating.
            nativeSetNeverShowRatingPrompt(true);
					}
				}).show();
			}
		});
	}

	public static void openMailSupport()
	{
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent emailIntent = new Intent(Intent.ACTION_VIEW);
				// The subject is the game title in brackets followed by the support message text,
				// both looked up on the UI thread.
				emailIntent.setData(Uri.parse("mailto:support@studio.example?subject=["+getTextWithId("GAME_TITLE")+"] "+getTextWithId("RATING_CUSTOMER_SUPPORT_MESSAGE")));
				getActivity().startActivity(emailIntent);
			}
		});
	}

  /**
   * These native callbacks return control to the native dialog sequence or record the player's
   * answer.
   */
  public static native void nativeContinueDialogFlowAfterRatingPrompt();

	public static native void nativeShowRatingPromptLike();

	public static native void nativeShowRatingPromptDislike();

	public static native void nativeSetNeverShowRatingPrompt(boolean neverShow);

  /**
   * Called from both the caller's thread and UI-thread runnables, so the native lookup must
   * tolerate either thread.
   */
  public static native String getTextWithId(String key);
}
