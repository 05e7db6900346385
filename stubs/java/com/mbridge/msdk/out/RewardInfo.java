// Stand-in for the MBridge SDK's reward info, given when a video closes.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean complete;

    public RewardInfo(boolean complete) {
        this.complete = complete;
    }

    public String getRewardName() {
        return "reward";
    }

    public String getRewardAmount() {
        return complete ? "1" : "0";
    }

    public boolean isCompleteView() {
        return complete;
    }
}
