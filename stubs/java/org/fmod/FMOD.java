/*
 * Stand-in for the FMOD audio library's Java side (org.fmod.FMOD); the real one ships with the
 * native sound engine, which is not here. It does nothing.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
