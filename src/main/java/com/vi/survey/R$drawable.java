package com.vi.survey;

/**
 * The drawable resources.
 */
public final class R$drawable {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$drawable() {
    }
}
