/*
 * Shared column names and helpers that join a table name or alias with a column; table classes
 * hide NAME and CREATE_TABLE with their own values.
 */
package com.galvanor.ramazontaqvimi.dao.tables;

import android.provider.BaseColumns;

public abstract class TBase implements BaseColumns {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ROWID = "rowid";
    public static final String COLUMN_MODIFIED = "COLUMN_MODIFIED";
    public static final String COLUMN_DELETED = "COLUMN_DELETED";
    public static final String NAME = "BASE";
    public static final String ALIAS_JOINER = "_";
    public static final String CREATE_TABLE = "";

    /**
     * Dot form for SQL references, e.g. ("T", "_id") gives "T._id".
     */
    public static String addPrefix(String prefix, String column) {
        return prefix+"."+column;
    }

    /**
     * Underscore form, e.g. ("T", "_id") gives "T__id".
     */
    public static String addPrefixSelection(String prefix, String column) {
        return prefix+ALIAS_JOINER+column;
    }
}
