package brilavan.pay.common.dialog;

/**
 * Brand-specific entry point showing the shared real-name prompt without changes.
 */
public class MiAuthDialogActivity extends AuthDialogActivity {
}
