package com.brilavan.core.common.net;

/** Timeouts of the shared HTTP client, in seconds. */
public class HttpOptions {
    public long connectTimeout = 10;
    public long readTimeout = 10;
    public long writeTimeout = 10;
}
