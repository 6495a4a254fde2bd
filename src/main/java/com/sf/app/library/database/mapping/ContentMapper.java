/*
 * Mapper that can also turn an object into ContentValues for the insert helpers.
 */
package com.sf.app.library.database.mapping;

import android.content.ContentValues;

public interface ContentMapper<T> extends CursorMapper<T> {
    ContentValues toContentValues(T object);
}
