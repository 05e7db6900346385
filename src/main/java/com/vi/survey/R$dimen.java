package com.vi.survey;

/**
 * The dimension resources.
 */
public final class R$dimen {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$dimen() {
    }
}
