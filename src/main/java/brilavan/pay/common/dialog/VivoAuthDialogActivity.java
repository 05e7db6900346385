package brilavan.pay.common.dialog;

/**
 * Brand-specific entry point; all behaviour comes from the shared real-name prompt.
 */
public class VivoAuthDialogActivity extends AuthDialogActivity {
}
