/*
 * Binds BaseSqliteHelper to a context and DbConfig, adding no behavior of its own.
 */
package db;

import android.content.Context;

import com.helpshift.db.base.BaseSqliteHelper;

import config.DbConfig;

public class AppSqliteHelper extends BaseSqliteHelper {

    public AppSqliteHelper(Context context, DbConfig config) {
        super(context, config);
    }

}
