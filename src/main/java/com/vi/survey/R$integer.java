package com.vi.survey;

/**
 * The integer resources.
 */
public final class R$integer {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$integer() {
    }
}
