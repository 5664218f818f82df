/*
 * Image caption that renders exactly like plain Text.
 */
package com.tallano.book.view;

public class ImageTitle extends Text {

    public ImageTitle(String label) {
        super(label);
    }
}
