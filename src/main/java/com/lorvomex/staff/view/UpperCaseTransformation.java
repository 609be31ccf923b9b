/*
 * Changes only how text is shown, mapping each character in getOriginal to the character at the
 * same index in getReplacement.
 */
package com.lorvomex.staff.view;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a-z as A-Z. Only the displayed text changes; getText() keeps the typed case.
 */
public class UpperCaseTransformation extends ReplacementTransformationMethod {

    /**
     * Both arrays must stay the same length and in the same order, because matching is done by
     * index.
     */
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
