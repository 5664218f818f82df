/*
 * Blank check: null, empty and whitespace-only strings all count as blank.
 */
package com.tallano.book.util;

public abstract class StringUtils {
    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }
}
