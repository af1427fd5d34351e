/*
 * Loads provider rows in the background through the ContentResolver and hands them out as an
 * ObjectCursorWrapper bound to a class. It follows the loader lifecycle: start delivers the cached
 * cursor or loads, stop cancels, and reset closes. The loader owns the last cursor it delivered
 * and closes it when a newer one replaces it or on reset. A content observer on each cursor
 * triggers a reload when the provider reports a change.
 */
package com.galvanor.ramazontaqvimi.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Provayderdan so'rov natijasini ObjectCursorWrapper sifatida yuklaydi va ma'lumot o'zgarganda
 * qayta yuklaydi.
 */
public class ObjectCursorLoader<T> extends AsyncTaskLoader<ObjectCursorWrapper<T>> {
	/**
	 * ForceLoadContentObserver calls onContentChanged, which reloads at once while started and
	 * otherwise marks the change for takeContentChanged.
	 */
	private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
	private final Uri mUri;
	private final String[] mProjection;
	private final String mSelection;
	private final String[] mSelectionArgs;
	private final String mSortOrder;
	private final Class<T> mClass;
	private ObjectCursorWrapper<T> mCursor;

	public ObjectCursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, Class<T> classT) {
		super(context);
		mUri = uri;
		mProjection = projection;
		mSelection = selection;
		mSelectionArgs = selectionArgs;
		mSortOrder = sortOrder;
		mClass = classT;
	}

	@Override
	public ObjectCursorWrapper<T> loadInBackground() {
		Cursor cursor = getContext().getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
		if (cursor == null)
			return null;
		// getCount is called for its side effect: it runs the query and fills the cursor window
		// here on the background thread instead of on first use in the UI.
		cursor.getCount();
		cursor.registerContentObserver(mObserver);
		return new ObjectCursorWrapper<T>(cursor, mClass);
	}

	@Override
	public void deliverResult(ObjectCursorWrapper<T> cursor) {
		// A result arriving after reset has no owner, so it is closed at once.
		if (isReset()) {
			if (cursor != null)
				cursor.close();
			return;
		}
		ObjectCursorWrapper<T> old = mCursor;
		mCursor = cursor;
		// The new cursor is delivered before the old one is closed, so a client never holds a
		// closed cursor while switching. The identity check keeps a redelivered cached cursor
		// open.
		if (isStarted())
			super.deliverResult(cursor);
		if (old != null && old != cursor && !old.isClosed())
			old.close();
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null)
			deliverResult(mCursor);
		// A reload runs when nothing is cached or when a content change arrived while the loader
		// was stopped.
		if (takeContentChanged() || mCursor == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(ObjectCursorWrapper<T> cursor) {
		// A cancelled load may still have produced a cursor that was never delivered, so it is
		// closed here.
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// The cached cursor is closed and forgotten, so the next start loads anew.
		if (mCursor != null && !mCursor.isClosed())
			mCursor.close();
		mCursor = null;
	}
}
