package app.log;

import android.os.Bundle;

/** Play time since the log started, reported in pieces of at least a given length. */
public final class SessionTracker {
    private long start;

    public SessionTracker(long start) {
        this.start = start;
    }

    /** The time played since the last bundle ("duration", ms), once it reaches minMillis; else null. */
    public synchronized Bundle buildBundle(long now, long minMillis) {
        if (now - start < minMillis) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("duration", now - start);
        start = now;
        return bundle;
    }
}
