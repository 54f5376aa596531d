// Stand-in for the LitePal ORM (org.litepal): the query builder returned by LitePal.where(..).
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the WHERE conditions and the ORDER BY clause of a query, then runs it against the
 * table of the model class passed to {@link #find(Class)} or {@link #count(Class)}.
 */
public class FluentQuery {

    private String[] conditions;
    private String orderBy;

    FluentQuery() {
    }

    FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * @param column an ORDER BY clause such as "time desc"
     */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /**
     * Returns the matching rows as new model objects, already marked as saved. The list is an
     * ArrayList.
     */
    public <T> List<T> find(Class<T> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        SQLiteDatabase db = LitePal.getDatabase();
        table.ensureCreated(db);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table.name, null, clause(conditions), args(conditions),
                null, null, orderBy)) {
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(cursor, modelClass));
            }
        }
        return result;
    }

    public int count(Class<?> modelClass) {
        return LitePal.count(ModelTable.of(modelClass), conditions);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2
                ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
