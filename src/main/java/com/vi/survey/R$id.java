package com.vi.survey;

/**
 * The id resources.
 */
public final class R$id {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$id() {
    }
}
