/*
 * Clears the source by passing null to onJson off the main thread, with a null result.
 */
package app.task;

public class EmptyJsonTask extends JsonTask {

    public EmptyJsonTask(JsonSource source) {
        super(source);
    }

    protected String runTask(Object... params) {
        source.onJson(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runTask(params);
    }
}
