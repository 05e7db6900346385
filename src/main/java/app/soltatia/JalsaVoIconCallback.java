/*
 * Reaches SoltaTia and the ad callback through JalsaVoListener's NativeDataListener. A loaded
 * bitmap goes to showIcon, which clears the container first, so any views c() already added are
 * replaced by the static image.
 */
package app.soltatia;

import android.graphics.Bitmap;

import app.util.ImageDownloader;

/**
 * Fallback download after a jalsaVo error. A null bitmap and onFail both report "Icon download
 * failed".
 */
class JalsaVoIconCallback implements ImageDownloader.Callback{
    final JalsaVoListener jalsaVoListener;
    JalsaVoIconCallback(JalsaVoListener jalsaVoListener) {
        this.jalsaVoListener = jalsaVoListener;
    }
    @Override
    public void onLoaded(Bitmap icon) {
        if (icon != null) {
            jalsaVoListener.nativeDataListener.soltaTia.showIcon(icon, jalsaVoListener.nativeDataListener.callback);
        } else {
            jalsaVoListener.nativeDataListener.callback.onLoadFailed("Icon download failed");
        }
    }

    @Override
    public void onFail() {
        jalsaVoListener.nativeDataListener.callback.onLoadFailed("Icon download failed");
    }
}
