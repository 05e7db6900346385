package com.brilavan.ad.nat.base;

import com.brilavan.ad.common.ADContainer;

/** A native ad view as NativeDispatch drives it. */
public interface IBaseView {
    void showAd(ADContainer container);

    void closeAd();

    void onClick();

    void setOnCloseListener(OnCloseListener listener);
}
