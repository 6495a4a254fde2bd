/*
 * SQL boolean expression made by formatting two operands around an operator inside parentheses; or
 * appends further alternatives to the same instance.
 */
package com.sf.app.library.database.sql;

public class Condition extends SqlFragment {
    protected Condition(String format, Object... args) {
        super(format, args);
    }

    /**
     * Changes and returns this Condition, so equalTo("a","1").or("b=2") gives "(a = 1) OR (b=2)".
     */
    public Condition or(CharSequence c) {
        builder.append(" OR (").append(c).append(")");
        return this;
    }

    /**
     * Operands go in as raw text with no quoting, so string values must arrive already quoted or
     * as ? placeholders.
     */
    public static Condition create(CharSequence lhs, String op, CharSequence rhs) {
        return new Condition("(%s %s %s)", lhs, op, rhs);
    }

    public static Condition equalTo(CharSequence column, CharSequence value) {
        return create(column, "=", value);
    }

    public static Condition greaterThan(CharSequence column, CharSequence number) {
        return create(column, ">", number);
    }

    public static Condition lessThan(CharSequence column, CharSequence number) {
        return create(column, "<", number);
    }

    public static Condition lessOrEqual(CharSequence column, CharSequence number) {
        return create(column, "<=", number);
    }

    public static Condition greaterOrEqual(CharSequence column, CharSequence number) {
        return create(column, ">=", number);
    }
}
