/*
 * Exposes MESSAGE_TABLE of the shared UserInfosDatabase through a content provider. The URI
 * matcher turns the collection URI and the numeric item URI into codes. Query serves both codes,
 * while insert, update and delete accept only the collection URI and throw
 * IllegalArgumentException for anything else. Each write notifies the resolver on the request URI,
 * and query registers its cursor on its URI so observers can reload. Insert works as an upsert
 * keyed by the MESSAGES_UUID value.
 */
package com.galvanor.ramazontaqvimi.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DatabaseProvider extends ContentProvider {

	/**
	 * The patterns are registered with this value once, at class initialisation, so assigning a
	 * new value to this non-final field later does not change which URIs match. ProviderContract
	 * builds its URIs from the same string.
	 */
	public static String AUTHORITY = "com.galvanor.ramazontaqvimi.Provider";

	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Both codes differ from UriMatcher.NO_MATCH (-1), so an unregistered URI reaches the default
	 * branch of each switch.
	 */
	private static final int MESSAGES = 1, MESSAGE = 0;

	static {
		// "#" matches a numeric segment only: MESSAGE_TABLE/42 gives MESSAGE, while
		// MESSAGE_TABLE/abc matches nothing.
		uriMatcher.addURI(AUTHORITY, "MESSAGE_TABLE",
				MESSAGES);
		uriMatcher.addURI(AUTHORITY, "MESSAGE_TABLE"
				+ "/#", MESSAGE);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {

		case MESSAGE:
			sqlBuilder.setTables("MESSAGE_TABLE");
			sqlBuilder.appendWhere("_id"
					+ " = ");
			// The id is quoted, giving _id = '42', and the builder ANDs this with any caller
			// selection.
			sqlBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
			
		case MESSAGES:
			sqlBuilder.setTables("MESSAGE_TABLE");
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
		UserInfosDatabase userInfosDatabase = UserInfosDatabase.getInstance(getContext());
		SQLiteDatabase database = userInfosDatabase.getReadableDatabase();		
		Cursor cursor = sqlBuilder.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI so a notifyChange on it marks the cursor's data as
		// changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
		case MESSAGE:
			return ProviderContract.Messages.CONTENT_ITEM_TYPE;

		case MESSAGES:
			return ProviderContract.Messages.CONTENT_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = 0;
		switch (uriMatcher.match(uri)) {

		case MESSAGES:
			SQLiteDatabase database = UserInfosDatabase.getInstance(
					getContext()).getWritableDatabase();

			// a message with the same UUID is updated, otherwise a new row is inserted
				Cursor messagesCursor = database.rawQuery("SELECT * FROM "
						+ "MESSAGE_TABLE" + " WHERE "
						+ "MESSAGES_UUID" + " =?",
						new String[] { values
								.getAsString("MESSAGES_UUID") });
				// A row with the same UUID is overwritten with every column in values, and its
				// ROWID is read back (the first match if several exist). Otherwise insert returns
				// the new row id, or -1 on failure, and that value is appended to the URI as is.
				if (messagesCursor.getCount() > 0) {

					database.update("MESSAGE_TABLE", values,
									"MESSAGES_UUID" + "=?",
									new String[] { values
											.getAsString("MESSAGES_UUID") });
					rowId = DatabaseUtils.longForQuery(database, "SELECT ROWID FROM MESSAGE_TABLE WHERE MESSAGES_UUID=?",
							new String[] { values.getAsString("MESSAGES_UUID") });
				} else {
					//do insert

					rowId = database
							.insert("MESSAGE_TABLE", null, values);
				}
				// The lookup cursor is used only for its count and is closed here on both paths.
				messagesCursor.close();	

			// Builds the item URI, for example .../MESSAGE_TABLE/42.
			Uri insertUri = ContentUris.withAppendedId(
					ProviderContract.Messages.CONTENT_URI, rowId);
			// A null observer means every registered observer on the URI is told about the change.
			getContext().getContentResolver().notifyChange(uri, null);
			return insertUri;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case MESSAGES:

			String tableName = "MESSAGE_TABLE";
		if (uri.getPathSegments().size() > 1) {
			    selectionArgs = getSelectionArgs(
                        uri.getPathSegments().get(1), selectionArgs);
			selection = getWhereClause(
                        "_id"	+ " = ?",
					selection);
		}
			// Returns the number of rows removed; a null selection removes every row in the table.
			count = UserInfosDatabase.getInstance(getContext())
					.getWritableDatabase()
					.delete(tableName, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case MESSAGES:

			String tableName = "MESSAGE_TABLE";
			// The selection is passed through unchanged, so a null selection updates every row.
			count = UserInfosDatabase.getInstance(getContext())
					.getWritableDatabase()
					.update(tableName, values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

	}

    /**
     * The caller's selection is parenthesised so an OR inside it stays bound: "a=1 OR b=2" becomes
     * "(a=1 OR b=2) AND _id = ?".
     */
    private static String getWhereClause(final String id,
                                         final String selection) {
        if (selection != null) {
            return "(" + selection + ") AND " + id;
        }
        return id;
    }

    /**
     * Builds an array one slot longer than selectionArgs, or of length 1 when it is null. The path
     * segment goes in the last slot, to bind the id placeholder that getWhereClause places at the
     * end of the clause.
     */
    private static String[] getSelectionArgs(final String lastPathSegment,
                                             final String[] selectionArgs) {
        final String[] tempSelectionArgs;
        if (selectionArgs == null) {
            tempSelectionArgs = new String[1];
            tempSelectionArgs[0] = lastPathSegment;
        } else {
            tempSelectionArgs = new String[selectionArgs.length + 1];
            tempSelectionArgs[selectionArgs.length] = lastPathSegment;
        }
        return tempSelectionArgs;
    }

}
