package com.vi.survey;

/**
 * The <code>R.styleable</code> resources.
 */
public final class R$styleable {
    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$styleable() {
    }
}
