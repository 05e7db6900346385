package app.log;

/** This log instance's config address; ConfigUpdater builds its URL from getConfigUrl(). */
public final class InstanceConfig {
    private final String configUrl;

    public InstanceConfig(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }
}
