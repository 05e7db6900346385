/*
 * Stand-in for the support chat SDK's base database helper; it keeps the context and config it is
 * given (no database call is made on it).
 */
package com.helpshift.db.base;

import android.content.Context;

import config.DbConfig;

public class BaseSqliteHelper {
    public final Context context;
    public final DbConfig config;

    public BaseSqliteHelper(Context context, DbConfig config) {
        this.context = context;
        this.config = config;
    }
}
