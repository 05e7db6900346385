/*
 * Tests JsonTask subclasses, which run on a one-thread pool and then report to a JsonSource and to
 * subscribers whose tag is in the task's set. DispatchTask stores new JSON in the source and sends
 * onUpdate to matching subscribers. ReportTask sends onReport and leaves the source unchanged.
 * EmptyJsonTask clears the source. The events list collects both the source's onJson calls and the
 * final callback, so their order can be asserted.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.registry.Registry;
import app.subscriber.Subscriber;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTaskTest {
    private final List<String> heard = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();

    private final JsonTask.JsonSource source = new JsonTask.JsonSource() {
        // Initial JSON held by the source; each onJson replaces it, so later buildJson calls
        // return the new value.
        JSONObject held = json("{\"a\":1,\"b\":[1,{\"c\":2}]}");
        @Override public JSONObject buildJson() { return held; }
        // A null JSON is recorded as the string "null", which makes clearing visible in events.
        @Override public void onJson(JSONObject json) { events.add(json == null ? "null" : json.toString()); held = json; }
    };

    private static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void subscribe(String tag) {
        // Subscribers go into the shared Registry singleton, which matches them by tag.
        Registry.getInstance().register(new Subscriber(tag, new Subscriber.Listener() {
            @Override public void onUpdate(String json, long t) { heard.add(tag + " update " + json + " " + t); }
            @Override public void onReport(String json, long t) { heard.add(tag + " report " + json + " " + t); }
        }));
    }

    private void run(JsonTask task) throws Exception {
        // The callback receives the task itself, so it shows up in events after any onJson entry.
        task.setCallback(events::add);
        // One worker thread runs the task; shutdown and awaitTermination (at most 5 seconds) wait
        // for it to finish before the main looper is idled to deliver anything it posted.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        task.executeOn(pool);
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HashSet<String> tags(String... tags) {
        return new HashSet<>(Arrays.asList(tags));
    }

    @Test
    public void dispatchTaskUpdatesSourceThenTaggedSubscribers() throws Exception {
        subscribe("d1");
        subscribe("d-other");
        JsonTask task = new DispatchTask(source, tags("d1"), json("{\"a\":2}"), 5L);
        run(task);
        // The source takes the new JSON first, then the callback fires; d-other is not in the tag
        // set and hears nothing.
        assertEquals(Arrays.asList("{\"a\":2}", task), events);
        assertEquals(Arrays.asList("d1 update {\"a\":2} 5"), heard);
    }

    @Test
    public void dispatchTaskSkipsJsonTheSourceHolds() throws Exception {
        subscribe("d2");
        // Same content as the held JSON but with the keys in a different order; this still counts
        // as already held, so neither the source nor the subscriber is called.
        JsonTask task = new DispatchTask(source, tags("d2"), json("{\"b\":[1,{\"c\":2}],\"a\":1}"), 5L);
        run(task);
        assertEquals(Arrays.asList(task), events);
        assertEquals(0, heard.size());
    }

    @Test
    public void reportTaskTellsTaggedSubscribersOnly() throws Exception {
        subscribe("r1");
        JsonTask task = new ReportTask(source, tags("r1"), json("{\"x\":true}"), 9L);
        run(task);
        assertEquals(Arrays.asList(task), events);
        // Only onReport reaches the subscriber, and the source gets no onJson.
        assertEquals(Arrays.asList("r1 report {\"x\":true} 9"), heard);
    }

    @Test
    public void emptyJsonTaskClearsTheSource() throws Exception {
        JsonTask task = new EmptyJsonTask(source);
        run(task);
        assertEquals(Arrays.asList("null", task), events);
        // The source now holds null.
        assertNull(source.buildJson());
    }
}
