package app.task;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * A JSON task for the subscribers whose tag is in tags.
 */
public abstract class ConversationTask extends JsonTask {
    protected final HashSet<String> tags;
    protected final JSONObject json;
    protected final long startTime;

    public ConversationTask(JsonSource source, HashSet<String> tags, JSONObject json, long startTime) {
        super(source);
        this.tags = tags;
        this.json = json;
        this.startTime = startTime;
    }
}
