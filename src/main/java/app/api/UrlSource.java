/*
 * Holds the log's event addresses as three values fixed at construction: a primary list, a
 * secondary list and one single URL.
 */
package app.api;

/** The log server's event addresses, as the settings give them. */
public final class UrlSource {
    private final String[] primaryUrls;
    private final String[] secondaryUrls;
    private final String singleUrl;

    public UrlSource(String[] primaryUrls, String[] secondaryUrls, String singleUrl) {
        this.primaryUrls = primaryUrls;
        this.secondaryUrls = secondaryUrls;
        this.singleUrl = singleUrl;
    }

    /**
     * Returns the stored array itself, so element changes are seen by every holder.
     */
    public String[] getPrimaryUrls() {
        return primaryUrls;
    }

    public String[] getSecondaryUrls() {
        return secondaryUrls;
    }

    public String getSingleUrl() {
        return singleUrl;
    }
}
