/*
 * Runs as a periodic upload task. sendPending first records any play session bundle, refreshes the
 * access header and derives a config from it through ConfigDiff.diff, then collects new and stored
 * events from the EventBuffer. It posts each payload to URLs built by CommonParams.getUrls. A
 * Downgrade object kept across runs throttles whole runs, raises its level on downgrade response
 * codes, lowers it after enough successes and saves the level and time to preferences. Events end
 * in sentList (finished) or resetList (to retry), and both go to EventBuffer.commit.
 */
package app.log;

import android.os.Bundle;

import app.api.Listener;

import com.bytedance.common.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class SenderJob extends BaseSyncTask {
    /**
     * A single-entry static array returned as is by getDelays, so changing it affects every
     * instance.
     */
    public static final long[] DELAYS = new long[]{
            10000
    };

    /**
     * Kept for the life of the job, so counters and level carry across sendPending calls.
     */
    public Downgrade downgrade;

    public SenderJob(AppLogContext context) {
        super(context);
        downgrade = new Downgrade("sender_", context.config);
    }

    @Override
    public String getTag() {
        return "sender";
    }

    @Override
    public long[] getDelays() {
        return DELAYS;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getInterval() {
        // The same window length is used below for per-window sample counting.
        return context.config.getWindowMillis();
    }

    @Override
    public boolean sendPending() {
        long now = System.currentTimeMillis();

        final SessionTracker tracker = context.sessionTracker;
        if (tracker != null) {
            // A non-null bundle is recorded as play_session and flushed before any upload in this
            // run.
            Bundle params = tracker.buildBundle(now, 50000L);
            if (params != null) {
                AppLogHolder.recordEvent("play_session", params, 1);
                AppLogHolder.flush();
            }
        }

        EventBuffer eventBuffer = context.getEventBuffer();

        HeaderHolder headers = context.headerHolder;
        // A state of 0 stops the run with false before anything is sent; otherwise access is
        // refreshed so the diffed header carries it.
        if (headers.getState() != 0) {
            headers.put("access", NetworkUtils.c(headers.context));
        } else {
            return false;
        }

        // A null config is logged and also ends the run with false.
        JSONObject config = ConfigDiff.diff(headers.getHeader());
        if (config == null) {
            AppLogger.log("U SHALL NOT PASS!", null);
            return false;
        }

        Listener listener = AppLogHolder.getListener();
        if (listener != null) {
            listener.accept(config);
        }

        // These are the events new to this run; commit receives this list separately from sent and
        // reset so it can tell them apart from stored ones.
        ArrayList<Event> eventList = eventBuffer.parseEvents(config);

        eventBuffer = context.getEventBuffer();
        ArrayList<Event> sentList = new ArrayList<>();
        ArrayList<Event> resetList = new ArrayList<>();

        // throttle sending according to the current downgrade level
        boolean sent;
        // TABLE[index][0] is a time span and TABLE[index][2] the most runs allowed within it. For
        // example, with a span of 60000 and a limit of 3, runs at 0, 10000 and 20000 pass, a run
        // at 30000 is blocked and a run at 60000 resets the count to 1.
        if (!downgrade.isEnabled()) {
            sent = true;
        } else {
            now = System.currentTimeMillis();
            if (now - downgrade.lastTime >= Downgrade.TABLE[downgrade.index][0]) {
                downgrade.count = 1;
                downgrade.lastTime = now;
                sent = true;
            } else if (downgrade.count >= Downgrade.TABLE[downgrade.index][2]) {
                sent = false;
            } else {
                downgrade.count++;
                sent = true;
            }
        }

        // A blocked run puts every new event in resetList and commits at once; stored pending
        // events are not touched.
        if (!sent) {
            resetList.addAll(eventList);
            eventBuffer.commit(sentList, resetList, eventList);
            return true;
        }

        AppConfig appConfig = context.config;
        HeaderHolder headerHolder = context.headerHolder;

        ArrayList<Event> pendingEventList = new ArrayList<>();
        if (!eventList.isEmpty()) {
            pendingEventList.addAll(eventList);
        }
        // Stored events come after the new ones, so new events are tried first.
        ArrayList<Event> dbEventList = eventBuffer.getPending();
        if (!dbEventList.isEmpty()) {
            pendingEventList.addAll(dbEventList);
        }

        // With nothing to send, the run returns true without a commit.
        if (pendingEventList.size() <= 0) {
            return true;
        }

        for (Event event : pendingEventList) {
            byte[] payload = event.payload;
            // Events with a null or empty payload bypass sampling and posting and go straight to
            // sentList.
            if (payload != null && payload.length > 0) {
                // skip the event when the per-window limit is reached or it is sampled out
                boolean isSample;
                // The window is realigned to the latest whole window. For example, with
                // windowStart 0, a window of 60000 and now 150000, windowStart becomes 120000 and
                // the count restarts at 1.
                if (appConfig.sampleRate > 0) {
                    long window = appConfig.getWindowMillis();
                    now = System.currentTimeMillis();
                    if (now < appConfig.windowStart + window) {
                        if (appConfig.windowCount >= appConfig.maxCount) {
                            isSample = true;
                        } else {
                            appConfig.windowCount++;
                            isSample = false;
                        }
                    } else {
                        appConfig.windowStart += (now - appConfig.windowStart) / window * window;
                        appConfig.windowCount = 1;
                        isSample = false;
                    }
                } else {
                    isSample = false;
                }
                // sampleRate of 10000 or more skips every event. A value from 1 to 9999 skips with
                // probability sampleRate/10000, so 2500 skips about one in four. A value of zero
                // or below never skips.
                if (!isSample && (appConfig.sampleRate >= 10000 || (appConfig.sampleRate > 0 && appConfig.sampleRate < 10000 && new Random().nextInt(10000) < appConfig.sampleRate))) {
                    isSample = true;
                }
                // Only new events are reset when skipped; stored events are left as they are.
                if (isSample) {
                    if (eventList.contains(event)) {
                        resetList.add(event);
                    }
                    continue;
                }

                String[] urls = CommonParams.getUrls(context, headerHolder.getHeader(), false, event.sourceType);
                int code = ConfigUtils.post(urls, event.payload, appConfig);
                // A downgrade code raises the level by one, up to the last TABLE row, and stops
                // the loop. Events after this one stay pending through the commit below.
                if (ConfigUtils.isDowngradeCode(code)) {
                    if (downgrade.isEnabled()) {
                        if (downgrade.index < Downgrade.TABLE.length - 1) {
                            now = System.currentTimeMillis();
                            downgrade.index++;
                            downgrade.count = 1;
                            downgrade.hits = 0;
                            downgrade.lastTime = now;
                            downgrade.downgradeTime = now;
                            downgrade.config.prefs.edit().putLong(downgrade.prefix + "downgrade_time", now).putInt(downgrade.prefix + "downgrade_index", downgrade.index).apply();
                        } else {
                            downgrade.hits = 0;
                        }
                    }
                    if (eventList.contains(event)) {
                        resetList.add(event);
                    }
                    break;
                }

                // Any other non-200 code marks the event, new or stored, for retry, and the loop
                // goes on to the next event.
                if (code != 200) {
                    resetList.add(event);
                    continue;
                }

                // successful send: count it and step the downgrade level back when due
                if (downgrade.isEnabled()) {
                    now = System.currentTimeMillis();
                    // Example: with TABLE[index][1] equal to 5, successes are counted up to 5
                    // while within 1800000 ms of the last level change. The next success after
                    // that, or any success once that time has passed, lowers index by one and
                    // restarts hits at 1. At index 0, hits simply stop growing.
                    if (downgrade.hits < Downgrade.TABLE[downgrade.index][1] && now - downgrade.downgradeTime <= 1800000L) {
                        downgrade.hits++;
                    } else if (downgrade.index > 0) {
                        now = System.currentTimeMillis();
                        downgrade.index--;
                        downgrade.count = 1;
                        downgrade.hits = 1;
                        downgrade.lastTime = now;
                        downgrade.downgradeTime = now;
                        downgrade.config.prefs.edit().putLong(downgrade.prefix + "downgrade_time", now).putInt(downgrade.prefix + "downgrade_index", downgrade.index).apply();
                    }
                }
            }

            // Reached by successful posts and by events with empty payloads.
            sentList.add(event);
        }

        // A commit happens only when at least one event was sent or reset.
        if (sentList.size() > 0 || resetList.size() > 0) {
            eventBuffer.commit(sentList, resetList, eventList);
        }

        AppLogger.log(new StringBuilder("sender ").append(sentList.size()).append(" ").append(pendingEventList.size()).toString(), null);
        return true;
    }
}
