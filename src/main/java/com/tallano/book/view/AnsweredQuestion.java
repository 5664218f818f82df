/*
 * Plain text item with the question and its answer on separate lines.
 */
package com.tallano.book.view;

public class AnsweredQuestion extends Text {

    public AnsweredQuestion(String question, String answer) {
        super(question + "\n" + answer);
    }
}
