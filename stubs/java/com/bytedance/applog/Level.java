/*
 * Stand-in for the analytics SDK's Level: how much device detail the log's URLs carry
 * (L0 adds the privacy-sensitive ids, L1 does not).
 */
package com.bytedance.applog;

public enum Level {
    L0, L1
}
