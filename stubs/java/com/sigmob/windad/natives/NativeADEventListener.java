/* Stand-in for the Sigmob SDK's native ad events. */
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

public interface NativeADEventListener {
    void onAdError(WindAdError error);

    void onAdClicked();

    void onAdExposed();

    void onAdDetailShow();

    void onAdDetailDismiss();
}
