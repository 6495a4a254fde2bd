/*
 * SqlFragment that starts empty and is the base of SelectBuilder.
 */
package com.sf.app.library.database.sql;

public class PlainFragment extends SqlFragment {
}
