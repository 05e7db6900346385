package com.brilavan.ad.util;

/** Prices for a network's bidding notices, from the ad's own price (its ecpm). */
public class CommonUtils {
    /** The winner's price told to a network that lost: just above its own bid. */
    public static int getLossNotice(int ecpm) {
        return ecpm + 1;
    }

    /** The highest losing price told to a network that won: just below its own bid, not below 0. */
    public static int getSecondWinNotice(int ecpm) {
        return Math.max(ecpm - 1, 0);
    }
}
