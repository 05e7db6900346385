package app.log;

/** Delays before the config fetch is tried again after a failure: the first, second, then each later. */
public final class RetryPolicy {
    public static final long[] intervals = {30000, 60000, 300000};
}
