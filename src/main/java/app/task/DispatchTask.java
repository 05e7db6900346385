/*
 * AsyncTask that pushes its JSON into the JsonSource and then tells subscribers about the change.
 * doInBackground runs runTask off the main thread. onPostExecute hands the resulting string to
 * notifyResult, which calls onUpdate with it and startTime on every registry subscriber whose tag
 * is among the inherited tags, then runs the base callback.
 */
package app.task;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import app.registry.Registry;
import app.subscriber.Subscriber;
import app.util.Validator;

public class DispatchTask extends ConversationTask {

    public DispatchTask(JsonSource source, HashSet<String> tags, JSONObject json, long startTime) {
        super(source, tags, json, startTime);
    }

    private void dispatchToHandlers(String event) {
        final Registry registry = Registry.getInstance();
        if (null != registry) {
            for (Subscriber subscriber : registry.getSubscribers()) {
                // Subscribers are filtered by tag, so only those whose tag is in this task's tags
                // are notified.
                if (tags.contains(subscriber.getTag())) {
                    subscriber.getListener().onUpdate(event, startTime);
                }
            }
        }
    }

    @Override
    protected void notifyResult(String result) {
        // A null or empty result, as when the JSON was unchanged, skips the subscribers. The base
        // callback still fires.
        if (!TextUtils.isEmpty(result)) dispatchToHandlers(result);
        super.notifyResult(result);
    }

    // Nothing is passed on when the source already holds the same JSON.
    protected String runTask(Object... params) {
        if (Validator.isSame(json, source.buildJson()))
            return null;
        this.source.onJson(json);
        return this.json.toString();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((String) result);
    }
}
