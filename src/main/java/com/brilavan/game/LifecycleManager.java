/*
 * Forwards the host activity's callbacks into a LifecycleRegistry that belongs to the given owner,
 * so observers registered through getLifecycle() see ON_CREATE through ON_DESTROY in the order the
 * activity calls them. The registry is built on first use, by getLifecycle() or by any event, and
 * keeps its state between calls. The activity passed to onCreate or onResume is held until
 * onDestroy so that onBackPressed can finish it.
 */
package com.brilavan.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Turns the activity's callbacks into lifecycle events for the observers of its owner.
 */
public class LifecycleManager {
    private final LifecycleOwner owner;
    private LifecycleRegistry registry;
    private Activity activity;

    public LifecycleManager(LifecycleOwner owner) {
        this.owner = owner;
    }

    public Lifecycle getLifecycle() {
        if (registry == null) {
            // createUnsafe builds the registry without the main-thread assertion that the plain
            // constructor adds.
            registry = LifecycleRegistry.createUnsafe(owner);
        }
        return registry;
    }

    private void send(Lifecycle.Event event) {
        ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(event);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.activity = activity;
        send(Lifecycle.Event.ON_CREATE);
    }

    public void onStart() {
        send(Lifecycle.Event.ON_START);
    }

    public void onResume(Activity activity) {
        this.activity = activity;
        send(Lifecycle.Event.ON_RESUME);
    }

    public void onPause(Activity activity) {
        send(Lifecycle.Event.ON_PAUSE);
    }

    public void onStop() {
        send(Lifecycle.Event.ON_STOP);
    }

    public void onDestroy() {
        send(Lifecycle.Event.ON_DESTROY);
        // Cleared after the destroy event, so a later back press finishes nothing and the
        // destroyed activity is not kept.
        activity = null;
    }

    /** The activity does not call super, so back ends it here. */
    public void onBackPressed() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
