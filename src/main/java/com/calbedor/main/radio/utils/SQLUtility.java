/*
 * Static string builders for SQLite clauses: getSelection and getSelectionAnd produce placeholders
 * to pair with selectionArgs in the same order, while equals and getSelectionWithTemplate put the
 * value into the SQL text itself.
 */
package com.calbedor.main.radio.utils;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Builds SQL fragments for selections and table creation.
 */
public class SQLUtility {

    /** "column=?" */
    public static String getSelection(String column) {
        return column + "=?";
    }

    /** "a=? AND b=?" for the given columns, in order. */
    public static String getSelectionAnd(String... columns) {
        StringBuilder sb = new StringBuilder();
        // Example: ("a", "b", "c") gives "a=? AND b=? AND c=?", which needs three selection args
        // in that order.
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(getSelection(column));
        }
        return sb.toString();
    }

    /**
     * "column='value'" with the value as an SQL string literal (single quotes doubled), for places
     * that take no selection arguments.
     */
    public static String equals(String column, String value) {
        // Example: the value it's becomes 'it''s', so the quote inside cannot end the literal
        // early.
        return column + "=" + DatabaseUtils.sqlEscapeString(value);
    }

    /** String.format(template, column, value). The template supplies any quotes. */
    public static String getSelectionWithTemplate(String template, String column, String value) {
        return String.format(template, column, value);
    }

    /** Rows of table matching where (all rows when where is null). */
    public static long getCount(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        // queryNumEntries runs a count query, so no rows are loaded into a cursor.
        return DatabaseUtils.queryNumEntries(db, table, where, whereArgs);
    }

    /** CREATE TABLE IF NOT EXISTS table (columnDefs), so it is safe to run again on upgrade. */
    public static void createTable(SQLiteDatabase db, String table, String columnDefs) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columnDefs + ")");
    }
}
