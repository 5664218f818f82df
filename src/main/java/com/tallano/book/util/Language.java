/*
 * Languages for settings. lower() turns ENGLISH into "english", independent of the device locale.
 */
package com.tallano.book.util;

import java.util.Locale;

public enum Language {
    ENGLISH;

    public String lower() {
        return name().toLowerCase(Locale.ROOT);
    }
}
