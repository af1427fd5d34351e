/*
 * Declares the contract for filling an object from a cursor row.
 */
package com.galvanor.ramazontaqvimi.dao;

import android.database.Cursor;

public interface ObjectCursorCreator<T> {
	public abstract T createFromCursor(Cursor cursor);
}
