/*
 * Stand-in for the union ad SDK's download listener type; the String of each event is the APK url.
 */
package com.qapp.appunion.sdk.newapi;

public class NativeDownload {
    public interface Listener {
        void onStart(String url);

        void onProgress(int progress, String url);

        void onDownloaded(String url);

        void onError(String errorMsg, String url);

        void onInstalled(String packageName, String url);
    }
}
