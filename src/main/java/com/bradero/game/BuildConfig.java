package com.bradero.game;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean USE_GLES3 = false;
}
