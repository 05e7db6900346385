/*
 * Base for AsyncTask jobs that act on a JsonSource. A subclass computes a string in
 * doInBackground, and onPostExecute passes it to notifyResult. notifyResult tells the optional
 * ResultCallback which task finished, but not the string itself.
 */
package app.task;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask extends AsyncTask {
    protected final JsonSource source;
    private ResultCallback callback;

    public JsonTask(JsonSource source) {
        this.source = source;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    protected void notifyResult(String result) {
        if (callback != null) {
            this.callback.onFinished(this);
        }
    }

    /**
     * Runs on the given pool instead of the default executor used by AsyncTask.execute.
     */
    public void executeOn(ThreadPoolExecutor pool) {
        this.executeOnExecutor(pool);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((String) result);
    }

    public interface JsonSource {
        JSONObject buildJson();

        void onJson(JSONObject json);
    }

    public interface ResultCallback {
        void onFinished(JsonTask task);
    }
}
