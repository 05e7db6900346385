/*
 * Reports a fixed JSON payload to subscribers without touching the source. runTask returns the
 * inherited json as a string. After completion, onReport is called with that string and startTime
 * on each registry subscriber whose tag is in tags, and then the base callback runs.
 */
package app.task;

import java.util.HashSet;

import org.json.JSONObject;

import app.registry.Registry;
import app.subscriber.Subscriber;

public class ReportTask extends ConversationTask {

    public ReportTask(JsonSource source, HashSet<String> tags, JSONObject json, long startTime) {
        super(source, tags, json, startTime);
    }

    private void dispatchToHandlers(String event) {
        final Registry registry = Registry.getInstance();
        if (null != registry) {
            for (Subscriber subscriber : registry.getSubscribers()) {
                if (tags.contains(subscriber.getTag())) {
                    subscriber.getListener().onReport(event, startTime);
                }
            }
        }
    }

    @Override
    protected void notifyResult(String result) {
        // There is no empty check here, unlike the update path, so subscribers are always
        // notified.
        dispatchToHandlers(result);
        super.notifyResult(result);
    }

    protected String runTask(Object... params) {
        return json.toString();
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
