// Stand-in for the MBridge SDK's bid answer: a price in dollars and the token that loads the ad.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {
    private final String price;
    private final String token;

    BidResponsed(String price, String token) {
        this.price = price;
        this.token = token;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return token;
    }

    public String getCur() {
        return "USD";
    }

    public void sendWinNotice(Context context) {
        Log.i(BidManager.TAG, "win notice " + token);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.i(BidManager.TAG, "loss notice " + token + " code " + code);
    }
}
