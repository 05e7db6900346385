/*
 * Stand-in for the ad SDK's marker interface com.qq.e.base.IStart (no members are used).
 */
package com.qq.e.base;

public interface IStart {
}
