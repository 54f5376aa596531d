// Stand-in for the LitePal ORM (org.litepal, 2.x API): a small working ORM over SQLiteDatabase with
// the members the app calls. One table per model class, named after the class; its columns are the
// model's non-static, non-transient fields of simple types, plus the row id "id". Tables are created
// on first use. Query values are always bound as parameters.
package org.litepal;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Entry point: initialise once with a Context, then query with {@link #where(String...)} and
 * delete with {@link #deleteAll(Class, String...)}.
 */
public class LitePal {

    static final String DB_NAME = "litepal.db";

    private static Context appContext;
    private static SQLiteOpenHelper helper;

    /**
     * Must be called once (from the Application) before any model is saved or queried.
     */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        helper = null;
    }

    /**
     * @param conditions the WHERE clause with ? placeholders, followed by the values to bind
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /**
     * Deletes the rows of the model's table that match the conditions (all rows when none are
     * given) and returns how many were deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        SQLiteDatabase db = getDatabase();
        table.ensureCreated(db);
        return db.delete(table.name, FluentQuery.clause(conditions), FluentQuery.args(conditions));
    }

    static int count(ModelTable table, String[] conditions) {
        SQLiteDatabase db = getDatabase();
        table.ensureCreated(db);
        return (int) DatabaseUtils.queryNumEntries(db, table.name,
                FluentQuery.clause(conditions), FluentQuery.args(conditions));
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            // Database name and version 1 are fixed here, and the schema is never upgraded, unlike
            // LitePal, which reads both from litepal.xml.
            helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created on first use of each model class
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
