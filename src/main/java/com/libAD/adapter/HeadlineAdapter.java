package com.libAD.adapter;

/** The Headline network's name in the logs of its ad view binder. */
public class HeadlineAdapter {
    public static final String TAG = "HeadlineAdapter";
}
