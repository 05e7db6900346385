// Stand-in for the MBridge SDK's ad ids.
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.unitId = unitId == null ? "" : unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
