package com.brilavan.ad.common;

/**
 * A network's side of the framework: com.libAD.adapter.&lt;name&gt;, named by the network's
 * "adapter" in the ad config, made once per game start. It hands each request to its agents,
 * which report results on the ADParam.
 */
public abstract class ADAdapter {
    /** Starts the network's SDK. */
    public abstract void init(ADSourceParam source);

    public abstract void loadAD(ADParam param);

    public abstract void openAD(ADParam param, ADContainer container);

    public void closeAD(ADParam param) {
    }

    /** A loaded ad that will not be opened: the network lets it go. */
    public void releaseAD(ADParam param) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Shows the network's start-up splash ad of that code. */
    public void openSplash(ADSourceParam source, String code) {
    }
}
