/*
 * Stand-in for the analytics SDK's RangersHttpException: a failed HTTP call with its status code
 * (-1 when no reply came).
 */
package com.bytedance.applog.network;

public class RangersHttpException extends Exception {
    private final int responseCode;

    public RangersHttpException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
