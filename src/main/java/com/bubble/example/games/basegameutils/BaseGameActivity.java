package com.bubble.example.games.basegameutils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Base of the game's activity: a plain Activity that is also a LifecycleOwner. Subclasses may
 * hand in their own Lifecycle; the registry here is made only when first asked for.
 */
public class BaseGameActivity extends Activity implements LifecycleOwner {
    private LifecycleRegistry registry;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        if (registry == null) {
            registry = LifecycleRegistry.createUnsafe(this);
        }
        return registry;
    }
}
