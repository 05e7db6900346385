package com.vi.survey;

/**
 * The style resources.
 */
public final class R$style {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$style() {
    }
}
