/*
 * Maps each of a–z to the letter at the same place in A–Z for display only. The stored text keeps
 * its case, and other characters, accented letters included, pass unchanged.
 */
package com.sf.framework.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters of a field in upper case.
 */
public class UpperCaseTransformation extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
