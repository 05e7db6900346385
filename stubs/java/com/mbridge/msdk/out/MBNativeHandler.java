// Stand-in for the MBridge SDK's native ad: a load answers on the main looper with ad_num
// campaigns of the unit (an empty unit id fails); taps on the registered views are clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;
    private String requestId;

    /**
     * The placement id is dropped and only the unit id goes into the map, unlike the MBridge SDK,
     * which puts both ids in it.
     */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        request((String) properties.get("unit_id"));
    }

    protected void request(final String key) {
        final String unitId = (String) properties.get("unit_id");
        StubSupport.MAIN.post(() -> {
            if (StubSupport.isEmpty(unitId) || StubSupport.isEmpty(key)) {
                listener.onAdLoadError("unit id or token is empty");
                return;
            }
            requestId = StubSupport.nextRequestId();
            List<Campaign> campaigns = new ArrayList<>();
            Object count = properties.get("ad_num");
            for (int i = 0; i < (count == null ? 1 : (Integer) count); i++) {
                campaigns.add(new Campaign(unitId));
            }
            listener.onAdLoaded(campaigns, 0);
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void registerView(View view, List<View> clickViews, final Campaign campaign) {
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(c -> listener.onAdClick(campaign));
            }
        }
    }
}
