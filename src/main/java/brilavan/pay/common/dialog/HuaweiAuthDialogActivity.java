package brilavan.pay.common.dialog;

/**
 * Brand-specific entry point that reuses the shared real-name prompt unchanged.
 */
public class HuaweiAuthDialogActivity extends AuthDialogActivity {
}
