/*
 * Receives the bitmap download started for a non-jalsaVo ad. A bitmap goes to SoltaTia.showIcon
 * with the request's callback. A null bitmap or a failed download reports "Icon download failed"
 * to that callback.
 */
package app.soltatia;

import android.graphics.Bitmap;

import app.util.ImageDownloader;

class IconLoadCallback implements ImageDownloader.Callback{
    final NativeDataListener nativeDataListener;
    IconLoadCallback(NativeDataListener nativeDataListener) {
        this.nativeDataListener = nativeDataListener;
    }
    @Override
    public void onLoaded(Bitmap icon) {
        if (icon != null) {
            nativeDataListener.soltaTia.showIcon(icon, nativeDataListener.callback);
        } else {
            nativeDataListener.callback.onLoadFailed("Icon download failed");
        }
    }

    @Override
    public void onFail() {
        nativeDataListener.callback.onLoadFailed("Icon download failed");
    }
}
