/*
 * A small working replacement for LitePal's model base class (see org.litepal.LitePal): save() inserts
 * a row of the model's fields and sets its id, and updates that row once the id is set.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {
    private static final String ID = "id";

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == double.class) return "REAL";
        return "INTEGER";
    }

    /** The model's table, created on first use. */
    public static String tableOf(Class<?> modelClass) {
        // Here the table is made on first use from the class's own fields. LitePal builds its
        // tables from the classes listed in litepal.xml.
        String table = modelClass.getSimpleName().toLowerCase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            if (!f.getName().equals(ID)) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        LitePal.getDatabase().execSQL(sql.append(')').toString());
        return table;
    }

    public boolean save() {
        try {
            String table = tableOf(getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (f.getName().equals(ID)) {
                    idField = f;
                } else if (v == null) {
                    values.putNull(f.getName());
                } else {
                    // Every value is stored as text, where LitePal stores typed values. SQLite's
                    // INTEGER and REAL affinity turns numeric text back into numbers.
                    values.put(f.getName(), v.toString());
                }
            }
            SQLiteDatabase db = LitePal.getDatabase();
            long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
            if (id > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = db.insert(table, null, values);
            if (id < 0) return false;
            if (idField != null) {
                if (idField.getType() == long.class) idField.setLong(this, id);
                else idField.setInt(this, (int) id);
            }
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
