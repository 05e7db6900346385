/*
 * Static wrappers that forward argument checks to Glide's Preconditions and return the checked
 * value, so a check can sit inside an assignment.
 */
package app.util;

import com.bumptech.glide.util.Preconditions;

/**
 * Argument checks, served by Glide's Preconditions.
 */
public final class ArgChecks {

    private ArgChecks() {
    }

    public static String checkNotEmpty(String string) {
        return Preconditions.checkNotEmpty(string);
    }

    public static <T> T checkNotNull(T arg) {
        return Preconditions.checkNotNull(arg);
    }
}
