/*
 * A small working replacement for LitePal, which no registry here serves: the calls this app makes,
 * on Android's SQLite. Each model class is a table of its own fields; values always go as ? parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;

public class LitePal {
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    /** conditions[0] is the where clause, the rest its ? arguments; returns the rows changed */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String table = LitePalSupport.tableOf(modelClass);
        return getDatabase().update(table, values, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public int count(Class<?> modelClass) {
            String table = LitePalSupport.tableOf(modelClass);
            return (int) DatabaseUtils.queryNumEntries(getDatabase(), table, conditions[0],
                    Arrays.copyOfRange(conditions, 1, conditions.length));
        }
    }
}
