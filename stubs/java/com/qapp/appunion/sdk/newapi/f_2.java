/*
 * Stand-in for the union ad SDK's native ad manager (its obfuscated name f_2): it keeps the last
 * request and hands out that request's ads.
 */
package com.qapp.appunion.sdk.newapi;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private e_2 request;
    private boolean showing;

    public void d(e_2 request) {
        this.request = request;
    }

    public List<NativeData> c() {
        return request == null ? new ArrayList<NativeData>() : request.ads;
    }

    public void e(boolean showing) {
        this.showing = showing;
    }
}
