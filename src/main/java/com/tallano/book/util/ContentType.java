/*
 * Kinds of content item a chapter may hold, from questions to images.
 */
package com.tallano.book.util;

public enum ContentType {
    ANSWERABLE, CHAPTER, TITLE, IMAGE_TITLE, IMAGE, SELECTOR, TEXT, SPECIAL_TEXT, SPECIAL_TITLE, ANSWERED
}
