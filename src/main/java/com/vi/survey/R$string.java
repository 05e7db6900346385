package com.vi.survey;

/**
 * The string resources.
 */
public final class R$string {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$string() {
    }
}
