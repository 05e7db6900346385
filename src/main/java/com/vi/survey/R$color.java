package com.vi.survey;

/**
 * The color resources.
 */
public final class R$color {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$color() {
    }
}
