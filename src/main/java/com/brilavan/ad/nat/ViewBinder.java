/*
 * Pairs a native ad's rendered root view with the resource ids of its title, description, icon,
 * media, ad flag and call-to-action views, for networks that register views by binder. The Builder
 * creates the binder at once and each setter writes straight into it, so build hands back that
 * same object.
 */
package com.brilavan.ad.nat;

import android.view.View;

/** The rendered root of a native ad and the ids of its parts. */
public class ViewBinder {
    private final View root;
    /**
     * Any id left unset stays 0.
     */
    private int mediaViewId;
    private int adFlagViewId;
    private int callToActionId;
    private int titleId;
    private int descId;
    private int iconImageId;

    private ViewBinder(View root) {
        this.root = root;
    }

    public View getLoayView() {
        return root;
    }

    public static class Builder {
        private final ViewBinder binder;

        public Builder(View root) {
            binder = new ViewBinder(root);
        }

        public Builder mediaViewId(int id) {
            binder.mediaViewId = id;
            return this;
        }

        public Builder adFlagViewId(int id) {
            binder.adFlagViewId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder descId(int id) {
            binder.descId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        /**
         * Calling build twice returns the same instance, and setters called afterwards still
         * change it.
         */
        public ViewBinder build() {
            return binder;
        }
    }
}
