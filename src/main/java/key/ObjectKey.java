/*
 * Wraps any object as a cache key. Equality and hash follow the wrapped object, and the disk-cache
 * digest is built from its toString().
 */
package key;

import androidx.annotation.NonNull;

import app.options.Key;

import java.security.MessageDigest;

/**
 * A cache key for any object, digested through its toString().
 */
public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = object;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Encoded with the interface's UTF8_CHARSET, so two unequal objects with the same
        // toString() share a disk digest yet differ as keys.
        messageDigest.update(object.toString().getBytes(UTF8_CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && object.equals(((ObjectKey) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }
}
