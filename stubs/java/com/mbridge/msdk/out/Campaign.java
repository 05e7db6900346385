// Stand-in for the MBridge SDK's native ad content, made from the unit it was loaded for.
package com.mbridge.msdk.out;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "App " + unitId;
    }

    public String getAppDesc() {
        return "An app advertised on unit " + unitId;
    }

    public String getIconUrl() {
        return "https://cdn.mbridge.example/" + unitId + "/icon.png";
    }

    public String getImageUrl() {
        return "https://cdn.mbridge.example/" + unitId + "/image.png";
    }

    public int getType() {
        return 1;
    }
}
