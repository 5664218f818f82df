/*
 * Title variant of SpecialText that renders identically: the label plus joined references.
 */
package com.tallano.book.view;

public class SpecialTitle extends SpecialText {

    public SpecialTitle(String label, String[] references) {
        super(label, references);
    }
}
