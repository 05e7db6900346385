/*
 * Builds alert dialogs with up to three buttons for native message boxes. It wraps them in a
 * DialogFragment whose arguments carry the five strings, so onCreateDialog can rebuild the dialog
 * when the fragment is recreated. Each button reports the dialog title and its own label to native
 * through NativeUI.nativeMessageBoxResponsed, so native tells boxes and choices apart by those
 * strings.
 */
package org.bradero.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class GhMessageBoxDialog extends DialogFragment
{
    /**
     * Labels must not be null. An empty label leaves that button out, so three empty labels give a
     * dialog with no buttons.
     */
    static Dialog createMessageDialog(Activity activity, final String title, final String message, final String okButton, final String cancelButton, final String thirdButton)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message);

        if (!okButton.isEmpty())
        {
            builder.setPositiveButton(okButton, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    NativeUI.nativeMessageBoxResponsed(title, okButton);
                }
            });
        }
        if (!cancelButton.isEmpty())
        {
            builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    NativeUI.nativeMessageBoxResponsed(title, cancelButton);
                }
            });
        }
        if (!thirdButton.isEmpty())
        {
            builder.setNeutralButton(thirdButton, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    NativeUI.nativeMessageBoxResponsed(title, thirdButton);
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.getWindow().getDecorView().requestFocus();

        return dialog;
    }

    private static GF2Activity getMainActivity()
    {
        return GF2Activity.activityRef.get();
    }

    public static GhMessageBoxDialog newInstance(String title, String message, String okButton, String cancelButton, String thirdButton)
    {
        GhMessageBoxDialog frag = new GhMessageBoxDialog();
        Bundle args = new Bundle();

        // These keys must match the ones read back in onCreateDialog.
        args.putString("title", title);
        args.putString("message", message);
        args.putString("okButton", okButton);
        args.putString("cancelButton", cancelButton);
        args.putString("thirdButton", thirdButton);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String okButton = getArguments().getString("okButton");
        String cancelButton = getArguments().getString("cancelButton");
        String thirdButton = getArguments().getString("thirdButton");

        // Uses the activity from activityRef rather than the fragment's own host, so it depends on
        // that reference still holding an activity.
        return createMessageDialog(getMainActivity(), title, message, okButton, cancelButton, thirdButton);
    }
}
