package app.log;

/** This log instance's config address; ConfigUpdater builds its URL from getAppKey(). */
public final class InstanceConfig {
    private final String appKey;

    public InstanceConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
