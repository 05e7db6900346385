/*
 * Tests Options, a store of typed Option values that falls back to each option's default. putAll
 * copies values from another store, and equal stores compare equal. updateDiskCacheKey feeds a
 * digest only from options built with a CacheKeyUpdater.
 */
package app.options;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;

import org.junit.Test;

public class OptionsTest {
    /**
     * Writes the key bytes and then the low byte of the value; the expected digest below shows the
     * key arrives as the UTF-8 bytes of the option's name.
     */
    private static final Option.CacheKeyUpdater<Integer> BYTE = (key, value, md) -> {
        md.update(key);
        md.update(value.byteValue());
    };

    @Test
    public void storesValuesAndDigestsOnlyDiskOptions() throws Exception {
        Option<Integer> size = Option.create("size", 7, BYTE);
        Option<String> tag = Option.memory("tag", "none");
        Options options = new Options();
        // Nothing has been set yet, so the option's default of 7 comes back.
        assertEquals(Integer.valueOf(7), options.get(size));
        Options other = new Options().set(size, 3).set(tag, "x");
        options.putAll(other);
        assertEquals(Integer.valueOf(3), options.get(size));
        assertEquals("x", options.get(tag));
        assertEquals(other, options);

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Only size adds to the digest; tag, made with memory(), adds nothing, so the expected
        // digest covers "size" and byte 3 alone.
        options.updateDiskCacheKey(md);
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update("size".getBytes(UTF_8));
        expected.update((byte) 3);
        assertArrayEquals(expected.digest(), md.digest());
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyKeyIsRefused() {
        // An empty key is refused when the option is created.
        Option.memory("");
    }
}
