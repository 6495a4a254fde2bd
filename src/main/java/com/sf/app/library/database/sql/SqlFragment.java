/*
 * CharSequence over a mutable StringBuilder that subclasses append to. Every CharSequence method
 * reads the current buffer, so a fragment passed to another builder contributes its text as it
 * stands at that moment.
 */
package com.sf.app.library.database.sql;

public class SqlFragment implements CharSequence {
    protected StringBuilder builder;

    @Override
    public int length() {
        return builder.length();
    }

    @Override
    public char charAt(int i) {
        return builder.charAt(i);
    }

    @Override
    public CharSequence subSequence(int i, int i1) {
        return builder.subSequence(i, i1);
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    protected SqlFragment(CharSequence c) {
        builder = new StringBuilder(c);
    }

    protected SqlFragment() {
        builder = new StringBuilder();
    }

    /**
     * The arguments are formatted once, at construction, and later appends go after the formatted
     * text.
     */
    protected SqlFragment(String format, Object... args) {
        this(String.format(format, args));
    }
}
