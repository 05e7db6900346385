package app.log;

/** The sender's throttle level, kept in the store under keys that start with prefix. */
public final class Downgrade {
    /**
     * A row a level: {period in ms, successes before stepping back, sends a period}. Level 0 does
     * not throttle.
     */
    public static final long[][] TABLE = {
            {0, 0, 0},
            {60000, 3, 3},
            {300000, 5, 1},
    };

    public final String prefix;
    public final AppConfig config;
    public int index;
    public int count;
    public int hits;
    public long lastTime;
    public long downgradeTime;

    public Downgrade(String prefix, AppConfig config) {
        this.prefix = prefix;
        this.config = config;
        index = Math.min(config.prefs.getInt(prefix + "downgrade_index", 0), TABLE.length - 1);
        downgradeTime = lastTime = config.prefs.getLong(prefix + "downgrade_time", 0);
    }

    public boolean isEnabled() {
        return true;
    }
}
