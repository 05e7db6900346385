package com.brilavan.core.common.net;

public class HttpClient {
    /** Receives the response of an asynchronous request. */
    public interface HttpCallback {
        void onRequestFinish(HttpResponse response);
    }
}
