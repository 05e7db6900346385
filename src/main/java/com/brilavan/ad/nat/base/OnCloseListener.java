package com.brilavan.ad.nat.base;

/** Told when a native ad view closes. */
public interface OnCloseListener {
    void onClose();
}
