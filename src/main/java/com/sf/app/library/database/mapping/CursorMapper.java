/*
 * Builds one object from the cursor's current row; read helpers call it once per row.
 */
package com.sf.app.library.database.mapping;

import android.database.Cursor;

public interface CursorMapper<T> {
    T mapRow(Cursor c);
}
