package app.runtime;

/** Marks the extra constructor parameter of generated classes; never instantiated. */
public final class Marker {
    private Marker() {
    }
}
