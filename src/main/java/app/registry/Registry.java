/*
 * Keeps one process-wide list of subscribers, reached through getInstance; register appends to it
 * and getSubscribers hands it out as-is.
 */
package app.registry;

import app.subscriber.Subscriber;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the subscribers that the JSON tasks tell of their results.
 */
public class Registry {
    private static final Registry INSTANCE = new Registry();
    /**
     * Copy-on-write lets registration happen while another thread iterates; duplicates are kept,
     * so a subscriber registered twice appears twice.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static Registry getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public Iterable<Subscriber> getSubscribers() {
        return subscribers;
    }
}
