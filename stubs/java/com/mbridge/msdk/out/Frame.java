// Stand-in for the MBridge SDK's ad frame.
package com.mbridge.msdk.out;

public class Frame {
}
