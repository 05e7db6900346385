/*
 * Holds the single in-app purchase manager the app constructs and gives static access to it. It
 * also declares the JNI hooks through which native code asks for products and is told of prices,
 * initialization, owned items, purchase results and restores. The static entry points work on the
 * registered instance, so a manager must be constructed before they are called.
 */
package org.bradero.lib;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class InAppPurchaseManager
{
	/**
	 * The last manager constructed; it is set by the constructor and cleared only by that same
	 * manager's dispose.
	 */
	private static InAppPurchaseManager instance = null;
	
	private boolean storeOpen;
	
	public InAppPurchaseManager(Activity activity)
	{
		new Handler();
		instance = this;
	}

	public void onResume()
	{
	}
	
	/**
	 * Logs an error when no manager exists but still returns null, so callers must check the
	 * result themselves.
	 */
	public static InAppPurchaseManager Instance()
	{
		if ( instance == null )
			Log.e("DW", "InAppPurchaseManager not created from GF2Activity");
		
		return instance;
	}
   
	/**
	 * These are implemented in native code through JNI, and calling one before its library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native ArrayList<String> nativeGetProductList();
	public static native void nativePurchasePriceAdded(String productId, String productPrice, String currency, int microPrice);
	public static native void nativePurchaseInitialized();
	public static native void nativeAddBoughtPurchase(String purchaseId);
	public static native void nativePurchaseFailed(String productId, String errorMessage);
	public static native void nativePurchaseSucceed(String productId, String orderId, String purchaseToken);
	public static native void nativePurchasesRestored();

	public static void startStore()
	{
       // Uses the static instance without a null check, so a manager must already be constructed.
       instance.storeOpen = false;

       instance.createBillingClient();
	}

	static void initBillingClient(InAppPurchaseManager inAppPurchaseManagerRef)
	{
		inAppPurchaseManagerRef.createBillingClient();
	}

	private void createBillingClient()
	{
		Log.d("DW", "Creating Billing Client.");
	}

	public static void purchaseItem(String productId)
	{
	}

	/**
	 * For example, with an en_US default locale, "USD" and 4.5f give "$4.50". Currency.getInstance
	 * throws IllegalArgumentException for an unknown currency code.
	 */
	public static String formatPrice(String currencyCode, float amount)
	{
		Locale locale = Locale.getDefault();
		if (locale != null)
		{
			NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
			formatter.setMaximumFractionDigits(2);
			formatter.setCurrency(Currency.getInstance(currencyCode));

			return formatter.format(amount);
		}
		else
		{
            return "";
		}
	}

	public interface SkuDetailsResultNotifier
    {
	}
   
	public void dispose()
	{
		// The identity check stops an older manager from clearing a newer one that registered
		// after it.
		if (instance == this)
			instance = null;
	}
}
