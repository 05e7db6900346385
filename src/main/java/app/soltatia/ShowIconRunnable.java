/*
 * Makes the jalsaVo white backing view visible when playback starts. It does nothing if c() has
 * not created that view yet.
 */
package app.soltatia;

import android.view.View;

class ShowIconRunnable implements Runnable{
    final JalsaVoListener jalsaVoListener;
    ShowIconRunnable(JalsaVoListener jalsaVoListener) {
        this.jalsaVoListener = jalsaVoListener;
    }

    @Override
    public void run() {
        if (jalsaVoListener.nativeDataListener.soltaTia.iconView != null) {
            jalsaVoListener.nativeDataListener.soltaTia.iconView.setVisibility(View.VISIBLE);
        }
    }
}
