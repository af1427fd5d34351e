/*
 * Holds the messages table schema as SQL text: one CREATE TABLE with sixteen columns and four
 * ALTER TABLE statements, each adding one of the last four columns (link, deletion mark, version,
 * language). A table built from CREATE_TABLE already has those four, so the ALTER statements fit
 * only a table created without them. The one-argument prefix helpers pass this class's NAME to the
 * TBase versions.
 */
package com.galvanor.ramazontaqvimi.dao.tables;

/**
 * This is messages table.
 */
public final class TMessage extends TBase {

    public static final String COLUMN_MESSAGES_ID = "MESSAGES_ID";
    public static final String COLUMN_MESSAGES_UUID = "MESSAGES_UUID";
    public static final String COLUMN_MESSAGE = "MESSAGES_MESSAGE";
    public static final String COLUMN_MESSAGE_TYPE = "MESSAGES_MESSAGE_TYPE";
    public static final String COLUMN_MESSAGE_DIRECTION = "MESSAGES_MESSAGE_DIRECTION";
    public static final String COLUMN_MESSAGE_SENT = "MESSAGES_MESSAGE_SENT";
    public static final String COLUMN_MESSAGE_BASE64 = "MESSAGES_MESSAGE_BASE64";
    public static final String COLUMN_DEVICE_ID = "MESSAGES_DEVICE_ID";
    public static final String COLUMN_EMAIL = "MESSAGES_EMAIL";
    public static final String COLUMN_MESSAGE_TIME = "MESSAGES_MESSAGE_TIME";
    public static final String COLUMN_RECIPIENT_DEVICE_ID = "MESSAGES_RECIPIENT_DEVICE_ID";
    public static final String COLUMN_RECIPIENT_EMAIL = "MESSAGES_RECIPIENT_EMAIL";
    /**
     * The stored column names are these string values, so the last four columns start with COLUMN_
     * rather than MESSAGES_.
     */
    public static final String COLUMN_MESSAGE_LINK = "COLUMN_MESSAGE_LINK";
    public static final String COLUMN_MESSAGE_DELETION_MARK = "COLUMN_MESSAGE_DELETION_MARK";
    public static final String COLUMN_MESSAGES_MESSAGE_VERSION = "COLUMN_MESSAGES_MESSAGE_VERSION";
    public static final String COLUMN_MESSAGE_LANGUAGE = "COLUMN_MESSAGE_LANGUAGE";

    /**
     * Hides TBase.NAME; code that reads TBase.NAME still gets the base value.
     */
    public static final String NAME = "MESSAGE_TABLE";

    /**
     * No primary key is declared, so SQLite's implicit rowid (TBase.COLUMN_ROWID) is the only
     * built-in row key; message time defaults to 0 when an insert omits it.
     */
    public static final String CREATE_TABLE= "CREATE TABLE "+NAME+" ("+
            COLUMN_MESSAGES_ID+" INTEGER,"+
            COLUMN_MESSAGES_UUID+" TEXT,"+
            COLUMN_MESSAGE+" TEXT,"+
            COLUMN_MESSAGE_BASE64+" TEXT,"+
            COLUMN_DEVICE_ID+" TEXT,"+
            COLUMN_EMAIL+" TEXT,"+
            COLUMN_MESSAGE_TYPE+" INTEGER,"+
            COLUMN_RECIPIENT_DEVICE_ID+" TEXT,"+
            COLUMN_RECIPIENT_EMAIL+" TEXT,"+
            COLUMN_MESSAGE_DIRECTION+" INTEGER,"+
            COLUMN_MESSAGE_TIME+" INTEGER DEFAULT 0,"+
            COLUMN_MESSAGE_SENT+" INTEGER, "+
            COLUMN_MESSAGE_LINK+" TEXT," +
            COLUMN_MESSAGE_DELETION_MARK+" INTEGER," +
            COLUMN_MESSAGES_MESSAGE_VERSION+" TEXT," +
            COLUMN_MESSAGE_LANGUAGE+" TEXT)";

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so each of these must run only
     * on a table that lacks that column.
     */
    public static final String ALTER_TABLE_ADD_COLUMN_LINK = "ALTER TABLE "+NAME+" ADD COLUMN "+COLUMN_MESSAGE_LINK+" TEXT";
    public static final String ALTER_TABLE_ADD_COLUMN_DELETION_MARK = "ALTER TABLE "+NAME+" ADD COLUMN "+COLUMN_MESSAGE_DELETION_MARK+" INTEGER";
    public static final String ALTER_TABLE_ADD_COLUMN_MESSAGE_VERSION = "ALTER TABLE "+NAME+" ADD COLUMN "+COLUMN_MESSAGES_MESSAGE_VERSION+" TEXT";
    public static final String ALTER_TABLE_ADD_COLUMN_MESSAGE_LANGUAGE = "ALTER TABLE "+NAME+" ADD COLUMN "+COLUMN_MESSAGE_LANGUAGE+" TEXT";

    /**
     * E.g. addPrefix(COLUMN_EMAIL) gives "MESSAGE_TABLE.MESSAGES_EMAIL".
     */
    public static String addPrefix(String column) {
        return addPrefix(NAME,column);
    }

    /**
     * E.g. addPrefixSelection(COLUMN_EMAIL) gives "MESSAGE_TABLE_MESSAGES_EMAIL".
     */
    public static String addPrefixSelection(String column) {
        return addPrefixSelection(NAME,column);
    }
}
