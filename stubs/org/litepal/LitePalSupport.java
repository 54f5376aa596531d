// Stand-in for the LitePal ORM (org.litepal): base class of the persisted models.
package org.litepal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Models extend this class to be stored in their own table. The row id lives here and is not
 * Serializable, so a model that travels through serialisation comes back unsaved.
 */
public class LitePalSupport {

    /** Row id in the model's table; 0 while the object is not stored. */
    long baseObjId;

    protected LitePalSupport() {
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts the object, or updates its row when it is already saved.
     *
     * @return whether a row was written
     */
    public boolean save() {
        ModelTable table = ModelTable.of(getClass());
        SQLiteDatabase db = LitePal.getDatabase();
        table.ensureCreated(db);
        ContentValues values = table.toValues(this, false);
        if (isSaved()) {
            return db.update(table.name, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table.name, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /**
     * Deletes the saved row of this object; the object is unsaved afterwards.
     *
     * @return the number of rows deleted
     */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        ModelTable table = ModelTable.of(getClass());
        SQLiteDatabase db = LitePal.getDatabase();
        table.ensureCreated(db);
        int rows = db.delete(table.name, "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * Writes this object's non-null field values into every row that matches the conditions
     * (every row when none are given).
     *
     * @param conditions the WHERE clause with ? placeholders, followed by the values to bind
     * @return the number of rows updated
     */
    public int updateAll(String... conditions) {
        ModelTable table = ModelTable.of(getClass());
        SQLiteDatabase db = LitePal.getDatabase();
        table.ensureCreated(db);
        // Only nulls are skipped, so primitive fields at 0 or false get written; LitePal skips
        // those defaults too unless setToDefault names them.
        ContentValues values = table.toValues(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(table.name, values, FluentQuery.clause(conditions), FluentQuery.args(conditions));
    }
}
