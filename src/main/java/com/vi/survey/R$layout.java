package com.vi.survey;

/**
 * The layout resources.
 */
public final class R$layout {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$layout() {
    }
}
