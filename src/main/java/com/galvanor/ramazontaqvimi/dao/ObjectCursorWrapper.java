/*
 * Turns a cursor's current row into a model object. getModel creates a fresh instance of mClass
 * through its no-arg constructor, casts it to ObjectCursorCreator and lets it read the wrapped
 * cursor.
 */
package com.galvanor.ramazontaqvimi.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

public class ObjectCursorWrapper<T> extends CursorWrapper {

	private final Class<T> mClass;

	public ObjectCursorWrapper(Cursor cursor, Class<T> classT) {
		super(cursor);
		mClass = classT;
	}

	/**
	 * Returns null if there is no wrapped cursor or instantiation fails. A class that does not
	 * implement ObjectCursorCreator throws ClassCastException.
	 */
	public final T getModel() {
		Cursor cursor = getWrappedCursor();
		if (cursor == null) {
			return null;
		}

		try {
			@SuppressWarnings("unchecked")
			ObjectCursorCreator<T> objectCursorCreator = (ObjectCursorCreator<T>) mClass
					.newInstance();

			return objectCursorCreator.createFromCursor(cursor);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
