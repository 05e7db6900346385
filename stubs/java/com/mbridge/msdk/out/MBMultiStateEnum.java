// Stand-in for the MBridge SDK's three-state setting.
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    negative
}
