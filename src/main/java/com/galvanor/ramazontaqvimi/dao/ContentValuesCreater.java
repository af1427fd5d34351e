/*
 * Declares the contract for turning an object into ContentValues for database writes.
 */
package com.galvanor.ramazontaqvimi.dao;

import android.content.ContentValues;

public interface ContentValuesCreater {
	public abstract ContentValues toValues();
}
