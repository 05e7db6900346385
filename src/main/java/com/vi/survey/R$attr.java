package com.vi.survey;

/**
 * The attribute resources.
 */
public final class R$attr {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$attr() {
    }
}
