package app.log;

import org.json.JSONException;

/**
 * A job that runs on the log's worker handler: after a success again one period later, after a
 * failure by its retry delays (the last one repeats). The sender and the config updater name the
 * same things differently; each pair below reaches one value.
 */
public abstract class BaseSyncTask implements Runnable {
    protected final AppLogContext context;
    protected final AppLogContext appLogContext;
    private long lastSuccessTime;
    private int failures;

    public BaseSyncTask(AppLogContext context) {
        this(context, 0);
    }

    public BaseSyncTask(AppLogContext context, long lastSuccessTime) {
        this.context = appLogContext = context;
        this.lastSuccessTime = lastSuccessTime;
    }

    public String getTag() {
        return null;
    }

    public String getName() {
        return getTag();
    }

    public long[] getDelays() {
        return null;
    }

    public long[] getRetryIntervals() {
        return getDelays();
    }

    public long getInterval() {
        return 0;
    }

    public long getFetchInterval() {
        return getInterval();
    }

    public boolean sendPending() {
        return false;
    }

    /** The job's work; true when it succeeded. */
    public boolean fetchConfig() throws JSONException {
        return sendPending();
    }

    public boolean isEnabled() {
        return false;
    }

    /** Runs the job once its period since the last success has passed. */
    public void start() {
        appLogContext.handler.postDelayed(this, Math.max(0, lastSuccessTime + getFetchInterval() - System.currentTimeMillis()));
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            ok = isEnabled() && fetchConfig();
        } catch (JSONException e) {
            AppLogger.log(getName(), e);
        }
        long delay;
        if (ok) {
            failures = 0;
            lastSuccessTime = System.currentTimeMillis();
            delay = getFetchInterval();
        } else {
            long[] retries = getRetryIntervals();
            delay = retries[Math.min(failures++, retries.length - 1)];
        }
        AppLogger.debug(getName() + (ok ? " done, next in " : " failed, again in ") + delay + " ms", null);
        appLogContext.handler.removeCallbacks(this);
        appLogContext.handler.postDelayed(this, delay);
    }
}
